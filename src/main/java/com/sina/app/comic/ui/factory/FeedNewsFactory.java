/*
 * Renders news entries in a feed list: the factory claims NewsBean items and creates a FeedItem
 * row for them. On each bind the row fills in the title, source, time and comment count, and shows
 * a content block only when the entry has reposted text or an image array. Tapping the comment
 * count opens the comment screen and subscribes the row to the RxBus COMMENT_SUCCESS tag;
 * commentSuccess then adds the reported count and unsubscribes. The news and newsPosition fields
 * carry the tapped entry between those two calls, and a non-null news marks the row as subscribed.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sina.app.comic.net.bean.info.NewsBean;
import com.sina.app.comic.ui.activity.CommentActivity;
import com.sina.app.comic.ui.activity.RelatedActivity;
import com.sina.app.comic.ui.adapter.ImageGridAdapter;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.TimeUtils2;
import com.sina.app.comic.view.NineGridView;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.Arrays;

public class FeedNewsFactory extends base.adapter.item.ItemFactory {
    @Override
    public boolean isForViewType(Object item) {
        return item instanceof NewsBean;
    }


    @Override
    public FeedItem createItem(ViewGroup parent) {
        return new FeedItem(R.layout.item_desc_info_frag, parent);
    }

    @SuppressWarnings("ALL")
    public class FeedItem extends base.adapter.item.BaseItem<NewsBean> {
        // 总布局
        @BindView(R.id.llclient)
        LinearLayout llclient;
        // 标题
        @BindView(R.id.textTitle)
        TextView textTitle;
        // 来自
        @BindView(R.id.textFrom)
        TextView textSource;
        // 时间
        @BindView(R.id.textDate)
        TextView textTime;
        // 文字内容
        @BindView(R.id.textDesc)
        TextView textOrigin;
        //分隔线
        @BindView(R.id.news_divider)
        View mDividerView;
        // 上传图片容器 GirdView
        @BindView(R.id.nineGridView)
        NineGridView mGridView;
        // 评论
        @BindView(R.id.textComment)
        TextView mTextComment;
        // 相关作品
        @BindView(R.id.textRelatedWorks)
        TextView mTextRelatedWorks;

        /**
         * The entry whose comment screen was last opened from this row; commentSuccess adds the
         * posted count to its comment_num.
         */
        private NewsBean news;
        /**
         * Compared against the position in each COMMENT_SUCCESS bundle.
         */
        private int newsPosition;

        /**
         * Made once per row on the first bind and reused for both text views.
         */
        private LinkTextHelper textHelper;

        Context context;
        View rootView;

        public FeedItem(int layoutRes, ViewGroup parent) {
            super(layoutRes, parent);
        }

        @Override
        protected void bindViews() {
            rootView = getItemView();
            ButterKnife.bind(this, rootView);
        }

        @Override
        protected void onInit(Context context) {
            this.context = context;
        }

        @Override
        protected void onBindData(int position, NewsBean item) {
            // Listeners are replaced on every bind, so a recycled row's clicks act on the entry
            // now bound.
            mTextComment.setOnClickListener(v -> onCommentClick(item, position, v));
            // Related works are offered only when product_nums is above zero; otherwise the button
            // is hidden.
            if (item.product_nums > 0) {
                mTextRelatedWorks.setVisibility(View.VISIBLE);
                mTextRelatedWorks.setOnClickListener(v -> onRelatedClick(item, v));
            } else {
                mTextRelatedWorks.setVisibility(View.GONE);
            }

            if (item != null) {
                textTitle.setText(item.content);
                if (textHelper == null)
                    textHelper = new LinkTextHelper(context);
                textHelper.setUrlClickable(textTitle);

                // The source line stays empty when the user name is empty or the literal text
                // "null"; otherwise it reads "来自: " plus the name.
                String textFrom = "";
                if (!TextUtils.isEmpty(item.weibo_user_name) && !item.weibo_user_name.equals("null")) {
                    textFrom = "来自: " + item.weibo_user_name;
                }
                textSource.setText(textFrom);
                textTime.setText(TimeUtils2.formatTimestamp(item.create_time));
                // comment_num goes through formatCountWan before display, the same as after a
                // comment is posted.
                mTextComment.setText(TimeUtils2.formatCountWan(item.comment_num));

                // Becomes true if reposted text or an image array is present; it decides whether
                // llclient is shown.
                boolean isVisible = false;

                // Reposted text gets the tinted background, the divider and clickable links;
                // without it those are hidden and the background is made transparent, so recycled
                // rows do not keep the tint.
                if (!TextUtils.isEmpty(item.retweeted_content)) {
                    llclient.setBackgroundColor(ContextCompat.getColor(context, R.color.feed_item_bg));
                    mDividerView.setVisibility(View.VISIBLE);
                    isVisible = true;
                    textOrigin.setVisibility(View.VISIBLE);
                    textOrigin.setText(item.retweeted_content);
                    if (textHelper == null)
                        textHelper = new LinkTextHelper(context);
                    textHelper.setUrlClickable(textOrigin);
                } else {
                    textOrigin.setVisibility(View.GONE);
                    mDividerView.setVisibility(View.GONE);
                    llclient.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }

                // A non-null image array, even an empty one, counts as content. A new grid adapter
                // is made on each bind; without images the grid is emptied.
                if (item.imgArray != null) {
                    isVisible = true;
                    // The grid always uses three columns.
                    mGridView.setNumColumns(3);
                    ImageGridAdapter mGridAdapter = new ImageGridAdapter(context, Arrays.asList(item.imgArray));
                    mGridView.setAdapter(mGridAdapter);
                } else {
                    mGridView.setAdapter(null);
                }

                if (isVisible) {
                    llclient.setVisibility(View.VISIBLE);
                } else {
                    llclient.setVisibility(View.GONE);
                }

            }
        }

        /**
         * 点击评论回调
         */
        void onCommentClick(NewsBean item, int position, View v) {
            // The tap is reported as an analytics event before anything else.
            TCAgent.onEvent(context, AppContext.getString(R.string.feed_comment));
            // Subscribes just before opening the comment screen so COMMENT_SUCCESS can update this
            // row's count, unless a screen opened from this row has yet to answer. The handler
            // unsubscribes after the event of that screen.
            if (this.news == null) RxBus.get().register(this);

            this.news = item;
            this.newsPosition = position;
            // The same position is kept in newsPosition, which commentSuccess compares against the
            // event bundle.
            CommentActivity.launch(context, "news", item.news_id, position);
        }

        /**
         * 点击相关作品回调
         */
        void onRelatedClick(NewsBean item, View v) {
            TCAgent.onEvent(context, AppContext.getString(R.string.feed_related));
            RelatedActivity.start(context, item.news_id);
        }

        /**
         * Adds the posted count to the remembered news and redraws it while the row still shows
         * it. For example, 12 comments plus a num of 1 shows 13. Events of other positions are
         * left to their rows; after its own the row unsubscribes.
         */
        @Subscribe(tags = {@Tag("COMMENT_SUCCESS")})
        public void commentSuccess(Bundle params) {
            if (params.getInt("position") != newsPosition) return;
            int addNum = params.getInt("num");
            news.comment_num += addNum;
            // Identity check: a recycled row bound to another entry keeps that entry's count,
            // while the stored bean still receives the addition.
            if (mTextComment != null && getData() == news) {
                mTextComment.setText(TimeUtils2.formatCountWan(news.comment_num));
            }

            // Unregistering happens only after a matching event; unmatched events return above and
            // leave the row subscribed.
            RxBus.get().unregister(this);
            // Clearing news lets the next comment tap register the row again.
            news = null;
        }
    }
}
