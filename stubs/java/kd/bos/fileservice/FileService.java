// Stand-in for the platform's kd.bos.fileservice.FileService: stores uploaded files in a folder on this machine
// (system property standin.file.root, default ${java.io.tmpdir}/standin-files) at the item's path.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileService {

    /**
     * Copies the item's stream to its path under the root folder and returns the path it was stored at. When a file
     * is already there and the item asks for a new file, a free name "name(1).ext", "name(2).ext"... is used.
     */
    public synchronized String upload(FileItem item) {
        String path = normalize(item.path);
        try {
            Path target = resolve(path);
            if (item.createNewFileWhenExists && Files.exists(target)) {
                int dot = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.lastIndexOf('.') : path.length();
                String base = path.substring(0, dot);
                String ext = path.substring(dot);
                for (int i = 1; Files.exists(target); i++) {
                    path = base + "(" + i + ")" + ext;
                    target = resolve(path);
                }
            }
            Files.createDirectories(target.getParent());
            Files.copy(item.inputStream, target, StandardCopyOption.REPLACE_EXISTING);
            return path;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in accessor: the content of a stored file, by the path upload returned or by a download URL "...?path=". */
    public InputStream getInputStream(String pathOrUrl) {
        try {
            return Files.newInputStream(resolve(normalize(path(pathOrUrl))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in helper: the path a download URL "...?path=" names; a path as it is. */
    public static String path(String pathOrUrl) {
        int at = pathOrUrl.indexOf("path=");
        return pathOrUrl.contains("://") && at >= 0
            ? URLDecoder.decode(pathOrUrl.substring(at + 5), StandardCharsets.UTF_8) : pathOrUrl;
    }

    private static String normalize(String path) {
        String p = path.replace('\\', '/');
        return p.startsWith("/") ? p : "/" + p;
    }

    private static Path resolve(String path) {
        Path root = Paths.get(System.getProperty("standin.file.root",
                Paths.get(System.getProperty("java.io.tmpdir"), "standin-files").toString())).toAbsolutePath().normalize();
        Path target = root.resolve(path.substring(1)).normalize();
        if (!target.startsWith(root)) {
            throw new IllegalArgumentException("path outside the file root: " + path);
        }
        return target;
    }
}
