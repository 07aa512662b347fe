/*
 * Builds a chapter list grouped by version. rebuildItems flattens workSource's versions into
 * items, adding each WorkVersionBean followed by sublists of at most four of its chapters. In
 * display mode 2 it also puts an Integer header at index 0. getItemViewType maps these three kinds
 * of entry to view types 2, 1 and 0, and onBindViewHolder fills the header, a version title or a
 * four-slot chapter row. The shared workInfo holds mHistoryChapter, the chapter that rows
 * highlight and that tapping a chapter replaces. setData must run before any row is bound, because
 * binding reads workInfo.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;
import com.sina.app.comic.net.bean.work.WorkVersionBean;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailChapterAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    private WorkInfoBean workInfo;
    private WorkSourceBean workSource;
    /**
     * Mode 2 shows every entry and prepends the header. Any other value caps the visible count at
     * four entries.
     */
    private int displayMode = 1;
    /**
     * Entries are WorkVersionBean, List<WorkChapterBean> sublists taken from a version's
     * mChapterList, or the Integer 0 header. Chapter rows must be rebuilt whenever those chapter
     * lists are reordered.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Flipped by the order toggle, which also reverses every chapter list in place. The flag
     * itself never sorts anything; it only drives the checkbox state and label.
     */
    private boolean ascending = false;
    /**
     * The 8dp dimension in pixels, used as the bottom padding of chapter rows. The last visible
     * row gets twice this value.
     */
    private int padding;
    /**
     * Only set by the two-argument constructor. While it is null, setData does not scroll to the
     * history row.
     */
    private RecyclerView recyclerView;

    public DetailChapterAdapter(Context context) {
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
    }

    public DetailChapterAdapter(Context context, RecyclerView recyclerView) {
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        this.recyclerView = recyclerView;
    }


    @Override
    public int getItemCount() {
        // Example: in mode 1, 10 entries give 4 and 3 entries give 3. In mode 2, 10 entries give
        // 10.
        int size = 4;
        if(displayMode == 2){
            size = items.size();
        }else {
            if(items.size() <= 4){
                size = items.size();
            }
        }
        return size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                ChapterGroupHolder cholder = (ChapterGroupHolder) holder;
                // The cast relies on rebuildItems placing only chapter sublists at positions of
                // type 0.
                final List<WorkChapterBean> chapterBeanList = (List<WorkChapterBean>) items.get(position);

                // Slots beyond the sublist's size are made INVISIBLE rather than GONE, so they
                // still take their space. For example, 10 chapters give rows of 4, 4 and 2, and
                // the last row hides two slots. Their click listeners are cleared so that a
                // recycled row cannot open a stale chapter.
                for (int i = 0; i < 4; i++) {
                    if (chapterBeanList.size() > i) {
                        cholder.containers[i].setVisibility(View.VISIBLE);
                        final WorkChapterBean chapterBean = chapterBeanList.get(i);
                        cholder.imageViews[i].setVisibility(chapterBean.isNew ? View.VISIBLE : View.GONE);

                        // A chapter counts as the history chapter when both version_id and
                        // chapter_id match, ignoring case. The selected state is set in both
                        // branches because holders are recycled.
                        if (workInfo.mHistoryChapter != null &&
                                workInfo.mHistoryChapter.version_id.equalsIgnoreCase(chapterBean.version_id) &&
                                workInfo.mHistoryChapter.chapter_id.equalsIgnoreCase(chapterBean.chapter_id)) {
                            cholder.nameViews[i].setSelected(true);
                        } else {
                            cholder.nameViews[i].setSelected(false);
                        }
                        cholder.nameViews[i].setText(chapterBean.chapter_name);
                        cholder.containers[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap stores the chapter as history and redraws so the
                                // highlight moves, then hands the chapter to read. workInfo is
                                // shared, so setHistoryChapter and rebuildItems see the new value.
                                workInfo.mHistoryChapter = chapterBean;
                                notifyDataSetChanged();
                                chapterBean.read(holder.itemView.getContext(), workInfo);
                            }
                        });
                    } else {
                        cholder.containers[i].setVisibility(View.INVISIBLE);
                        cholder.containers[i].setOnClickListener(null);
                    }
                }
                // Compares against getItemCount, so in capped mode the fourth entry counts as the
                // last row. With an 8dp padding that row gets 16dp at the bottom.
                if (position == getItemCount() - 1) {
                    cholder.itemView.setPadding(cholder.itemView.getPaddingLeft(), cholder.itemView.getPaddingTop(),
                            cholder.itemView.getPaddingRight(), padding * 2);
                } else {
                    cholder.itemView.setPadding(cholder.itemView.getPaddingLeft(), cholder.itemView.getPaddingTop(),
                            cholder.itemView.getPaddingRight(), padding);
                }

                break;
            case 1: // version
                WorkVersionBean workVersion = (WorkVersionBean) this.items.get(position);
                VersionHolder versionHolder = (VersionHolder) holder;
                versionHolder.titleView.setText(workVersion.version_name);
                // The header layout also uses VersionHolder and has no order checkbox, so
                // orderCheck can be null.
                if (versionHolder.orderCheck != null) {
                    versionHolder.orderCheck.setChecked(ascending);
                    versionHolder.orderCheck.setText(ascending ? R.string.orde_asc : R.string.orde_desc);
                }
                break;
            case 2:
                VersionHolder numHolder = (VersionHolder) holder;
                // The total shown comes from workInfo.max_chapter_num, not from the number of
                // chapters in items.
                numHolder.titleView.setText("共" + workInfo.max_chapter_num + "话");
                break;
        }
    }


    /**
     * Requires setData to have supplied workInfo first, because workInfo is dereferenced without a
     * check.
     */
    public void setHistoryChapter(WorkChapterBean chapterBean) {
        this.workInfo.mHistoryChapter = chapterBean;
        notifyDataSetChanged();
    }
    public void setData(WorkInfoBean workInfo, WorkSourceBean workSource) {
        this.workInfo = workInfo;
        this.workSource = workSource;
        // Holds the index in items of the row containing the history chapter, already shifted for
        // the header, or -1.
        int historyPos = rebuildItems();
        if (recyclerView != null) {
            // The > 0 test excludes -1 (no history found) and index 0, which is already at the
            // top. The index must also be below getItemCount. Example: a history row at index 6
            // scrolls in mode 2 with 12 entries, but not in capped mode, where the count is 4.
            if (historyPos > 0 && historyPos < getItemCount()) {
                int pos;
                if (recyclerView instanceof XRecyclerView) {
                    pos = ((XRecyclerView) recyclerView).convertPosition(historyPos);
                } else {
                    pos = historyPos;
                }
                recyclerView.scrollToPosition(pos);
            }
        }
    }

    /**
     * Clears items before the early return, so missing data still redraws as an empty list, and
     * the method returns -1.
     */
    public int rebuildItems() {
        items.clear();
        if(workInfo == null || workSource == null || workSource.mVersionList.isEmpty()){
            notifyDataSetChanged();
            return -1;
        }
        int historyIndex = -1;
        for (WorkVersionBean version : workSource.mVersionList) {
            items.add(version);
            if(version.mChapterList.isEmpty()){
                continue;
            }
            // This is ceiling division. Example: 10 chapters give 10 / 4 = 2 plus 1 = 3 rows,
            // taken as sublists [0,4), [4,8) and [8,10).
            int rows = version.mChapterList.size() % 4 == 0 ? version.mChapterList.size() / 4 : version.mChapterList.size() / 4 + 1;
            for (int j = 0; j < rows; j++) {
                List<WorkChapterBean> sectionList = version.mChapterList.subList(j * 4, j == rows - 1 ?
                        version.mChapterList.size() : (j + 1) * 4);
                items.add(sectionList);
                if(sectionList ==null || sectionList.size() <= 0){
                    continue;
                }
                for (WorkChapterBean chapter : sectionList) {
                    if (workInfo.mHistoryChapter != null &&
                            workInfo.mHistoryChapter.version_id.equalsIgnoreCase(chapter.version_id) &&
                            workInfo.mHistoryChapter.chapter_id.equalsIgnoreCase(chapter.chapter_id)) {
                        // The row index is items.size() - 1 because the sublist was just appended.
                        // If several chapters match, the last match wins.
                        historyIndex = items.size() - 1;
                    }
                }
            }
        }
        if (displayMode == 2 && items.size() > 0) {
            // Inserting the header shifts every index by one. A missing history (-1) becomes 0,
            // which setData's > 0 test still treats as no scroll.
            items.add(0, 0);
            historyIndex += 1;
        }
        notifyDataSetChanged();
        return historyIndex;
    }

    @Override
    public int getItemViewType(int position) {
        // An Integer gives the header type 2, a WorkVersionBean gives type 1, and anything else,
        // meaning a chapter sublist, gives type 0.
        Object o = items.get(position);
        if (o instanceof Integer) {
            return 2;
        } else if (o instanceof WorkVersionBean) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 1) {
            return new VersionHolder(inflater.inflate(R.layout.item_detail_section_group, parent, false));
        } else if (viewType == 2) {
            return new VersionHolder((ViewGroup) (inflater.inflate(R.layout.item_chapter_header, parent, false)));
        } else {
            // ChapterGroupHolder needs a ViewGroup root whose first four children are the chapter
            // slots.
            return new ChapterGroupHolder((ViewGroup) inflater.inflate(R.layout.item_detail_chapter, parent, false));
        }
    }

    /**
     * Reverses each version's chapter list in place, which changes the shared workSource, and then
     * regroups the rows from the new order. The history index returned by rebuildItems is ignored
     * here, so no scroll follows the reversal.
     */
    public void reverseOrder() {
        if(workSource == null || workSource.mVersionList.isEmpty()){
            rebuildItems();
            return;
        }
        for (WorkVersionBean version : workSource.mVersionList) {
            if(version.mChapterList.isEmpty()){
                continue;
            }
            Collections.reverse(version.mChapterList);
        }
        rebuildItems();
    }

    /**
     * Stored as a String on workInfo, with no redraw. The value is dropped if it arrives before
     * setData.
     */
    public void setCommentNum(int comment_num) {
        if (workInfo != null) {
            workInfo.comment_num = String.valueOf(comment_num);
        }
    }

    /**
     * Does not rebuild items, so the mode 2 header only appears or disappears at the next
     * rebuildItems.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * Returns true only when the visible count is exactly 4 and there are either more entries, or
     * the fourth entry is a version or a full row of four. Example: [version, row4, row4, row2]
     * gives false, [version, row4, row4, row4] gives true, and five entries give true.
     */
    public boolean hasFullPage() {
        boolean hasPage = false;
        if (getItemCount() == 4) {
            if (items.size() > 4) {
                hasPage = true;
            } else {
                Object o = items.get(3);
                if (o instanceof WorkVersionBean) {
                    hasPage = true;
                } else if (o instanceof List) {
                    List list = (List) o;
                    hasPage = list.size() == 4;
                }
            }
        }
        return hasPage;
    }

    /**
     * Serves both the version title layout and the count header layout. orderCheck exists only
     * when the layout contains viewOrder.
     */
    class VersionHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox orderCheck;

        public VersionHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.text);
            orderCheck = (CheckBox) v.findViewById(R.id.viewOrder);
            if (orderCheck != null) {
                orderCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag, reverses the lists and updates this checkbox right away.
                        // rebuildItems also notifies, so other bound version rows are rebound with
                        // the new state.
                        ascending = !ascending;
                        reverseOrder();
                        orderCheck.setChecked(ascending);
                        orderCheck.setText(ascending ? R.string.orde_asc : R.string.orde_desc);
                    }
                });
            }
        }
    }

    /**
     * The layout's root must have at least four children, each holding a text view and an img
     * view.
     */
    class ChapterGroupHolder extends RecyclerView.ViewHolder {
        TextView[] nameViews = new TextView[4];
        ImageView[] imageViews = new ImageView[4];
        View[] containers = new View[4];

        public ChapterGroupHolder(ViewGroup view) {
            super(view);
            for (int i = 0; i < 4; i++) {
                nameViews[i] = (TextView) view.getChildAt(i).findViewById(R.id.text);
                imageViews[i] = (ImageView) view.getChildAt(i).findViewById(R.id.img);
                containers[i] = view.getChildAt(i);
            }
        }
    }
}
