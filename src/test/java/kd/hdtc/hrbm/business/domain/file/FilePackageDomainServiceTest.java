/*
 * Tests the file-package service. It writes strings to files, creating missing folders, and stores
 * preset text in TempFileCache under a returned url. It zips files into the cache, then either
 * opens the url on a form view or returns it. It also deletes folders. A concurrency test packs
 * large files on two threads at once and checks that each zip holds only its own bytes, and the
 * last test covers a preset path that cannot be written.
 */
package kd.hdtc.hrbm.business.domain.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.cache.TempFileCache;
import kd.bos.form.StandinFormView;
import kd.hdtc.hrbm.business.common.ServiceFactory;

class FilePackageDomainServiceTest {

    /**
     * JUnit creates a fresh directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void writesFilesZipsThemIntoOpenedUrlAndDeletesFolder() throws Exception {
        IFilePackageDomainService files = ServiceFactory.getService(IFilePackageDomainService.class);
        File folder = dir.resolve("pkg").toFile();
        // The sub folder does not exist yet, so it is created, and the written file's path is
        // returned.
        String path = files.createFileByString("{\"a\":1}", folder.getPath() + "/sub/a.json");
        assertTrue(new File(path).isFile());
        String presetUrl = files.getPresetPath("insert;", folder.getPath() + "/preset.sql");
        assertEquals("insert;", new String(TempFileCache.get(presetUrl), StandardCharsets.UTF_8));

        StandinFormView view = new StandinFormView();
        // With a view, the zip bytes go into TempFileCache and the url is opened on the view. The
        // test reads back the first opened url.
        assertTrue(files.compress(Collections.singletonList(path), dir.resolve("pkg.zip").toString(), view));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(TempFileCache.get(view.getOpenedUrls().get(0))))) {
            assertTrue(zip.getNextEntry().getName().endsWith("sub/a.json"));
            assertEquals("{\"a\":1}", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        // An empty file list yields false.
        assertFalse(files.compress(Collections.emptyList(), dir.resolve("none.zip").toString(), view));

        // Removes the folder along with its contents: sub/a.json and preset.sql.
        files.deleteFolder(folder);
        assertFalse(folder.exists());
    }

    @Test
    void concurrentPackagingKeepsEachEntrysOwnBytes() throws Exception {
        IFilePackageDomainService files = ServiceFactory.getService(IFilePackageDomainService.class);
        // One loop runs on the common pool while the other runs on the test thread. a.get()
        // rethrows any assertion error from the pool thread.
        Future<?> a = ForkJoinPool.commonPool().submit(() -> packRepeatedly(files, "a"));
        packRepeatedly(files, "b");
        a.get();
    }

    private Void packRepeatedly(IFilePackageDomainService files, String letter) throws Exception {
        // 4 << 20 gives 4,194,304 copies of one letter, so any bytes from the other thread would
        // change the content.
        String content = letter.repeat(4 << 20);
        for (int i = 0; i < 10; i++) {
            String path = files.createFileByString(content, dir.resolve(letter + i).resolve("x.json").toString());
            // Passing "" instead of a view makes compress return the cache url.
            String url = files.compress(Collections.singletonList(path), dir.resolve(letter + i + ".zip").toString(), "");
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(TempFileCache.get(url)))) {
                zip.getNextEntry();
                // The message names the thread's letter, and assertTrue avoids printing two 4 MB
                // strings on failure.
                assertTrue(content.equals(new String(zip.readAllBytes(), StandardCharsets.UTF_8)), letter);
            }
        }
        return null;
    }

    @Test
    void presetPathIsNullWhenTheFileCannotBeWritten() throws Exception {
        IFilePackageDomainService files = ServiceFactory.getService(IFilePackageDomainService.class);
        // blocker is an ordinary file, so nothing can be created below it and getPresetPath
        // returns null.
        String blocker = files.createFileByString("", dir.resolve("blocker").toString());

        assertNull(files.getPresetPath("insert;", blocker + "/preset.sql"));
    }
}
