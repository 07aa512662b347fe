/*
 * Shows one SearchResultsFragment for a keyword, type code and type label passed in through start.
 * initData reads those extras, fills the search box and shows the first results. After that, the
 * IME search action reads the box again, rejects blank text with a toast and replaces the results
 * with a new fragment for the new keyword but the same type.
 */
package com.sina.app.comic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.ui.fragment.SearchResultsFragment;
import com.sina.app.comic.utils.InputMethodUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.vdm.app.comic.R;

public class SearchMoreActivity extends BaseActivity {
    private SearchResultsFragment resultsFragment;
    @BindView(R.id.editSearch)
    EditText mEditSearch;
    @BindView(R.id.imgDelete)
    ImageButton mImgDelete;
    @BindView(R.id.toolbar2)
    Toolbar mToolbar;
    /**
     * selectType and selectTypeName come from the intent and stay fixed; keyword is reset from the
     * box on every checked search.
     */
    private String selectType;
    private String keyword;
    private String selectTypeName;

    /**
     * Always passes false as the last argument to newInstance and builds a new fragment that
     * replaces whatever is in search_more_group.
     */
    private void showResults() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        resultsFragment = SearchResultsFragment.newInstance(keyword, selectType, selectTypeName, false);
        transaction.replace(R.id.search_more_group, resultsFragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Overwrites keyword with the trimmed box text before checking it, even when the check fails.
     * For example, "  " becomes "" and shows the empty-keyword toast.
     */
    private boolean checkKeyword() {
        keyword = mEditSearch.getEditableText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.show(this, getResources().getString(R.string.empty_search_keyword));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The three extra keys must match those read in readIntent.
     */
    public static void start(Activity context, String keyword, String selectType, String selectTypeName) {
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("selectType", selectType);
        intent.putExtra("selectTypeName", selectTypeName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(mToolbar);
        // Turns on the up arrow in the toolbar that setupToolbar has just installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reacts only to the IME search action and returns false, so the event is not consumed; blank
     * input leaves the current results unchanged.
     */
    boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodUtils.hideKeyboard(this);
            if (mEditSearch != null) {
                if (checkKeyword()) {
                    showResults();
                }
            }
        }
        return false;
    }

    /**
     * Needs a non-null keyword, because length() is called on it to place the cursor at the end.
     */
    private void initSearchBox(String keyword) {
        // The box shows the keyword, and searches use the text read back from the box.
        mEditSearch.setText(keyword);
        mEditSearch.setSelection(keyword.length());
        mEditSearch.setOnEditorActionListener(this::onSearchAction);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Decides on the trimmed text, so spaces alone hide the delete button.
                if (StringUtils.isEmpty(mEditSearch.getText().toString().trim())) {
                    hideViews(mImgDelete);

                } else {
                    showViews(mImgDelete);
                }
            }

            // Left empty, so clearing the box does not change the results on screen.
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initView() {
        // The intent must be read before the box is filled and the first results are shown.
        readIntent();
        initSearchBox(keyword);
        showResults();
    }

    private void readIntent() {
        Intent intent = getIntent();
        selectType = intent.getStringExtra("selectType");
        selectTypeName = intent.getStringExtra("selectTypeName");
        keyword = intent.getStringExtra("keyword");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_more;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        initView();
    }

    @OnClick(R.id.imgDelete)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDelete:
                // Only empties the box; the results on screen stay until the next search.
                mEditSearch.getEditableText().clear();
                break;
        }
    }
}
