package com.sina.app.comic.widget.filePicker.utils;

import com.sina.app.comic.widget.filePicker.filter.CompositeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Directory helpers for the file picker.
 */
public class FileUtils {

    /**
     * The entries of a directory that pass the filter, directories first, each group by name
     * ignoring case. An unreadable or missing directory gives an empty list.
     */
    public static List<File> getFileList(String path, CompositeFilter filter) {
        File[] files = new File(path).listFiles(filter);
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }

    /**
     * The parent directory of path, or "" when path has none.
     */
    public static String getParentPath(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }
}
