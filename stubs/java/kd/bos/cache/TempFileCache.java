// Stand-in for the platform's temp file cache (reached through CacheFactory.getCommonCacheFactory()): keeps the
// bytes of a stream in memory and gives a download path for them, relative to the domain context URL;
// get(url) gives the bytes back for the path or for the full URL.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.url.UrlService;

public class TempFileCache {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** Reads the whole stream (none gives no bytes) and returns the path, relative to the domain, to download it from. */
    public String saveAsUrl(String name, InputStream in, int timeout) {
        try {
            byte[] bytes = in == null ? new byte[0] : in.readAllBytes();
            String fileName = name == null ? "" : name.substring(name.replace('\\', '/').lastIndexOf('/') + 1);
            String url = "/tempfile/download.do?id=" + UUID.randomUUID()
                    + "&name=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8);
            FILES.put(url, bytes);
            return url;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in accessor: the bytes saved under a path that saveAsUrl returned (or its full URL), or null. */
    public static byte[] get(String url) {
        String domain = UrlService.getDomainContextUrl();
        return FILES.get(url.startsWith(domain) ? url.substring(domain.length()) : url);
    }
}
