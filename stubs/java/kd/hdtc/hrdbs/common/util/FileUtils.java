// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.FileUtils: the download URL of a file-service path
// (UrlService's address + "/attachment/download.do?path=" + the encoded path).
package kd.hdtc.hrdbs.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kd.bos.url.UrlService;

public class FileUtils {

    public static String getRealPath(String path) {
        return UrlService.getDomainContextUrl() + "/attachment/download.do?path=" + URLEncoder.encode(path, StandardCharsets.UTF_8);
    }
}
