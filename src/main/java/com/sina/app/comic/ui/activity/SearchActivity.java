/*
 * Runs the search screen by switching the fragment container between three slots: 0 is the
 * discovery page, 1 shows results for "全部", and 2 shows results for one chosen type. The keyword
 * comes from the IME search key or from a suggestion tapped on the discovery page, and the type
 * comes from a drop-down built from the searchArrays string array. search() picks slot 1 or 2 from
 * selectType, and emptying the box sends the screen back to slot 0. fromSuggest is set by the
 * discovery callback and is reset after the next results fragment is built.
 */
package com.sina.app.comic.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.net.bean.search.SearchPopBean;
import com.sina.app.comic.ui.adapter.SearchDropAdapter;
import com.sina.app.comic.ui.fragment.SearchFragment;
import com.sina.app.comic.ui.fragment.SearchResultsFragment;
import com.sina.app.comic.ui.fragment.SearchResultsTypeFragment;
import com.sina.app.comic.utils.InputMethodUtils;
import com.sina.app.comic.utils.LogUtils;
import com.sina.app.comic.utils.SearchDropPopup;
import com.sina.app.comic.utils.SearchHistoryUtils;
import com.sina.app.comic.utils.SoftKeyboardResizer;
import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.editSearch)
    EditText mEditSearch;
    @BindView(R.id.imgDelete)
    ImageButton mImgDelete;
    @BindView(R.id.textCancel)
    TextView mTextCancel;
    @BindView(R.id.imgBtoSearch)
    ImageView mImgSearch;
    private SearchDropPopup dropPopup;
    private List<SearchPopBean> popItems;
    /**
     * Starts as "全部", so searches go to slot 1 until the user picks another type from the
     * drop-down.
     */
    private String selectType = "全部";
    private String keyword = "";
    /**
     * Indexed by the index argument of showFragment; each call puts a new fragment into the slot
     * and replaces the old one.
     */
    private BaseFragment[] fragments = new BaseFragment[3];
    /**
     * Slot shown last; clearInput checks it so it does not rebuild the discovery page when that
     * page is already showing.
     */
    private int currentIndex = 0;
    /**
     * Set by the discovery callback, passed into the next results fragment, then reset to false,
     * so it affects only one search.
     */
    private boolean fromSuggest = false;

    /**
     * Does nothing unless both keyword and selectType are non-empty; for example, picking a type
     * with an empty box shows no results.
     */
    private void search() {
        if (!(StringUtils.isEmpty(keyword)) && !StringUtils.isEmpty(selectType)) {
            if (("全部").equals(selectType)) {
                showFragment(1, keyword, selectType);
            } else {
                showFragment(2, keyword, selectType);
            }
        }
    }

    private void showSearchPage() {
        showFragment(0, "", "");
    }

    private void bindEvents() {
        mEditSearch.setOnEditorActionListener(this::onSearchAction);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Decides on the trimmed text, so a box holding only spaces hides the delete
                // button.
                if (StringUtils.isEmpty(mEditSearch.getText().toString().trim())) {
                    hideViews(mImgDelete);

                } else {
                    showViews(mImgDelete);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the untrimmed length, so only a fully empty box goes back to the
                // discovery page; spaces alone leave the results in place.
                if (mEditSearch.getText().toString().length() <= 0) {
                    clearInput();
                }
            }
        });
    }

    /**
     * Blank words are not added to the history.
     */
    private void saveHistory() {
        String word = mEditSearch.getText().toString().trim();
        if (!StringUtils.isEmpty(word)) SearchHistoryUtils.addSearchHistory(word);
    }

    private void clearInput() {
        if (mEditSearch != null) {
            // Clearing the text fires the watcher, which calls clearInput again; that nested call
            // finds the box empty and does not clear it a second time.
            if (!StringUtils.isEmpty(mEditSearch.getText().toString().trim())) {
                mEditSearch.getText().clear();
            }
            keyword = "";
            //搜索框清空后也应该切换到搜索发现页面
            if (currentIndex != 0) {
                showFragment(0, "", selectType);
            }
        }
    }

    /**
     * The first click after the types are loaded builds the popup, fills it and hooks item clicks
     * to selectTypeAt; later clicks show the same popup again.
     */
    private void toggleDropDown() {
        if (dropPopup == null && popItems != null) {
            dropPopup = new SearchDropPopup(this, mImgSearch);
            dropPopup.showResults(popItems);
            dropPopup.showPopup();
            SearchDropAdapter adapter = dropPopup.getAdapter();
            if (adapter != null)
                adapter.setClickListener(this::selectTypeAt);
        } else {
            dropPopup.showPopup();
        }
    }

    /**
     * Runs a search with the current keyword right after a type is picked, so changing the type
     * while results are showing swaps to results for that type.
     */
    void selectTypeAt(int position) {
        if (popItems != null && popItems.get(position) != null) {
            selectType = popItems.get(position).getPopItem();
            LogUtils.log(pageName, "当前选择的type" + selectType);
            dropPopup.dismiss();
            if (!StringUtils.isEmpty(selectType)) search();
        }
    }

    /**
     * Reacts only to the IME search action. It saves history before reading the keyword and
     * returns false, so the event is not consumed.
     */
    boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodUtils.hideKeyboard(this);
            LogUtils.log(pageName, "点击了搜索按钮");
            saveHistory();
            if (mEditSearch != null) {
                keyword = mEditSearch.getText().toString().trim();
                search();
            }
        }
        return false;
    }

    private void initView() {
        //处理软键盘与输入框的关系
        SoftKeyboardResizer.assist(this);
        bindEvents();
    }

    /**
     * Builds the type list only once and marks the first entry as selected, then always opens on
     * the discovery page.
     */
    private void initSearchTypes() {
        if (popItems == null) {
            popItems = new ArrayList<>();
            String[] types = getResources().getStringArray(R.array.searchArrays);
            for (int i = 0; i < types.length; i++) {
                SearchPopBean bean = new SearchPopBean();
                bean.setPopItem(types[i]);
                if (i == 0) {
                    bean.setSelectPosition(true);
                } else {
                    bean.setSelectPosition(false);
                }
                popItems.add(bean);
            }
        }
        showSearchPage();
    }


    /**
     * Builds a new fragment for the slot, puts it in relFragment, hides the previous slot, shows
     * the new one and records the index. commitAllowingStateLoss lets the switch go ahead even
     * after state has been saved, at the cost of that change possibly being lost on restore.
     */
    public void showFragment(int index, String keyword, String selectType) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case 0:
                SearchFragment fragment = SearchFragment.newInstance();
                fragment.setSearchListener(new SearchFragment.SearchCallback() {
                    @Override
                    public void onSearch(boolean fromSuggestion, String keyword) {
                        if (mEditSearch != null) {
                            fromSuggest = fromSuggestion;
                            // The box shows the keyword, and a later search from the box uses it.
                            mEditSearch.setText(keyword);
                            mEditSearch.setSelection(keyword.length());
                            SearchActivity.this.keyword = keyword;
                            search();
                        }
                    }
                });
                fragments[index] = fragment;
                break;
            case 1:
                // Uses fromSuggest and then resets it, so the next search from the box counts as
                // typed.
                fragments[index] = SearchResultsTypeFragment.newInstance(keyword, fromSuggest);
                fromSuggest = false;
                break;
            case 2:
                // Maps the display label to a type code, for example "漫画" gives "comic". A label
                // outside the five listed leaves the code empty, but the label is still passed
                // along.
                String type = "";
                if (selectType.equals("漫画")) {
                    type = "comic";
                } else if (selectType.equals("动画")) {
                    type = "anime";
                } else if (selectType.equals("小说")) {
                    type = "novel";
                } else if (selectType.equals("资讯")) {
                    type = "news";
                } else if (selectType.equals("用户")) {
                    type = "user";
                }
                fragments[index] = SearchResultsFragment.newInstance(keyword, type, selectType, fromSuggest);
                fromSuggest = false;
                break;
        }

        transaction.replace(R.id.relFragment, fragments[index]);
        if (fragments[currentIndex] != null)
            transaction.hide(fragments[currentIndex]);

        if (fragments[index] != null)
            transaction.show(fragments[index]);

        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        initView();
        initSearchTypes();
    }

    @OnClick({R.id.imgBtoSearch, R.id.textCancel, R.id.imgDelete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtoSearch:
                toggleDropDown();
                break;
            case R.id.textCancel:
                // Hides the keyboard before finish so it does not stay open after the page closes.
                InputMethodUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.imgDelete:
                clearInput();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the window goes away and drops the reference to it.
        if (dropPopup != null) {
            dropPopup.dismiss();
            dropPopup = null;
        }
        super.onDestroy();
    }
}
