/*
 * Writes text to local files and bundles lists of files into zip archives. It publishes the result
 * either to the platform temp file cache as a URL or to the attachment file service as an upload.
 * The three archive methods follow the same steps: create the zip file if it is absent, stream
 * each source into it through addFileToZip, close the zip, then reopen it as an input stream for
 * the cache or the upload. addFileToZip turns backslashes into forward slashes and can strip a
 * prefix from entry names. It deletes each source file once copied, so the inputs are gone after
 * packaging. deleteFolder removes a directory tree depth first.
 */
package kd.hdtc.hrbm.business.domain.file.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.bos.util.FileNameUtils;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrdbs.common.util.HDTCArrayUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * <p>
 * FilePackageDomainServiceImpl 文件打包
 * <p>
 */
public class FilePackageDomainServiceImpl implements IFilePackageDomainService {

    private static final Log LOG = LogFactory.getLog(FilePackageDomainServiceImpl.class);

    /**
     * 压缩并预览
     *
     * @param filePaths   文件地址
     * @param zipFileName 压缩文件名
     * @param view        预览页面
     */
    @Override
    public boolean compress(List<String> filePaths, String zipFileName, IFormView view) {
        // 校验入参
        if (CollectionUtils.isEmpty(filePaths)) {
            // A null or empty list returns false before any file is created.
            return false;
        }
        LOG.info("FilePackageDomainServiceImpl compress  filePaths:, {}", filePaths);
        LOG.info("FilePackageDomainServiceImpl compress  zipFileName:, {}", zipFileName);
        // A relative zipFileName resolves against the working directory. An existing file with
        // this name is kept here and is truncated later by the output stream.
        File zipFile = new File(zipFileName);
        // 创建压缩包
        boolean createNewFile = true;
        if (!zipFile.exists()) {
            try {
                createNewFile = zipFile.createNewFile();
            } catch (IOException e) {
                createNewFile = false;
                LOG.error(
                    "FilePackageDomainServiceImpl compress ERROR create zipFile Error,  zipFileName, {}",
                    zipFileName);
            }
        }
        // The flag ends up false only when createNewFile returned false or threw. A file that
        // already exists leaves it true.
        if (!createNewFile) {
            return false;
        }
        ZipOutputStream zos = null;
        InputStream input = null;
        try {
            // 声明压缩输出流
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // 压缩文件到zip流中
            for (String filePath : filePaths) {
                // No prefix is passed, so every entry is named by its full normalized path.
                this.addFileToZip(zos, filePath, null);
            }
            // 关闭压缩流
            zos.close();
            // 上传文件到该页面缓存
            input = new FileInputStream(zipFile);
            // The zip must be closed before this read so that its central directory is written.
            // The finished archive is then copied into the temp file cache, and the returned URL
            // is what the view opens.
            String resultPath = CacheFactory.getCommonCacheFactory()
                .getTempFileCache()
                .saveAsUrl(zipFile.getPath(), input, 1000 * 5);
            view.openUrl(resultPath);
            // 删除该目录下压缩包文件
            if (!zipFile.delete()) {
                return true;
            }
            return true;
        } catch (Exception e) {
            LOG.error("FilePackageDomainServiceImpl compress ERROR, 打包报错, {}",
                e.getMessage());
            LOG.error("FilePackageDomainServiceImpl compress ERROR, filePaths, {}",
                filePaths);
            return false;
        } finally {
            // This second close covers the exception path. On the normal path the stream is
            // already closed, and closing a ZipOutputStream again does nothing.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    LOG.error("zos close IOException:", e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.error("input close IOException:", e.getMessage());
                }
            }
        }
    }

    /**
     * Copies one file into the open archive as its own entry, then deletes the source from disk. A
     * null stream or a path that does not exist is skipped quietly. IO errors are logged and
     * rethrown, so the caller's archive fails instead of keeping a truncated entry.
     */
    private void addFileToZip(ZipOutputStream zos, String fullPath, String ignorePath) {
        LOG.info("FilePackageDomainServiceImpl addFileToZip INFO, fullPath：{}", fullPath);
        if (zos == null) {
            return;
        }
        fullPath = this.translatePath(fullPath);
        File sourceFile = new File(fullPath);
        if (!sourceFile.exists()) {
            return;
        }
        FileInputStream fis = null;
        try {
            // 将压缩文件中创建一个当前文件，具体file压缩包的路径和名称
            if (StringUtils.isNotBlank(ignorePath)) {
                // replace removes every occurrence of ignorePath, not only a leading one.
                // ignorePath is not normalized, so it must already use forward slashes to match.
                // For example, /tmp/exp/a/b.json with ignorePath /tmp/exp/ becomes entry a/b.json.
                zos.putNextEntry(new ZipEntry(fullPath.replace(ignorePath, "")));
            } else {
                // With no prefix, the entry name is the whole normalized path, including any
                // leading slash or drive letter.
                zos.putNextEntry(new ZipEntry(fullPath));
            }
            // 向压缩文件写入
            fis = new FileInputStream(sourceFile);
            // Copy buffer of this call only, so concurrent packaging cannot mix entry bytes.
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. A zero-byte file gives an empty
            // entry.
            while ((len = fis.read(buf)) > 0) {
                zos.write(buf, 0, len);
            }
            // Reached only after every byte was written. If a read or write throws, the source
            // file stays on disk.
            sourceFile.delete();
        } catch (IOException e) {
            LOG.error("FilePackageDomainServiceImpl  addFileToZip error fullPath{} :", fullPath,
                e.getMessage());
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                // 压缩完 关闭ZIP entry
                zos.closeEntry();
            } catch (IOException e) {
                LOG.error("FilePackageDomainServiceImpl  addFileToZip close fis error :",
                    e.getMessage());
            }
        }
    }

    /**
     * Only backslashes are rewritten. Duplicate slashes and relative segments such as .. pass
     * through unchanged.
     */
    private String translatePath(String path) {
        // 操作系统兼容
        return path.replace('\\', '/');
    }

    /**
     * Writes content as UTF-8 to filePath and creates missing parent directories. Returns the
     * normalized path, or null if any step throws.
     */
    @Override
    public String createFileByString(String content, String filePath) {
        FileOutputStream os = null;
        OutputStreamWriter writer = null;
        try {
            filePath = this.translatePath(filePath);
            // 创建文件
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Opening this stream truncates any existing file at the path.
            os = new FileOutputStream(file);
            writer = new OutputStreamWriter(os, "utf-8");
            // 写入文件
            writer.write(content);
            // The path is computed before the finally block runs, but the writer is closed there.
            // That close flushes the content to disk before the caller receives the path.
            return file.getPath();
        } catch (Exception e) {
            LOG.error("FilePackageDomainServiceImpl creatFileByString ERROR, 生成文件报错, {}",
                e.getMessage());
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOG.error("writer close IOException:", e.getMessage());
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOG.error("os close IOException:", e.getMessage());
                }
            }
        }
    }

    /**
     * Writes content to filePath the same way createFileByString does, then publishes the file to
     * the temp file cache and returns that URL, or null if creating or writing the file throws.
     */
    @Override
    public String getPresetPath(String content, String filePath) {
        FileOutputStream os = null;
        OutputStreamWriter writer = null;
        InputStream input = null;
        String presetPath = null;
        File file = null;
        try {
            filePath = this.translatePath(filePath);
            // 创建文件
            file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            os = new FileOutputStream(file);
            // This stream is opened before the content is written. saveAsUrl reads it only after
            // the writer is closed, so it sees the complete file.
            input = new FileInputStream(file);
            writer = new OutputStreamWriter(os, "utf-8");
            // 写入文件
            writer.write(content);
        } catch (Exception e) {
            LOG.error(
                "FilePackageDomainServiceImpl creatFileByString ERROR, 生成文件报错, {}",
                e.getMessage());
            // Nothing is cached for a file that could not be written, and null is returned.
            file = null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOG.error("writer close IOException:" + e.getMessage());
                    file = null;
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOG.error("os close IOException:" + e.getMessage());
                }
            }
            if (file != null) {
                // Runs in the finally block after the writer and the output stream are closed, so
                // the cached copy holds the flushed content.
                presetPath = CacheFactory.getCommonCacheFactory()
                    .getTempFileCache()
                    .saveAsUrl(file.getPath(), input, 1000 * 5);
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.error("input close IOException:" + e.getMessage());
                }
            }
        }
        return presetPath;

    }

    /**
     * 压缩并上传
     *
     * @param filePaths   文件地址
     * @param zipFileName 压缩文件名
     * @param ignorePath  忽略路径
     * @return 文件路径
     */
    @Override
    public String compressAndUpload(List<String> filePaths, String zipFileName, String ignorePath) {
        // 校验入参
        if (CollectionUtils.isEmpty(filePaths)) {
            // A null or empty list returns null, and so does every failure below, so callers treat
            // null as no archive.
            return null;
        }
        LOG.info("FilePackageDomainServiceImpl compressAndUpload  filePaths:, {}", filePaths);
        LOG.info("FilePackageDomainServiceImpl compressAndUpload  zipFileName:, {}", zipFileName);
        File zipFile = new File(zipFileName);
        // 创建压缩包
        if (!zipFile.exists()) {
            try {
                if (!zipFile.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                LOG.error(
                    "FilePackageDomainServiceImpl compressAndUpload ERROR create zipFile Error,  zipFileName, {}",
                    zipFileName);
                return null;
            }
        }
        // 计算文件请求路径
        FileService fileService = FileServiceFactory.getAttachmentFileService();
        RequestContext ctx = RequestContext.get();
        // The storage path is built from the current tenant, the account, the fixed category
        // data_upgrade_export and the zip file name.
        String pathParam = FileNameUtils.getAttachmentFileName(ctx.getTenantId(), ctx.getAccountId(),
            "data_upgrade_export", zipFileName);
        ZipOutputStream zos = null;
        InputStream input = null;
        String resultPath;
        try {
            // 声明压缩输出流
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // 压缩文件到zip流中
            for (String filePath : filePaths) {
                // Here entry names are made relative by removing ignorePath.
                this.addFileToZip(zos, filePath, ignorePath);
            }
            // 关闭压缩流
            zos.close();
            // 上传文件到云文档
            input = new FileInputStream(zipFile);
            FileItem fileItem = new FileItem(zipFileName, pathParam, input);
            fileItem.setCreateNewFileWhenExists(true);
            // The path returned by the attachment service is the method's result. The local zip is
            // deleted only after a successful upload, because an exception skips the delete.
            resultPath = fileService.upload(fileItem);
            LOG.info("FilePackageDomainServiceImpl compressAndUpload  zipFile absolute path:, {}",
                zipFile.getAbsolutePath());
            // 删除该目录下压缩包文件
            zipFile.delete();
        } catch (Exception e) {
            LOG.error("FilePackageDomainServiceImpl compressAndUpload ERROR, 打包报错, {}",
                e.getMessage());
            LOG.error("FilePackageDomainServiceImpl compressAndUpload ERROR, filePaths, {}",
                filePaths);
            return null;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    LOG.error("zos close IOException:", e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.error("input close IOException:", e.getMessage());
                }
            }
        }
        // 返回压缩包地址
        return resultPath;
    }

    /**
     * Packages the same way as compressAndUpload but publishes to the temp file cache and returns
     * the URL. Unlike the view variant, it neither opens the URL nor deletes the local zip.
     */
    @Override
    public String compress(List<String> filePaths, String zipFileName, String ignorePath) {
        // 校验入参
        if (CollectionUtils.isEmpty(filePaths)) {
            return null;
        }
        LOG.info("FilePackageDomainServiceImpl compress  filePaths:, {}", filePaths);
        LOG.info("FilePackageDomainServiceImpl compress  zipFileName:, {}", zipFileName);
        File zipFile = new File(zipFileName);
        // 创建压缩包
        boolean createNewFile = true;
        if (!zipFile.exists()) {
            try {
                createNewFile = zipFile.createNewFile();
            } catch (IOException e) {
                createNewFile = false;
                LOG.error(
                    "FilePackageDomainServiceImpl compress ERROR create zipFile Error,  zipFileName, {}",
                    zipFileName);
            }
        }
        if (!createNewFile) {
            return null;
        }
        ZipOutputStream zos = null;
        InputStream input = null;
        try {
            // 声明压缩输出流
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // 压缩文件到zip流中
            for (String filePath : filePaths) {
                // ignorePath is passed through, so entries are named relative to it.
                this.addFileToZip(zos, filePath, ignorePath);
            }
            // 关闭压缩流
            zos.close();
            // 上传文件到临时文件缓存
            input = new FileInputStream(zipFile);
            String resultPath = CacheFactory.getCommonCacheFactory()
                .getTempFileCache()
                .saveAsUrl(zipFile.getPath(), input, 1000 * 5);
            // 返回压缩包地址
            return resultPath;
        } catch (Exception e) {
            LOG.error("FilePackageDomainServiceImpl compress ERROR, 打包报错, {}",
                e.getMessage());
            LOG.error("FilePackageDomainServiceImpl compress ERROR, filePaths, {}",
                filePaths);
            return null;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    LOG.error("zos close IOException:", e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.error("input close IOException:", e.getMessage());
                }
            }
        }
    }

    /**
     * Deletes depth first. Children go before their directory because File.delete fails on a
     * directory that is not empty. A plain file skips the listing and is deleted at once. Delete
     * results are not checked, so one failure does not stop the walk over the other entries.
     */
    @Override
    public void deleteFolder(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (HDTCArrayUtils.isNotEmpty(files)) {
                for (File file : files) {
                    this.deleteFolder(file);
                }
            }
        }
        folder.delete();
    }

}
