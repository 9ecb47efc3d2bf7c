// Stand-in for the platform's kd.bos.fileservice.FileItem: a file to upload (target path and content; the name is not kept).
package kd.bos.fileservice;

import java.io.InputStream;

public class FileItem {
    final String path;
    final InputStream inputStream;
    boolean createNewFileWhenExists;

    public FileItem(String name, String path, InputStream inputStream) {
        this.path = path;
        this.inputStream = inputStream;
    }

    public void setCreateNewFileWhenExists(boolean createNewFileWhenExists) {
        this.createNewFileWhenExists = createNewFileWhenExists;
    }
}
