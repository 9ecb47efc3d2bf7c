// Stand-in for the platform's kd.bos.mvc.cache.PageCache: the page cache of one page id, kept in memory.
package kd.bos.mvc.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IPageCache;

/**
 * Holds one page's values in memory; putting null removes that key.
 */
public class PageCache implements IPageCache {
    private final String pageId;
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public PageCache(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public String get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return "PageCache" + pageId + values;
    }
}
