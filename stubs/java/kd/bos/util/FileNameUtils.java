// Stand-in for the platform's kd.bos.util.FileNameUtils: the file-service path of an attachment,
// "/<tenant>/<account>/<category>/<file name>".
package kd.bos.util;

public class FileNameUtils {

    public static String getAttachmentFileName(String tenantId, String accountId, String category, String fileName) {
        String name = fileName.replace('\\', '/');
        return "/" + tenantId + "/" + accountId + "/" + category + "/" + name.substring(name.lastIndexOf('/') + 1);
    }
}
