/*
 * Shows the chapter list passed to newInstance in a four-column grid, with a label that includes
 * the chapter count. onCreate copies the list and reverses it. The order checkbox reverses it
 * again in place and refreshes the adapter. Tapping a cell sends its chapter to the host's
 * ChapterClickListener. Each cell is highlighted when its index matches the currentChapter of the
 * hosting ComicReaderActivity.
 */
package com.sina.app.comic.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.ui.activity.ComicReaderActivity;
import com.sina.app.comic.view.StateButton;
import com.sina.app.comicreader.util.DeviceLimits;
import com.sina.app.comicreader.comic.messages.Chapter;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.Collections;

public class ReaderChapterDialog extends BaseDialog {
    @BindView(R.id.textState)
    TextView mTextState;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private GridLayoutManager layoutManager;

    private int verticalSpacing;
    private int horizontalSpacing;

    private ChapterAdapter adapter;

    /**
     * This is the adapter's only data source; each reversal changes it in place.
     */
    private ArrayList<Chapter> chapters = new ArrayList<>();

    /**
     * Starts false to match the single reversal done in onCreate.
     */
    private boolean ascending = false;

    /**
     * The list is stored as a Serializable under "PARAM_DATA", and onCreate reads it back under
     * the same key. Creating the dialog any other way leaves getArguments null.
     */
    public static ReaderChapterDialog newInstance(ArrayList<Chapter> data) {
        ReaderChapterDialog fragment = new ReaderChapterDialog();

        Bundle args = new Bundle();
        args.putSerializable("PARAM_DATA", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reader_chapter_list;
    }

    @Override
    protected void initView(View view) {
        // Converted to pixels once; the decoration and padding below read these fields.
        horizontalSpacing = DeviceLimits.dpToPx(getActivity(), 8);
        verticalSpacing = DeviceLimits.dpToPx(getActivity(), 4);

        // onCreate has already filled chapters before the view is built, so the count is current.
        mTextState.setText("共" + chapters.size() + "话");
        layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);

        // Every cell gets a left and a bottom offset of horizontalSpacing (8dp in pixels).
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = horizontalSpacing;
                outRect.bottom = horizontalSpacing;
            }
        });
        // Right padding is twice the spacing (16dp), so the grid's right edge has more space than
        // its left.
        mRecyclerView.setPadding(horizontalSpacing, 0, horizontalSpacing * 2, 0);

        adapter = new ChapterAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.viewEmpty, R.id.checkboxOrde})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewEmpty:
                dismiss();
                break;
            // Toggling is ignored on an empty list. Otherwise the flag flips, the list is reversed
            // in place, the checkbox text switches between ascending and descending, and the whole
            // grid is rebound.
            case R.id.checkboxOrde:
                if (adapter.getItemCount() > 0) {
                    ascending = !ascending;
                    Collections.reverse(chapters);
                    ((CheckBox) view).setChecked(ascending);
                    ((CheckBox) view).setText(ascending ? R.string.orde_asc : R.string.orde_desc);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so the list holds only the argument data.
        chapters.clear();
        chapters.addAll((ArrayList<Chapter>) getArguments().getSerializable("PARAM_DATA"));

        // the list is shown in reverse order of the passed data
        Collections.reverse(chapters);
    }

    /**
     * The Activity variant covers hosts whose system version calls only onAttach(Activity). The
     * listener is set only when the host implements ChapterClickListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ChapterClickListener) {
            chapterListener = (ChapterClickListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach(context) runs onAttach(Activity) first, so when the context
        // matches, the assignment below sets the same host listener again.
        super.onAttach(context);
        // the listener is taken from the host context
        if (context instanceof ChapterClickListener) {
            chapterListener = (ChapterClickListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so a click handled after teardown finds no listener and is
        // dropped.
        chapterListener = null;
    }

    /**
     * chapter is assigned on every bind, so the click listener always reports the chapter
     * currently shown in the recycled cell.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        ImageView newBadge;
        StateButton textButton;
        public Chapter chapter;

        public ChapterViewHolder(View view) {
            super(view);
            textButton = (StateButton) view.findViewById(R.id.text);
            textButton.setNormalTextColor(0xfff0f0f0);
            textButton.setNormalStrokeColor(0xfff0f0f0);

            newBadge = (ImageView) view.findViewById(R.id.img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chapterListener != null) {
                        chapterListener.onChapterClick(chapter);
                    }
                }
            });
        }
    }

    /**
     * getItemCount, onCreateViewHolder and onBindViewHolder delegate to the typed helpers below.
     */
    class ChapterAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createChapterHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
            bindChapterHolder((ChapterViewHolder) v, i);
        }

        public ChapterViewHolder createChapterHolder(ViewGroup parent, int i) {
            View view = View.inflate(parent.getContext(), R.layout.item_section_button, null);

            ChapterViewHolder viewHolder = new ChapterViewHolder(view);

            return viewHolder;
        }

        /**
         * Only WorkChapterBean chapters change the badge visibility; for other chapter types it
         * keeps its previous state.
         */
        public void bindChapterHolder(ChapterViewHolder viewHolder, int i) {
            viewHolder.chapter = chapters.get(i);

            viewHolder.textButton.setText(viewHolder.chapter.chapter_name);
            if (viewHolder.chapter instanceof WorkChapterBean)
                viewHolder.newBadge.setVisibility(((WorkChapterBean) viewHolder.chapter).isNew ? View.VISIBLE : View.GONE);

            // The cast assumes the dialog is hosted by ComicReaderActivity.
            Chapter cur = ((ComicReaderActivity) getActivity()).currentChapter;

            // Selection is by index, not identity. For example, a current chapter with index 5
            // selects only the cell whose chapter index is 5, in either sort order.
            if (cur != null && cur.index == viewHolder.chapter.index) {
                viewHolder.textButton.setSelected(true);
            } else
                viewHolder.textButton.setSelected(false);
        }
    }


    private ChapterClickListener chapterListener;

    public interface ChapterClickListener {
        void onChapterClick(Chapter chapter);
    }
}
