/*
 * Creates and binds list rows for BaseReadBean data, using the item_subscriber layout. Each row
 * reads the factory's adapter and its showSubscriber flag while binding and on clicks. Select mode
 * comes from the adapter, so a click on a row either toggles its selection or opens the work's
 * detail page. Works that are not normal show the down overlay and hide both badges.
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

import com.sina.app.comic.net.bean.BaseReadBean;
import com.sina.app.comic.net.bean.SubscribeBean;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.adapter.common.SelectableListAdapter;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.vdm.app.comic.R;

/**
 * 作品阅读信息Item
 */

public class ItemWorkReadInfoFactory extends ItemFactory {

    /**
     * Read on each bind rather than when the item is created, so a change takes effect only on
     * rows bound afterwards.
     */
    private boolean showSubscriber = false;

    class WorkReadInfoItem extends BaseItem<BaseReadBean> {

        @BindView(R.id.imgNew)
        ImageView mImgNew;
        @BindView(R.id.imgSubScriber)
        ImageView mImgSubScriber;
        @BindView(R.id.imgPoster)
        ImageView mImgPoster;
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

        public WorkReadInfoItem(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        protected void onBindData(int position, BaseReadBean data) {
            // The checkbox mirrors the bean's own isSelcted flag, so the selection survives the
            // row being bound again.
            if (isInSelectMode()) {
                mImgCheck.setVisibility(View.VISIBLE);
                mImgCheck.setSelected(data.isSelcted);
            } else {
                mImgCheck.setVisibility(View.GONE);
            }
            ImageLoaderUtils.loadImageOrDefault(getItemView().getContext(), data.workInfo.cover, R.mipmap.bg_image_default, mImgPoster);
            mTextName.setText(data.workInfo.name);

            // Empty or null names set an empty string instead of leaving the view alone, so text
            // from an earlier binding never lingers; a chapter named Ch 5 shows as 看到 Ch 5.
            if (!TextUtils.isEmpty(data.read_chapter_name)) {
                mTextBrief.setText("看到 " + data.read_chapter_name);
            } else {
                mTextBrief.setText("");
            }

            if (!TextUtils.isEmpty(data.modify_chapter_name)) {
                mTextProgress.setText("更新 " + data.modify_chapter_name);
            } else {
                mTextProgress.setText("");
            }

            // Normal works are always clickable. The subscriber badge shows only while
            // showSubscriber is on, and the new badge only for SubscribeBean data.
            if (data.workInfo.isNomal()) {
                mDownView.setVisibility(View.GONE);
                getItemView().setEnabled(true);
                if (showSubscriber) {
                    mImgSubScriber.setVisibility(data.isHot() ? View.VISIBLE : View.GONE);
                } else {
                    mImgSubScriber.setVisibility(View.GONE);
                }
                if (data instanceof SubscribeBean && ((SubscribeBean) data).isNew()) {
                    mImgNew.setVisibility(View.VISIBLE);
                } else {
                    mImgNew.setVisibility(View.GONE);
                }
            } else {
                // Works that are not normal hide both badges, whatever showSubscriber says.
                mDownView.setVisibility(View.VISIBLE);
                // 已下架的作品只在选择模式下可点击
                getItemView().setEnabled(isInSelectMode());
                mImgSubScriber.setVisibility(View.GONE);
                mImgNew.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onInit(Context context) {
            // Set once here, but getData is read at click time, so the handler always acts on the
            // bean currently bound.
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInSelectMode()) {
                        // The flag is flipped on the bean itself and the checkbox is updated in
                        // place, then the adapter gets the row position and the new state.
                        getData().isSelcted = !getData().isSelcted;
                        mImgCheck.setSelected(getData().isSelcted);
                        ((SelectableListAdapter) ItemWorkReadInfoFactory.this.getAdapter()).dispatchSelectChange(getItemPosition(), getData().isSelcted);
                    } else {
                        DetailActivity.startByTypeAndId(getItemView().getContext(), getData().work_type, getData().work_id);
                    }
                }
            });
        }

        @Override
        protected void bindViews() {
            // The @BindView fields stay null until this runs, and both onBindData and the click
            // handler dereference them.
            ButterKnife.bind(this, getItemView());
        }

        /**
         * False whenever the adapter is not a SelectableListAdapter, so the cast in the click
         * handler runs only after this check has passed.
         */
        public boolean isInSelectMode() {
            return ItemWorkReadInfoFactory.this.getAdapter() instanceof SelectableListAdapter
                    && ((SelectableListAdapter) ItemWorkReadInfoFactory.this.getAdapter()).isSelectMode();
        }
    }

    @Override
    public boolean isForViewType(Object data) {
        // Also matches subclasses such as SubscribeBean, which is why onBindData tests for
        // SubscribeBean before it shows the new badge.
        return data instanceof BaseReadBean;
    }

    @Override
    public BaseItem createItem(ViewGroup parent) {
        return createWorkReadInfoItem(parent);
    }

    public WorkReadInfoItem createWorkReadInfoItem(ViewGroup parent) {
        // The item_subscriber layout must contain every id the item binds, or the required-view
        // lookup fails.
        return new WorkReadInfoItem(R.layout.item_subscriber, parent);
    }

    public ItemWorkReadInfoFactory setShowSubscriber(boolean showSubscriber) {
        this.showSubscriber = showSubscriber;
        return this;
    }

}
