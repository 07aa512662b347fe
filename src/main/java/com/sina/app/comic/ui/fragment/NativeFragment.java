/*
 * Manages the comics stored on the device: it lists saved comic records in a three-column grid,
 * imports zip archives chosen in a file picker or sent through a local Wi-Fi web server, opens a
 * comic in the reader, and deletes selected comics in an edit mode. Each import is unpacked on an
 * io thread into the book directory, saved as a ComicModel record and then shown through
 * loadNativeList, which rebuilds the grid from the records. Clicks and startup wait on a
 * storage-write permission request before touching files. Edit mode shares mIsEditMode,
 * mIsAllSelected and the adapter's selection, and the item click listener is swapped between
 * opening and toggling as the mode changes. Bus events from the web server trigger imports and
 * deletions, and onDestroy unregisters from the bus, stops the server and cancels pending unzip
 * work.
 */
package com.sina.app.comic.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.orm.SugarRecord;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.control.WifiTransferDialog;
import com.sina.app.comic.db.bean.ComicModel;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.service.WebService;
import com.sina.app.comic.ui.activity.ComicReaderActivity;
import com.sina.app.comic.ui.adapter.NativeAdapter;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.FileUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.utils.ZipUtils;
import com.sina.app.comic.widget.filePicker.picker.FilePickerBuilder;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NativeFragment extends BaseFragment {

    @BindView(R.id.textAdd)
    TextView mTextAdd;

    @BindView(R.id.textWifi)
    TextView mTextWifi;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.imgCheck)
    ImageView mImgeCheck;

    @BindView(R.id.rlNative)
    RelativeLayout mRlNative;

    @BindView(R.id.textSelectNum)
    TextView mTextSelectNum;

    @BindView(R.id.imgCancle)
    ImageView mImgCancle;

    @BindView(R.id.textSelectAll)
    TextView mTextSelectAll;

    @BindView(R.id.textDelete)
    TextView mTextDelete;

    @BindView(R.id.rlDelete)
    RelativeLayout mRlDelete;


    private Dialog mLoadingDialog;

    /**
     * Collects every unzip subscription so onDestroy can cancel them all in one call.
     */
    private rx.subscriptions.CompositeSubscription mSubscription = new rx.subscriptions.CompositeSubscription();

    NativeAdapter mAdapter;

    WifiTransferDialog mWifiDialog;

    /**
     * Reused as a scratch copy of the records by several methods, and each one reloads it before
     * reading, so its contents reflect only the last query.
     */
    List<ComicModel> mComicList;

    /**
     * Created by initNativeViews and reused by onClick, which builds a new one only if none exists
     * yet.
     */
    private com.permission.request.PermissionRequester mPermission;

    /**
     * Set when a comic is opened, so that onResume reloads the grid from all stored records after
     * the reader returns.
     */
    private boolean mNeedRefresh;

    /**
     * True while the delete panel is shown and taps toggle selection instead of opening a comic.
     */
    boolean mIsEditMode = false;

    /**
     * Records what the select-all button did last, so the next press applies the opposite to every
     * item.
     */
    boolean mIsAllSelected = false;


    @Override
    protected String getPageName() {
        // Returns the simple name of the runtime class, "NativeFragment" here; a subclass would
        // report its own name.
        return getClass().getSimpleName();
    }


    /**
     * Every button waits on the permission result first, so no branch below touches storage
     * without write access, and a refusal only shows a toast.
     */
    @OnClick({R.id.textAdd, R.id.textWifi, R.id.imgCheck, R.id.imgCancle, R.id.textSelectAll, R.id.textDelete})
    public void onClick(final View view) {
        if (mPermission == null) {
            mPermission = new com.permission.request.PermissionRequester(getActivity());
        }
        mPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    switch (view.getId()) {
                        case R.id.textAdd:
                            // Request code 1 must match the check in onActivityResult, which reads
                            // the chosen file path from the returned intent.
                            new FilePickerBuilder()
                                    .withFragment(NativeFragment.this)
                                    .withRequestCode(1)
                                    .withHiddenFiles(false)
                                    .start();
                            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.native_2));
                            break;
                        case R.id.textWifi:
                            //后台启动WEB服务器
                            WebService.start(getActivity());

                            // The dialog cannot be dismissed by back or an outside touch, and the
                            // web server keeps running until onDestroy stops it.
                            mWifiDialog = new WifiTransferDialog(getActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                            mWifiDialog.show();
                            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.native_1));
                            break;
                        // The adapter gets the new mode from the flag before toggleEditMode runs,
                        // and the flag is flipped only afterwards, because toggleEditMode picks
                        // between entering and leaving from the old value. Example: with the flag
                        // false, selection mode turns on, enterEditMode runs, and the flag ends as
                        // true.
                        case R.id.imgCheck:
                            if (mAdapter != null) {
                                mAdapter.setSelectionMode(!mIsEditMode);
                            }
                            toggleEditMode();
                            mIsEditMode = !mIsEditMode;
                            break;
                        case R.id.imgCancle:
                            if (mAdapter != null) {
                                mAdapter.setSelectionMode(false);
                            }
                            mIsEditMode = false;
                            exitEditMode();
                            break;
                        // The loop runs once per stored record and uses each index as an adapter
                        // position, so it relies on the adapter showing the records in that count
                        // and order. Example: three records with mIsAllSelected false check
                        // positions 0, 1 and 2 and leave the flag true.
                        case R.id.textSelectAll:
                            mComicList = ComicModel.listAll(ComicModel.class);
                            if (mComicList.size() > 0) {
                                mTextSelectAll.setSelected(!mIsAllSelected);
                                for (int i = 0; i < mComicList.size(); i++) {
                                    mAdapter.setItemChecked(!mIsAllSelected, i);
                                }
                                updateSelectedCount();
                                mIsAllSelected = !mIsAllSelected;
                            }
                            break;
                        case R.id.textDelete:
                            // The confirm callback is the anonymous class's own deleteSelected,
                            // which ignores its View argument and runs the deletion.
                            CommonDialogs.showNotification(
                                    getContext(),
                                    getResources().getString(R.string.native_delete_tip),
                                    getResources().getString(R.string.native_delete_message),
                                    getResources().getString(R.string.ok),
                                    getResources().getString(R.string.cancel),
                                    false, this::deleteSelected);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtils.show(context, R.string.native_file_permission_disable);
                }
            }

            private void deleteSelected(View view) {
                //数据库删除选择的漫画
                deleteSelectedComics();
            }
        });
    }

    /**
     * For each selected comic, deletes every stored record with the same name, along with its
     * unpacked folder under the book directory and its zip under the transfer directory. Matching
     * is by name only, so two records sharing a name are both removed. With nothing selected, the
     * method returns without reloading. If the table ends up empty, the select-all state is reset
     * before loadNativeList redraws the grid.
     */
    final void deleteSelectedComics() {
        mComicList = ComicModel.listAll(ComicModel.class);
        List<ComicModel> checkedComics = mAdapter.getSelectedComics();
        if (checkedComics.size() > 0) {
            //删除选择的部分
            for (int i = 0; i < checkedComics.size(); i++) {
                for (int j = 0; j < mComicList.size(); j++) {
                    ComicModel comic = mComicList.get(j);
                    String comicName = comic.getComicName();
                    //遍历鉴别相同名称的漫画
                    if (checkedComics.get(i).getComicName().equals(comicName)) {
                        comic.delete();
                        FileUtils.deleteRecursively(FileUtils.getBookDir(getContext()) + File.separator + comicName);
                        FileUtils.deleteRecursively(FileUtils.getWftDir(getContext()) + File.separator + comicName + ".zip");
                    }
                }
            }

            if (ComicModel.listAll(ComicModel.class).size() == 0) {
                mTextSelectAll.setSelected(false);
                mIsAllSelected = false;
            }
            loadNativeList();
        }
    }

    /**
     * Does nothing without an adapter, so before any comic has loaded, the flag flip in onClick is
     * the only effect of the check button.
     */
    final void toggleEditMode() {
        if (mAdapter != null) {
            if (!mIsEditMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
    }

    private void enterEditMode() {
        showViews(mRlDelete);
        hideViews(mRlNative);
        // Cleared here because onClick flips mIsEditMode after this call, which leaves it true
        // once entry is done.
        mIsEditMode = false;
        // native_option_tip takes the selected count as a string argument; here it is filled with
        // the count at the moment of entry.
        String selectFiles = String.format(
                getResources().
                        getString(R.string.native_option_tip),
                String.valueOf(mAdapter.getSelectedComics().size()));

        mTextSelectNum.setText(selectFiles);

        // While editing, a tap toggles that position's selection and refreshes the count instead
        // of opening the comic.
        mAdapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mAdapter.toggleItem(position);
                updateSelectedCount();
            }
        });
    }

    final void updateSelectedCount() {
        String selectFile = String.format(
                getResources()
                        .getString(R.string.native_option_tip),
                String.valueOf(mAdapter.getSelectedComics().size()));
        mTextSelectNum.setText(selectFile);
        // The select-all button shows as selected only when the selection size equals the number
        // of stored records: 4 of 4 turns it on, 3 of 4 turns it off.
        if (mAdapter.getSelectedComics().size() == SugarRecord.listAll(ComicModel.class).size()) {
            mTextSelectAll.setSelected(true);
        } else {
            mTextSelectAll.setSelected(false);
        }
    }

    /**
     * Restores the panel with the add and Wi-Fi buttons, and puts back the listener that opens the
     * tapped comic.
     */
    final void exitEditMode() {
        showViews(mRlNative);
        hideViews(mRlDelete);
        mAdapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openComic(mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_native;
    }


    @Override
    protected void initData() {
        RxBus.get().register(this);

        initNativeViews();
    }


    private void initNativeViews() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Kept for the unzip subscriber, which shows it on start and dismisses it on completion or
        // error.
        mLoadingDialog = CommonDialogs.showMessage(getActivity(), "加载中...");

        showViews(mRlNative);
        mPermission = new com.permission.request.PermissionRequester(getActivity());
        // The list loads only after write access is granted; on refusal, an error view takes the
        // place of the hidden grid.
        mPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    loadNativeList();
                } else {
                    String errorMessage = getResources().getString(R.string.native_file_permission_disable);
                    showErrorView(errorMessage);
                    mRecyclerView.setVisibility(View.INVISIBLE);

                }
            }
        });
    }


    /**
     * Reads the records through getNativeDataList and shows either the grid or an empty-state
     * message. The adapter and its open-on-tap listener are built only on the first non-empty
     * load; later loads just replace its data, so a listener set by edit mode stays in place. A
     * null or empty result hides the check button and the delete panel, so edit mode cannot be
     * entered with nothing to select.
     */
    private void loadNativeList() {
        mComicList = ComicModel.getNativeDataList();
        if (null != mComicList && mComicList.size() > 0) {
            showContentLayout();
            showViews(mImgeCheck);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (null == mAdapter) {
                mAdapter = new NativeAdapter(getActivity());
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openComic(mAdapter.getItem(position));
                    }
                });
            }
            mAdapter.setData(mComicList);
        } else {
            showViews(mRlNative);
            hideViews(mImgeCheck);
            hideViews(mRlDelete);
            String errorMessage = getResources().getString(R.string.native_list_empty);
            showErrorView(errorMessage);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }


    private void openComic(ComicModel comic) {
        // A record whose folder is gone or empty is removed and the grid reloaded, rather than
        // opening the reader on missing pages.
        File comicDir = comic.getFile();

        if (!comicDir.exists() || FileUtils.isEmptyDir(comicDir)) {
            comic.delete();
            loadNativeList();
            ToastUtils.show(context, R.string.native_file_nofound);
        } else {
            mNeedRefresh = true;
            ComicReaderActivity.launch(getActivity(), comic);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 为文件选择器的请求码
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Any other result code, such as a cancelled picker, imports nothing.
            unzipAndLoad(data.getStringExtra("result_file_path"));
        }
    }


    private void unzipAndLoad(final String filePath) {
        // The subscription is added to mSubscription so the unsubscribe in onDestroy() cancels pending
        // unzip work.
        mSubscription.add(Observable.create(createUnzipObservable(filePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUnzipSubscriber()));
    }


    /**
     * Runs on the main thread. onNext reloads the grid for the unpacked comic, onCompleted hides
     * the loading dialog and sets the adapter data again, and onError hides the dialog and shows
     * the unzip-failure toast.
     */
    private Subscriber<File> createUnzipSubscriber() {
        return new Subscriber<File>() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onCompleted() {
                mLoadingDialog.dismiss();
                mAdapter.setData(ComicModel.getNativeDataList());
            }

            @Override
            public void onError(Throwable e) {
                mLoadingDialog.dismiss();
                ToastUtils.show(context, R.string.native_unzip_error);
            }

            @Override
            public void onNext(File file) {
                loadNativeList();
            }
        };
    }


    /**
     * Runs on the io scheduler: unpacks the archive into the book directory and saves a record
     * only when the result is an existing, non-empty directory. Any other result is reported
     * through onError with the no-picture message, and an exception from unzip or save is passed
     * to onError as it is.
     */
    private Observable.OnSubscribe<File> createUnzipObservable(final String path) {
        return new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    subscriber.onStart();

                    File comicDir = ZipUtils.unzip(path, getUnzipDir());

                    if (null != comicDir && comicDir.exists() && !FileUtils.isEmptyDir(comicDir)) {
                        // false marks the record as picked from a file rather than sent over
                        // Wi-Fi.
                        saveComic(comicDir, false);
                        subscriber.onNext(comicDir);
                    } else {
                        String errorMessage = getResources().getString(R.string.native_wifi_nopicture);
                        subscriber.onError(new Exception(errorMessage));
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        };
    }

    /**
     * The record's name is the directory's last path element and its path is the full directory
     * path; the delete handlers match records by this name.
     */
    private void saveComic(File file, boolean isWifiTransfer) {
        ComicModel comic = new ComicModel();
        comic.setComicName(file.getName());
        comic.setComicPath(file.getPath());
        comic.fromTransfer = isWifiTransfer;
        comic.save();
    }


    private String getUnzipDir() {
        return FileUtils.getBookDir(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once a comic has been opened; the flag stays set afterwards, so every later
        // resume reloads as well.
        if (mNeedRefresh) {
            mAdapter.setData(SugarRecord.listAll(ComicModel.class));
        }
    }


    /**
     * The tag names a zip file removed through the web server, and the text before its last dot is
     * taken as the comic name, so "Vol1.zip" gives "Vol1". A tag with no dot makes substring
     * throw.
     */
    @Subscribe(tags = {@Tag("LOAD BOOK DELETE")})
    public void notifyWifiDelete(String tag) {
        String fileName = tag.substring(0, tag.lastIndexOf("."));
        String bookDir = FileUtils.getBookDir(getContext());
        String filePath = bookDir + File.separator + fileName;
        // The folder is deleted only when its canonical path lies strictly inside the book
        // directory, so a name such as "../other" cannot reach outside it.
        if (isInsideDir(bookDir, new File(filePath))) {
            FileUtils.deleteRecursively(filePath);
        }

        mComicList = ComicModel.listAll(ComicModel.class);
        // The index advances only when nothing is removed, because remove(i) shifts the next
        // record into slot i. Example: names [A, B, B, C] with B deleted visit A, then slot 1
        // twice for both Bs, then C, ending as [A, C].
        for (int i = 0; i < mComicList.size(); ) {
            ComicModel comic = mComicList.get(i);
            String comicName = comic.getComicName();
            if (comicName.equals(fileName)) {
                mComicList.remove(i);
                comic.delete();
            } else {
                i++;
            }
        }
        loadNativeList();
    }

    @Subscribe(tags = {@Tag("LOAD BOOK LIST")})
    public void notifyWifiUnzip(String tag) {
        // An empty tag deletes the records of the currently selected comics without touching their
        // files, and redraws only if something was selected. An emptied table shows the
        // empty-state message; otherwise the refreshed data is reattached to the grid.
        if (TextUtils.isEmpty(tag)) {
            //查询数据库里面的漫画
            mComicList = ComicModel.listAll(ComicModel.class);
            List<ComicModel> checkedComics = mAdapter.getSelectedComics();
            if (checkedComics.size() > 0) {
                //删除选择的部分
                for (int i = 0; i < checkedComics.size(); i++) {
                    for (int j = 0; j < mComicList.size(); j++) {
                        //遍历鉴别相同名称的漫画
                        String name = mComicList.get(j).getComicName();
                        if (checkedComics.get(i).getComicName().equals(name)) {
                            mComicList.get(j).delete();
                        }
                    }
                }

                if (ComicModel.listAll(ComicModel.class).size() == 0) {
                    mTextSelectAll.setSelected(false);
                    mIsAllSelected = false;
                    String errorMessage = getResources().getString(R.string.native_list_empty);
                    showErrorView(errorMessage);
                } else {
                    showContentLayout();
                    mAdapter.setData(ComicModel.listAll(ComicModel.class));
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        } else {
            // The zip is unpacked on the io scheduler, and the result is handled on the main thread.
            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.native_3), tag);
            // A non-empty tag is a zip file name inside the transfer directory, and it is unpacked
            // only if that file exists and its canonical path stays inside that directory.
            String wftDir = FileUtils.getWftDir(getContext());
            String zipFilePath = wftDir + File.separator + tag;
            File zipFile = new File(zipFilePath);

            if (null != zipFile && zipFile.exists() && isInsideDir(wftDir, zipFile)) {
                mSubscription.add(Observable.create(new Observable.OnSubscribe<File>() {
                    @Override
                    public void call(Subscriber<? super File> subscriber) {
                        try {
                            subscriber.onNext(ZipUtils.unzip(zipFilePath, getUnzipDir()));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<File>() {
                            @Override
                            public void call(File comicDir) {
                                // Only a non-empty unpacked folder is saved, with true marking the
                                // record as a Wi-Fi transfer.
                                if (comicDir.exists() && !FileUtils.isEmptyDir(comicDir)) {
                                    saveComic(comicDir, true);
                                    loadNativeList();
                                } else {
                                    ToastUtils.show(getContext(), R.string.native_wifi_nopicture);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                e.printStackTrace();
                                ToastUtils.show(context, R.string.native_unzip_error);
                            }
                        }));
            }
        }
    }


    /**
     * Compares canonical paths, with a separator appended to the base, so a sibling such as
     * "/books2/x" does not pass for base "/books" and the base itself does not count as inside. An
     * IOException while resolving either path gives false.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Stops the web server that the Wi-Fi button starts.
        WebService.stop(getContext());
        // Cancels any unzip work still pending, so its results are not delivered after the
        // fragment is destroyed.
        if (!mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

}
