/*
 * Lists the files under a path given in the fragment arguments, narrowed by a CompositeFilter, and
 * can switch to a list of .zip files found under a path that the host picks. onViewCreated reads
 * the arguments, builds the first adapter and then registers with the host FilePickerActivity for
 * path selections. Each selection shows the loading dialog, scans the tree on a new thread and
 * posts the found list to the handler, which builds a fresh adapter on the handler's thread. Item
 * clicks go to the host activity, which onAttach casts to OnFileSelectedListener.
 */
package com.sina.app.comic.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.ui.activity.FilePickerActivity;
import com.sina.app.comic.utils.LogUtils;
import com.sina.app.comic.widget.filePicker.adapter.FileListAdapter;
import com.sina.app.comic.widget.filePicker.filter.CompositeFilter;
import com.sina.app.comic.widget.filePicker.utils.FileUtils;
import com.sina.app.comic.widget.filePicker.views.EmptyRecyclerView;
import com.vdm.app.comic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryFragment extends BaseFragment {

    @BindView(R.id.directory_empty_view)
    LinearLayout mDirectoryEmptyView;
    @BindView(R.id.directory_recycler_view)
    EmptyRecyclerView mDirectoryRecyclerView;

    /**
     * Bundle keys written by newInstance and read back by readArguments.
     */
    private static final String ARG_FILE_PATH = "arg_file_path";
    private static final String ARG_FILTER = "arg_filter";

    private String filePath;
    private CompositeFilter filter;

    private OnFileSelectedListener listener;
    private Dialog loadingDialog;

    /**
     * Holds the last scan result shown; the handler swaps in the list each scan thread builds.
     */
    private List<File> zipFiles = new ArrayList<File>();

    private FileListAdapter fileAdapter;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the dialog and views are touched there and not on the scan thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // zip scan finished
                case 100:
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // The cast holds because the scan thread in setupFilePicker is the only sender
                    // of what 100, and it always sends a List<File>.
                    zipFiles = (List<File>) msg.obj;
                    LogUtils.log(pageName, "searchList :" + zipFiles.size());
                    // A new adapter is built instead of refilling the old one, so
                    // setupRecyclerView has to run again to attach it and its click listener.
                    fileAdapter = new FileListAdapter(getActivity(), zipFiles);
                    setupRecyclerView();
                    break;
            }
        }
    };

    private void createLoadingDialog() {
        loadingDialog = CommonDialogs.showMessage(getActivity(), "加载中");
    }

    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Nothing is registered when getActivity() yields null. A host that is not a FilePickerActivity makes
     * the cast throw ClassCastException.
     */
    private void setupFilePicker() {

        FilePickerActivity activity = (FilePickerActivity) getActivity();
        if (activity != null) {
            activity.setListener(new FilePickerActivity.OnPathSelectedListener() {
                @Override
                public void onPathSelected(final String path) {

                    // loadingDialog stays null until createLoadingDialog has run.
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    // The shown results are cleared at once; the scan fills a fresh list that
                    // replaces zipFiles when it is done.
                    if (zipFiles != null && zipFiles.size() > 0) {
                        zipFiles.clear();
                        fileAdapter.notifyDataSetChanged();
                    }

                    // Each path selection starts its own thread with its own list, so the
                    // recursive listFiles walk never runs on the handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            List<File> found = new ArrayList<File>();
                            scanZipFiles(new File(path), found);
                            handler.obtainMessage(100, found).sendToTarget();
                        }

                    }.start();
                }
            });
        }
    }

    /**
     * The path and filter travel in the arguments Bundle, so the filter must be Serializable to be
     * stored there.
     */
    public static DirectoryFragment newInstance(String filePath, CompositeFilter filter) {

        DirectoryFragment fragment = new DirectoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_FILE_PATH, filePath);
        bundle.putSerializable(ARG_FILTER, filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Depth-first walk that appends every file whose name ends in ".zip" (case-sensitive, so
     * "B.ZIP" is skipped); for dir/a.zip, dir/c.txt and dir/sub/b.zip it yields a.zip and
     * sub/b.zip in listFiles order.
     */
    private void scanZipFiles(File dir, List<File> out) {

        File files[] = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, so that branch adds
        // nothing.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                scanZipFiles(files[i], out);
            } else {
                if (files[i].getName().endsWith(".zip")) {
                    //如果是zip格式的文件,则添加到zipFiles列表中
                    out.add(files[i]);

                }
            }
        }

    }

    private void initAdapter() {
        // The first list comes from FileUtils.getFileList using the path and filter read from the
        // arguments.
        fileAdapter = new FileListAdapter(getActivity(), FileUtils.getFileList(filePath, filter));
        setupRecyclerView();
    }

    private void setupRecyclerView() {

        fileAdapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is looked up at click time; after onDetach the listener is null and
                // clicks are dropped.
                if (listener != null) listener.onFileSelected(fileAdapter.getItem(position));
            }
        });

        mDirectoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDirectoryRecyclerView.setAdapter(fileAdapter);
        mDirectoryRecyclerView.setEmptyView(mDirectoryEmptyView);
    }

    private void readArguments() {

        // filePath is only overwritten when the argument exists, so it keeps its old value (null
        // on a new instance) otherwise.
        if (getArguments().getString(ARG_FILE_PATH) != null) {
            filePath = getArguments().getString(ARG_FILE_PATH);
        }
        filter = (CompositeFilter) getArguments().getSerializable(ARG_FILTER);
    }

    @Override
    protected void initData() {
        createLoadingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_directory;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnFileSelectedListener.
        listener = (OnFileSelectedListener) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // readArguments must run before initAdapter uses filePath and filter, and initAdapter
        // before setupFilePicker so fileAdapter exists when a selection calls
        // notifyDataSetChanged.
        readArguments();
        initAdapter();
        setupFilePicker();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference here keeps later clicks from reaching a detached host.
        listener = null;
    }
}
