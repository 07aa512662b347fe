/*
 * Shows a two-sided chat thread in a RecyclerView. Each ChatItemBean's isMe flag picks view type
 * 1, a right row filled from the logged-in user's stored profile, or view type 0, a left row
 * filled from the message's own sender fields. createItemView inflates the layout for that type,
 * and bindItemView casts the holder by the same type and calls its bind. Both row kinds mask the
 * nickname through StringUtils, load the avatar with a default image, make links in the message
 * clickable and show a relative time. setChatList must run before the list is sized, because
 * getDataCount reads chatList directly.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.ChatItemBean;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.utils.GenderIconUtils;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.TimeUtils2;
import com.sina.app.comic.view.AutoSplitTextView;
import com.vdm.app.comic.R;

import java.util.List;

public class MyPlaneChatAdapter extends ClickRvAdapter {

    private Context context;

    /**
     * The context is used for inflating rows, loading images, building the link helper and
     * launching the homepage screen.
     */
    public MyPlaneChatAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view = null;
        // Only 0 and 1 arrive here, because getItemViewType returns no other value.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_myplane_left, parent, false);
                vh = new ItemViewLeftHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_myplane_right, parent, false);
                vh = new ItemViewRightHolder(view);
                break;
        }
        return vh;
    }

    private List<ChatItemBean> chatList;

    /**
     * Stores the given list reference as is and redraws every row; each bind reads from this same
     * list.
     */
    public void setChatList(List<ChatItemBean> chatList) {
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return chatList.size();
    }

    // 1: message sent by the current user (right side), 0: received message (left side)
    @Override
    public int getItemViewType(int position) {
        return this.chatList.get(position).isMe ? 1 : 0;
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        // Deriving the type again from the position keeps the cast in step with the holder that
        // createItemView made for that type. For example, an isMe item always gets an
        // ItemViewRightHolder.
        switch (getItemViewType(position)) {
            case 0:
                ((ItemViewLeftHolder) holder).bind(position);
                break;
            case 1:
                ((ItemViewRightHolder) holder).bind(position);
                break;
        }

    }

    class ItemViewRightHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.planeAvatarRight)
        ImageView planeAvatarRight;
        @BindView(R.id.imgRightGender)
        ImageView mImgRightGender;
        @BindView(R.id.planeNameRight)
        TextView planeNameRight;
        @BindView(R.id.planePushMessageRight)
        AutoSplitTextView mPlanePushMessageRight;
        @BindView(R.id.planePushTimeRight)
        TextView mPlanePushTimeRight;
        private LinkTextHelper textSplitter;

        public ItemViewRightHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * In a right row only content and create_time come from the item. Name, gender and avatar
         * come from UserInfo.getUserInfo(), so every right row shows the current user.
         */
        public void bind(int position) {

            UserInfo userInfo = UserInfo.getUserInfo();
            String user_avatar = userInfo.user_avatar;
            int user_gender = userInfo.user_gender;
            String user_nickname = userInfo.user_nickname;

            ChatItemBean item = chatList.get(position);
            planeNameRight.setText(StringUtils.maskPhoneNumber(user_nickname));
            // The int gender is turned into its decimal text before the icon lookup, so 1 becomes
            // "1".
            mImgRightGender.setBackgroundResource(GenderIconUtils.getCommentIconRes(user_gender + ""));

            ImageLoaderUtils.loadHeaderImage(context, user_avatar, R.mipmap.bg_image_avatar_default, planeAvatarRight);
            mPlanePushMessageRight.setText(item.content);
            // One LinkTextHelper is made per holder and then reused whenever RecyclerView rebinds
            // the holder to another position.
            if (textSplitter == null) {
                textSplitter = new LinkTextHelper(context);
            }
            textSplitter.setUrlClickable(mPlanePushMessageRight);
            mPlanePushTimeRight.setText(TimeUtils2.formatRelativeTimestamp(item.create_time));
        }
    }

    class ItemViewLeftHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.planeAvatarLeft)
        ImageView planeAvatarLeft;
        @BindView(R.id.imgPlaneGender)
        ImageView mImgPlaneGender;
        @BindView(R.id.planeNameLeft)
        TextView mPlaneNameLeft;
        @BindView(R.id.planePushMessageLeft)
        AutoSplitTextView mPlanePushMessageLeft;
        @BindView(R.id.planePushTimeLeft)
        TextView mPlanePushTimeLeft;
        private LinkTextHelper textSplitter;

        public ItemViewLeftHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Left rows take the nickname, gender and avatar from the item itself. The position is
         * final so that the click listener below can read it.
         */
        public void bind(final int position) {
            ChatItemBean item = chatList.get(position);
            mPlaneNameLeft.setText(StringUtils.maskPhoneNumber(item.user_nickname));
            mImgPlaneGender.setBackgroundResource(GenderIconUtils.getCommentIconRes(item.user_gender));

            ImageLoaderUtils.loadHeaderImage(context, item.user_avatar, R.mipmap.bg_image_avatar_default, planeAvatarLeft);
            mPlanePushMessageLeft.setText(item.content);
            if (textSplitter == null) {
                textSplitter = new LinkTextHelper(context);
            }
            textSplitter.setUrlClickable(mPlanePushMessageLeft);
            mPlanePushTimeLeft.setText(TimeUtils2.formatRelativeTimestamp(item.create_time));

            // Each bind installs a new listener in place of the previous one. At click time it
            // reads from_uid from chatList at the bound position and opens that user's homepage
            // only when the id is not empty.
            planeAvatarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String from_uid = chatList.get(position).from_uid;
                    if(!StringUtils.isEmpty(from_uid)){
                        PersonalHomepageActivity.launch(context, from_uid);
                    }
                }
            });
        }
    }
}
