/*
 * Builds rows for UserMoreBean search results that show the avatar, a gender icon and a masked
 * nickname. Tapping the row logs an analytics event and opens the user's homepage. Tapping the
 * type icon starts a chat. Both actions show a toast instead when the nickname matches the current
 * user. Starting a chat also needs a login; otherwise a BaseActivity context is asked to show its
 * login dialog.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.adapter.item.BaseItem;
import base.adapter.item.ItemFactory;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.search.more.UserMoreBean;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.ui.activity.SendChatActivity;
import com.sina.app.comic.ui.callback.Listener;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class ItemSearchUserFactory extends ItemFactory {
    private Listener listener;

    public SearchUserItem createSearchUserItem(ViewGroup parent) {
        return new SearchUserItem(R.layout.item_user_more, parent);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public boolean isForViewType(Object item) {
        return item instanceof UserMoreBean;
    }

    @Override
    public BaseItem createItem(ViewGroup parent) {
        return createSearchUserItem(parent);
    }

    class SearchUserItem extends BaseItem<UserMoreBean> {
        @BindView(R.id.imageIcon)
        ImageView mImageIcon;    //头像
        @BindView(R.id.imageGender)
        ImageView mImageGender;  //性别
        @BindView(R.id.textName)
        TextView mTextName;       //昵称
        @BindView(R.id.imageType)
        ImageView mImageType;

        private Context context;
        /**
         * Cached in bindViews so onBindData can attach its listener without another lookup.
         */
        private View itemView;

        public SearchUserItem(int resId, ViewGroup parent) {
            super(resId, parent);
        }

        @Override
        protected void bindViews() {
            itemView = getItemView();
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onInit(Context context) {
            // Kept for the click handlers, which need it to start activities and show toasts.
            this.context = context;
        }

        @Override
        protected void onBindData(int position, UserMoreBean pair) {
            // Listeners are set again on each bind so the lambdas capture the current bean; a
            // recycled row would otherwise open the previous user.
            itemView.setOnClickListener(v -> openHomepage(pair, v));
            ImageLoaderUtils.loadHeaderImage(context, pair.user_avatar, R.mipmap.bg_image_avatar_default, mImageIcon);
            mImageGender.setVisibility(View.VISIBLE);
            // Codes 1 to 5 each pick an icon. Any other value, such as 0, hides the view so a
            // recycled row does not keep an old icon.
            if (pair.user_gender == 1) {
                mImageGender.setBackgroundResource(R.mipmap.ic_comment_man);
            } else if (pair.user_gender == 2) {
                mImageGender.setBackgroundResource(R.mipmap.ic_comment_girl);
            } else if (pair.user_gender == 3) {
                mImageGender.setBackgroundResource(R.mipmap.ic_comment_transsexual);
            } else if (pair.user_gender == 4) {
                mImageGender.setBackgroundResource(R.mipmap.ic_comment_futa);
            } else if (pair.user_gender == 5) {
                mImageGender.setBackgroundResource(R.mipmap.ic_comment_philosopher);
            } else {
                mImageGender.setVisibility(View.GONE);
            }
            // Masking affects only the display; isMe still compares the raw nickname.
            mTextName.setText(StringUtils.maskPhoneNumber(pair.user_nickname));
            mImageType.setOnClickListener(v -> startChat(pair, v));
        }

        void startChat(UserMoreBean pair, View v) {
            // The self check compares nicknames, not ids, and runs before the login check, so a
            // match shows the toast even when logged out.
            if (!UserInfo.isMe(pair.user_nickname)) {
                if (UserInfo.isLogin()) {
                    SendChatActivity.start(context, pair.user_id);
                } else {
                    // If the context is not a BaseActivity, a logged-out tap does nothing.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showLoginDialog(2, null);
                    }
                }
            } else {
                ToastUtils.show(context, context.getString(R.string.comment_plane_self));
            }
        }

        void openHomepage(UserMoreBean pair, View v) {
            // The event is logged on every tap, before the self check, so taps on one's own entry
            // are counted too.
            TCAgent.onEvent(context, AppContext.getString(R.string.search_result));
            if (UserInfo.isMe(pair.user_nickname)) {
                ToastUtils.show(context, context.getString(R.string.comment_plane_self));
            } else {
                PersonalHomepageActivity.launch(context, pair.user_id);
            }
        }
    }
}
