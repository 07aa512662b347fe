package com.sina.app.comic.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An imported zip becomes a folder named after it holding its images as 1, 2, 3 in entry order; folders and other files are skipped. */
    @Test
    public void unpacksImagesIntoNumberedFiles() throws Exception {
        File zip = tmp.newFile("book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"p1.jpg", "readme.txt", "sub/", "sub/p2.png", "p3.jpeg"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        File books = tmp.newFolder("books");
        File dir = ZipUtils.unzip(zip.getPath(), books.getPath());
        assertEquals(new File(books, "book"), dir);
        String[] files = dir.list();
        Arrays.sort(files);
        assertArrayEquals(new String[]{"1", "2", "3"}, files);
        assertEquals("sub/p2.png", new String(Files.readAllBytes(new File(dir, "2").toPath()), "UTF-8"));
        // the same zip again does not mix into the first folder
        assertEquals(new File(books, "book(1)"), ZipUtils.unzip(zip.getPath(), books.getPath()));
    }
}
