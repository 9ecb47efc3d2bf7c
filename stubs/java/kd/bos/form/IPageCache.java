// Stand-in for the platform's kd.bos.form.IPageCache: string values kept for one page.
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);

    /** Stand-in accessor: the value put under key, or null. */
    String get(String key);
}
