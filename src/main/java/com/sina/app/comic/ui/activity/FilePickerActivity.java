/*
 * Lets the user walk a directory tree from startPath, showing one DirectoryFragment per directory,
 * each given a CompositeFilter built from a .zip pattern. Taps in a fragment arrive in
 * onFileSelected. A directory pushes a new fragment on the back stack and moves currentPath down,
 * while a file ends the activity with its path as the result. Back pops one level and moves
 * currentPath to its parent, or cancels at the first directory. currentPath and startPath survive
 * recreation through the saved state, and the OK button hands currentPath to a listener set with
 * setListener.
 */
package com.sina.app.comic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.ui.fragment.DirectoryFragment;
import com.sina.app.comic.utils.LogUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.widget.filePicker.filter.CompositeFilter;
import com.sina.app.comic.widget.filePicker.filter.PatternFilter;
import com.sina.app.comic.widget.filePicker.utils.FileUtils;
import com.vdm.app.comic.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class FilePickerActivity extends BaseActivity implements DirectoryFragment.OnFileSelectedListener {

    @BindView(R.id.textTip)
    TextView mTextTip;
    @BindView(R.id.textOK)
    TextView mTextOK;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public interface OnPathSelectedListener {
        void onPathSelected(String path);
    }

    private CompositeFilter filter;
    /**
     * Defaults to the external storage root; readArguments or the saved state may replace it.
     */
    private String startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String currentPath = startPath;
    /**
     * Set only through setListener; while it is null, pressing OK does nothing.
     */
    private OnPathSelectedListener listener;

    /**
     * Left empty; the paths, the filter and the first fragment are set up in onCreate.
     */
    @Override
    protected void initData() {

    }

    /**
     * The first fragment is added without addToBackStack, so the back stack is empty on the start
     * directory and back cancels the picker there.
     */
    private void showStartDirectory() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, DirectoryFragment.newInstance(startPath, filter))
                .commit();
    }

    private void updateTitle() {
        // An empty path shows as "/". For example, startPath "/storage/emulated/0" and currentPath
        // "/storage/emulated/0/Comics" show start_path_name followed by "/Comics". replaceFirst
        // matches startPath literally.
        String title = currentPath.isEmpty() ? "/" : currentPath;
        if (title.startsWith(startPath)) {
            // true if the string starts with the given prefix
            title = title.replaceFirst(Pattern.quote(startPath), getString(R.string.start_path_name));
        }
        LogUtils.log(TAG, "titile :" + title);
        mTextTip.setText("当前路径： " + title);
    }

    @Override public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Each back stack entry is one directory opened below the first, so popping one moves
        // currentPath up exactly one level; for example /sdcard/A/B becomes /sdcard/A.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            currentPath = FileUtils.getParentPath(currentPath);
            updateTitle();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onFileSelected(final File f) {
        // The entry is handled 150 ms later, through a Handler on the calling thread's looper,
        // rather than inside the fragment's callback.
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onEntrySelected(f);
                    }
                }, 150);
    }

    private void onEntrySelected(final File f) {
        if (f.isDirectory()) {
            openDirectory(f.getPath());
            currentPath = f.getPath();
            updateTitle();
        } else {
            finishWithPath(f.getPath());
        }
    }

    private void openDirectory(final String absolutePath) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, DirectoryFragment.newInstance(absolutePath, filter))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Callers read the chosen file from the result_file_path extra when the result code is
     * RESULT_OK.
     */
    private void finishWithPath(final String path) {
        Intent i = new Intent();
        i.putExtra("result_file_path", path);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_picker;
    }

    /**
     * readArguments must run before initToolbar, because updateTitle uses startPath and
     * currentPath. After recreation the fragment manager restores the directory fragments, so
     * showStartDirectory runs only on first creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        if (savedInstanceState != null) {
            startPath = savedInstanceState.getString("state_start_path");
            currentPath = savedInstanceState.getString("state_current_path");
        } else {
            showStartDirectory();
        }
        initToolbar();
    }

    private void readArguments() {

        // The pattern matches text ending in .zip; the filter is rebuilt on every creation, since
        // it is not put into the saved state.
        Pattern patten = Pattern.compile(".*\\.zip");
        PatternFilter filter1 = new PatternFilter(patten, false);
        ArrayList<FileFilter> filters = new ArrayList<>();
        filters.add(filter1);
        filter = new CompositeFilter(filters);
        if (getIntent().hasExtra("arg_start_path")) {
            startPath = getIntent().getStringExtra("arg_start_path");
            currentPath = startPath;
        }

        if (getIntent().hasExtra("arg_current_path")) {
            String path = getIntent().getStringExtra("arg_current_path");
            // A requested current path outside startPath is ignored and currentPath stays at
            // startPath; with a start of /sdcard, /sdcard/Comics is accepted but /data is not.
            if (path.startsWith(startPath)) {
                currentPath = path;
            }
        }
    }

    private void initToolbar() {
        setupToolbar(mToolbar, "本地文件夹");
        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back after recreation.
        outState.putString("state_current_path", currentPath);
        outState.putString("state_start_path", startPath);
    }

    public void setListener(OnPathSelectedListener listener) {
        this.listener = listener;
    }

    @Override protected String getPageName() {
        return getClass().getSimpleName();
    }

    @OnClick(R.id.textOK)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textOK:
                // When StringUtils.isEmpty reports the path as empty, a toast is shown instead of
                // calling the listener.
                if(!StringUtils.isEmpty(currentPath)) {
                    if (listener != null) {
                        listener.onPathSelected(currentPath);
                    }
                }else{
                    ToastUtils.show(FilePickerActivity.this, "当前路径为空");
                }
                break;
        }
    }
}
