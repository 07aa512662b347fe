/*
 * Extracts only the image entries of a zip file into a new folder named after the archive, writing
 * each one as a file numbered from 1 in entry order, and returns that folder.
 */
package com.sina.app.comic.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class ZipUtils {
  public static File unzip(String zipFilePath, String extractToPath) throws Exception {
    java.util.zip.ZipFile zipFile = null;
    File newfile = null;

    try {
      File zfile = new File(zipFilePath);
      zipFile = new java.util.zip.ZipFile(zfile);

      Enumeration entries = zipFile.entries();

      String filename = FileUtils.removeExtension(zfile.getName());
      newfile = new File(extractToPath + File.separator + filename);

      int i = 1;
      // Picks a folder name. An existing non-empty folder is skipped by appending (1), (2) and so
      // on, for example comics, comics(1), comics(2); an existing empty folder is reused.
      while (newfile.exists() && !FileUtils.isEmptyDir(newfile)) {
        newfile = new File(extractToPath + File.separator + filename + "(" + i + ")");
        i++;
      }

      if (!newfile.exists()) {
        newfile.mkdirs();
      }

      int it = 1;
      byte[] buffer = new byte[1024];
      while (entries.hasMoreElements()) {
        java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry) entries.nextElement();
        // Directories and non-image entries are skipped and do not use up a number.
        if (!entry.isDirectory() && FileUtils.isImageFile(FileUtils.getFileExtension(entry.getName()))) {
          // Output names are bare counters without extension, so the entries' original names and
          // paths are dropped.
          String entryFileName = newfile.getAbsolutePath() + File.separator + it++;

          BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
          FileOutputStream out = null;
          try {

          //指定解压后的文件名
          File entryFile = new File(entryFileName);
          if (!entryFile.exists()) entryFile.createNewFile();

          out = new FileOutputStream(entryFile);
          int count = 0;

          //把压缩项内容写入到文件中
          while ((count = in.read(buffer, 0, 1024)) != -1) {
            out.write(buffer, 0, count);
          }

          } finally {
            // The nested finally closes the input stream even if closing the output throws.
            try {
              if (out != null) out.close();
            } finally {
              in.close();
            }
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // On an IOException the target folder is deleted and the exception is rethrown to the
      // caller.
      if (newfile != null && newfile.exists()) {
        newfile.delete();
      }
      throw e;
    } finally {
      // The archive is closed on every path; a failure to close is only logged.
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    }
    return newfile;
  }
}
