/*
 * Declares file packaging operations: writing text to files, zipping a list of files and handing
 * the archive out as a URL or an upload, and deleting a folder tree.
 */
package kd.hdtc.hrbm.business.domain.file;

import java.io.File;
import java.util.List;

import kd.bos.form.IFormView;

public interface IFilePackageDomainService {

    /**
     * 压缩并预览
     *
     * @param filePaths   文件地址
     * @param zipFileName 压缩文件名
     * @param view        预览页面
     */
    boolean compress(List<String> filePaths, String zipFileName, IFormView view);

    String createFileByString(String content, String filePath);

    String getPresetPath(String content, String filePath);

    /**
     * 压缩并上传
     *
     * @param filePaths   文件地址
     * @param zipFileName 压缩文件名
     * @param ignorePath  忽略路径
     * @return 文件路径
     */
    String compressAndUpload(List<String> filePaths, String zipFileName, String ignorePath);

    /**
     * Returns the archive location and does not open it. ignorePath is removed from each entry
     * name.
     */
    String compress(List<String> filePaths, String zipFileName, String ignorePath);

    void deleteFolder(File fileFolder);

}
