package com.sina.app.comic.widget.filePicker.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Accepts a file only when every filter in the list accepts it. Serializable so it can travel in
 * fragment arguments; the filters in the list must be Serializable too.
 */
public class CompositeFilter implements FileFilter, Serializable {
    private final ArrayList<FileFilter> filters;

    public CompositeFilter(ArrayList<FileFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(File f) {
        for (FileFilter filter : filters) {
            if (!filter.accept(f)) {
                return false;
            }
        }
        return true;
    }
}
