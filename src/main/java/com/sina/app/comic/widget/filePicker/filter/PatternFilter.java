package com.sina.app.comic.widget.filePicker.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Accepts files whose name matches the pattern. Directories are accepted whatever their name
 * unless directoriesFilter is true, in which case they must match too.
 */
public class PatternFilter implements FileFilter, Serializable {
    private final Pattern pattern;
    private final boolean directoriesFilter;

    public PatternFilter(Pattern pattern, boolean directoriesFilter) {
        this.pattern = pattern;
        this.directoriesFilter = directoriesFilter;
    }

    @Override
    public boolean accept(File f) {
        return (f.isDirectory() && !directoriesFilter) || pattern.matcher(f.getName()).matches();
    }
}
