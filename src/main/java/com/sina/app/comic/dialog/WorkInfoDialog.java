/*
 * Full-screen dialog that lists a work's details from the WorkInfoBean passed to newInstance. Each
 * detail becomes a TextView row of "title：content", with the title drawn in the accent color and
 * added to a vertical LinearLayout. Titles come by position from the WorkInfoArray resource. Rows
 * with an empty title or empty content are skipped, and some rows depend on the work type or on
 * author map keys.
 */
package com.sina.app.comic.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sina.app.comic.base.ComicBaseDialog;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.vdm.app.comic.R;

public class WorkInfoDialog extends ComicBaseDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(1, R.style.FullScreenDialog);
    }

    @BindView(R.id.groupLinear)
    LinearLayout mGroupLinear;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    @BindView(R.id.imgCancle)
    ImageView mImgCancle;

    @OnClick({R.id.viewRoot, R.id.imgCancle})
    public void onClick(View view) {
        dismiss();
    }

    /**
     * The bean is stored as a Serializable under "WorkInfoBean", and fillInfo reads it back with
     * the same key.
     */
    public static WorkInfoDialog newInstance(WorkInfoBean data) {
        WorkInfoDialog dialog = new WorkInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("WorkInfoBean", data);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(getActivity(), R.layout.dialog_scroll_text, null);
        // Binding must come before fillInfo, because rows are added to mGroupLinear.
        ButterKnife.bind(this, view);

        fillInfo();
        return view;
    }

    private int itemPaddingTop;

    /**
     * Without arguments no rows are added. The title array is indexed up to 11, so it needs at
     * least twelve entries.
     */
    private void fillInfo() {
        if (getArguments() == null)
            return;

        // Set before any row is built, because addInfoRow reads it for each row's top padding.
        itemPaddingTop = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);

        WorkInfoBean infoBean = (WorkInfoBean) getArguments().getSerializable("WorkInfoBean");
        String[] titleArray = getResources().getStringArray(R.array.WorkInfoArray);

        // If the work is none of the three types, s stays null and the type row is skipped.
        String s = null;
        if (infoBean.isAnime()) {
            s = "动画";
        } else if (infoBean.isComic()) {
            s = "漫画";
        } else if (infoBean.isNovel()) {
            s = "小说";
        }
        addInfoRow(titleArray[0], s);
        addInfoRow(titleArray[1], infoBean.end_status);
        // The row from title 2 appears only for anime works.
        if (infoBean.isAnime()) {
            addInfoRow(titleArray[2], infoBean.fan);
        }
        addInfoRow(titleArray[3], infoBean.name);
        addInfoRow(titleArray[4], infoBean.alias_name);
        // Rows 5 and 6 come from author map keys "1" and "2" when present. Row 7 uses key "6" and
        // is shown only for novels.
        if (infoBean.mAuthorMap.containsKey("1"))
            addInfoRow(titleArray[5], infoBean.mAuthorMap.get("1").author_name);
        if (infoBean.mAuthorMap.containsKey("2"))
            addInfoRow(titleArray[6], infoBean.mAuthorMap.get("2").author_name);
        if (infoBean.isNovel() && infoBean.mAuthorMap.containsKey("6"))
            addInfoRow(titleArray[7], infoBean.mAuthorMap.get("6").author_name);
        addInfoRow(titleArray[8], infoBean.subject);
        addInfoRow(titleArray[9], infoBean.gender);
        addInfoRow(titleArray[10], infoBean.area);
        addInfoRow(titleArray[11], infoBean.intro);
    }

    /**
     * With title "Name" and content "X", the text is "Name：X" and the accent span covers
     * characters 0 to 4, the title only.
     */
    private void addInfoRow(String title, String content) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
            return;

        // Each row fills the width and wraps its height, so long content such as intro wraps onto
        // several lines.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(getActivity());
        textView.setTextAppearance(getContext(), R.style.textView_normal);
        textView.setTextColor(getResources().getColor(R.color.font_40));
        textView.setPadding(0, itemPaddingTop, 0, 0);
        SpannableStringBuilder strSb = new SpannableStringBuilder(title + "：" + content);
        strSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(strSb);
        mGroupLinear.addView(textView, params);
    }
}
