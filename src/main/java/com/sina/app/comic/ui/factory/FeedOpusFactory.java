/*
 * Renders work-update entries in a feed list: the factory claims WorkInfoBean items and builds a
 * FeedOPusItem row for each. Binding shows the feed title, a formatted time, the cover image and a
 * label for the work type, and makes the whole row open the work's detail screen.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.TimeUtils2;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class FeedOpusFactory extends base.adapter.item.ItemFactory {

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof WorkInfoBean;
    }

    @Override
    public FeedOPusItem createItem(ViewGroup parent) {
        return new FeedOPusItem(R.layout.item_update_info_frag, parent);
    }

    @SuppressWarnings("ALL")
    public class FeedOPusItem extends base.adapter.item.BaseItem<WorkInfoBean> {

        Context context;
        View rootView;
        @BindView(R.id.imgPoster)
        ImageView mImgPoster;
        @BindView(R.id.textDate)
        TextView textTime;
        @BindView(R.id.textName)
        TextView textName;
        @BindView(R.id.imgTag)
        ImageView mImgTag;


        public FeedOPusItem(int layoutRes, ViewGroup parent) {
            super(layoutRes, parent);
        }

        @Override
        protected void bindViews() {
            rootView = getItemView();
            ButterKnife.bind(this,rootView);
        }

        @Override
        protected void onInit(Context context) {
            // The stored context is used by the click handler and by image loading.
            this.context = context;
        }

        @Override
        protected void onBindData(int position, final WorkInfoBean item) {
            // A new listener is set on every bind and captures the final item, so a recycled row
            // opens the entry it now shows; the tap is reported with the work's name before the
            // detail screen opens.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(context, AppContext.getString(R.string.feed_work_update),item.name);
                    DetailActivity.start(context, item);
                }
            });

            // The row shows feed_info_title, not name; name only goes into the analytics event.
            textName.setText(item.feed_info_title);

            String create_time = "";
            // Prefers create_time; when it is null or empty, update_time is formatted instead.
            if (!TextUtils.isEmpty(item.create_time)) {
                create_time = TimeUtils2.formatTimestamp(item.create_time);
            } else {
                create_time = TimeUtils2.formatTimestamp(item.update_time);
            }
            textTime.setText(create_time);
            // Passes bg_image_default as the default image for the poster.
            ImageLoaderUtils.loadImageOrDefault(context,
                    item.cover, R.mipmap.bg_image_default, mImgPoster);

            // Types other than these three clear the tag.
            if ("comic".equals(item.type)) {//漫画
                mImgTag.setBackgroundResource(R.mipmap.icon_label_comic);
            }else if ("anime".equals(item.type)) {//动画
                mImgTag.setBackgroundResource(R.mipmap.icon_label_animation);
            }else if ("novel".equals(item.type)) {//小说
                mImgTag.setBackgroundResource(R.mipmap.icon_label_novel);
            } else {
                mImgTag.setBackgroundResource(0);
            }
        }
    }
}
