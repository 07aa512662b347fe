/*
 * Collects a fragment, request code and hidden-file flag through chained setters, then start
 * launches FilePickerActivity with the external storage root as both start and current path, under
 * the extras arg_start_path, arg_current_path and arg_show_hidden.
 */
package com.sina.app.comic.widget.filePicker.picker;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.sina.app.comic.ui.activity.FilePickerActivity;

/**
 * Opens FilePickerActivity at the root of external storage for a result delivered to the given
 * fragment's onActivityResult (extra "result_file_path").
 */
public class FilePickerBuilder {
    private Fragment fragment;
    private int requestCode;
    private boolean showHidden;

    public FilePickerBuilder withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public FilePickerBuilder withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FilePickerBuilder withHiddenFiles(boolean showHidden) {
        this.showHidden = showHidden;
        return this;
    }

    /**
     * Needs withFragment first, since it reads the fragment's activity; without withRequestCode
     * the request code is 0, and showHidden is false unless set.
     */
    public void start() {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        intent.putExtra("arg_start_path", root);
        intent.putExtra("arg_current_path", root);
        intent.putExtra("arg_show_hidden", showHidden);
        fragment.startActivityForResult(intent, requestCode);
    }
}
