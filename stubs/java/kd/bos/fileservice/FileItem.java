// Stand-in for the platform's kd.bos.fileservice.FileItem: a file to upload (name, target path, content).
package kd.bos.fileservice;

import java.io.InputStream;

public class FileItem {
    final String name;
    final String path;
    final InputStream inputStream;
    boolean createNewFileWhenExists;

    public FileItem(String name, String path, InputStream inputStream) {
        this.name = name;
        this.path = path;
        this.inputStream = inputStream;
    }

    public void setCreateNewFileWhenExists(boolean createNewFileWhenExists) {
        this.createNewFileWhenExists = createNewFileWhenExists;
    }
}
