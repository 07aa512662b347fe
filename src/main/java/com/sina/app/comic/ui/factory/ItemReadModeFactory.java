/*
 * Builds rows for ReadModel entries that show the cover, name and last-read chapter. The adapter
 * decides how a row behaves. With a SelectableListAdapter in select mode, the row shows a check
 * box and a tap toggles the entry's selected flag and reports it back; otherwise a tap opens the
 * detail screen. setSubscriberMode, chained on the factory, decides whether the hot badge is
 * updated.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.adapter.item.BaseItem;
import base.adapter.item.ItemFactory;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.adapter.common.SelectableListAdapter;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.vdm.app.comic.R;

public class ItemReadModeFactory extends ItemFactory {
    /**
     * Read on every bind, so it should be set before rows are bound; while false the subscriber
     * badge is left untouched.
     */
    private boolean subscriberMode = false;

    public WorkReadInfoItem createWorkReadInfoItem(ViewGroup parent) {
        return new WorkReadInfoItem(R.layout.item_subscriber, parent);
    }

    public ItemReadModeFactory setSubscriberMode(boolean subscriberMode) {
        this.subscriberMode = subscriberMode;
        return this;
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof ReadModel;
    }

    @Override
    public BaseItem createItem(ViewGroup parent) {
        return createWorkReadInfoItem(parent);
    }

    class WorkReadInfoItem extends BaseItem<ReadModel> {

        @BindView(R.id.imgPoster)
        ImageView mImgPoster;
        @BindView(R.id.imgSubScriber)
        ImageView mImgSubScriber;
        @BindView(R.id.imgNew)
        ImageView mImgNew;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textProgress)
        TextView mTextProgress;
        @BindView(R.id.textBrief)
        TextView mTextBrief;
        @BindView(R.id.imgCheck)
        ImageView mImgCheck;
        @BindView(R.id.groupDown)
        View mDownView;

        public WorkReadInfoItem(int resId, ViewGroup parent) {
            super(resId, parent);
        }

        @Override
        protected void bindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onInit(Context context) {
            // getData() is read at click time, so a recycled row acts on the model it was last
            // bound to.
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectionMode()) {
                        // Flips the flag on the model itself so the choice survives scrolling and
                        // rebinding, then updates the tick and tells the adapter which position
                        // changed.
                        getData().isSelcted = !getData().isSelcted;
                        mImgCheck.setSelected(getData().isSelcted);
                        ((SelectableListAdapter) ItemReadModeFactory.this.getAdapter())
                                .dispatchSelectChange(getItemPosition(), getData().isSelcted);
                    } else {
                        DetailActivity.startByTypeAndId(getItemView().getContext(), getData().workType, getData().workId);
                    }

                }
            });
        }

        @Override
        protected void onBindData(int position, ReadModel model) {
            if (isSelectionMode()) {
                mImgCheck.setVisibility(View.VISIBLE);
                mImgCheck.setSelected(model.isSelcted);
            } else {
                // Hiding the check box outside select mode keeps a recycled row from showing a
                // stale tick.
                mImgCheck.setVisibility(View.GONE);
            }
            ImageLoaderUtils.loadImageOrDefault(getItemView().getContext(), model.workCover, R.mipmap.bg_image_default, mImgPoster);
            mTextName.setText(model.workName);

            if (subscriberMode) {
                // Only set in subscriber mode; otherwise the badge keeps the visibility the layout
                // or an earlier bind gave it.
                mImgSubScriber.setVisibility(model.isHot() ? View.VISIBLE : View.GONE);
            }

            // Example: chapterName "Ch 3" shows "看到 Ch 3". A null or empty name clears the text so
            // the previous work's chapter does not linger.
            if (!TextUtils.isEmpty(model.chapterName)) {
                mTextBrief.setText("看到 " + model.chapterName);
            } else {
                mTextBrief.setText("");
            }

            // Progress, the new badge and the down group are reset on every bind, since this row
            // shows none of them.
            mTextProgress.setText("");
            mImgNew.setVisibility(View.GONE);
            mDownView.setVisibility(View.GONE);

        }

        // 适配器处于多选模式时显示勾选框
        public boolean isSelectionMode() {
            // False for any other adapter type, so the row then acts as a plain link.
            return ItemReadModeFactory.this.getAdapter() instanceof SelectableListAdapter
                    && ((SelectableListAdapter) ItemReadModeFactory.this.getAdapter()).isSelectMode();
        }
    }
}
