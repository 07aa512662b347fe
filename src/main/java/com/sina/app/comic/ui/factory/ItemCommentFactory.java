/*
 * Supplies list rows for WorkCommentBean items. Each row shows a comment's author, time, linkified
 * text and like count, and routes taps to likes, follows, paper plane messages, copying and
 * reporting. onBindData fills the views from the bean and wires every listener to that bean. The
 * bean holds the state shared by the click handlers and the network callbacks: isLaud, zan_num,
 * zanId, isHttp and isFollow. Likes and unlikes update the view first and are rolled back in the
 * error callbacks. When a logged-out user picks follow, plane or like, showLoginDialog gets an
 * action code (1, 2 or 4) that onLoginCallback replays later.
 */
package com.sina.app.comic.ui.factory;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.adapter.item.BaseItem;
import base.adapter.item.ItemFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.WorkCommentBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.CommentActivity;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.FeedbackActivity;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.ui.activity.SendChatActivity;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.Md5Utils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.TimeUtils2;
import com.sina.app.comic.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemCommentFactory extends ItemFactory {

    public CommentItem createItem(ViewGroup parent) {
        return new CommentItem(R.layout.item_detail_comment, parent);
    }

    @Override
    public boolean isForViewType(Object o) {
        // Claims every WorkCommentBean in the adapter's data, subclasses included, and nothing
        // else.
        return o instanceof WorkCommentBean;
    }

    /**
     * Comment row showing the author, time, text and like count, with follow, paper plane, copy
     * and report actions. onInit casts the context to BaseActivity, so rows must be
     * created under one.
     */
    public static class CommentItem extends BaseItem<WorkCommentBean> {
        @BindView(R.id.group)
        RelativeLayout mHeadImgGroup;

        @BindView(R.id.imgAvatar)
        ImageView mImgAvatar;
        @BindView(R.id.imgSex)
        ImageView mImgSex;
        @BindView(R.id.imgFly)
        ImageView mImgFly;

        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.textContent)
        TextView mTextContent;
        @BindView(R.id.textZan)
        TextView mTextZan;

        /**
         * Host activity, set by onInit. It provides dialogs, toasts and resources, and each
         * request's subscription is registered with it through addSubscription.
         */
        BaseActivity activity;
        /**
         * Created on the first bind and reused on later binds of the same row.
         */
        private LinkTextHelper linkHelper;

        /**
         * Root view stored by bindViews. The row click handlers and the action menu use it rather
         * than the tapped view.
         */
        View itemView;

        /**
         * The last action sheet shown; onMenuItemSelected dismisses it after handling a choice.
         */
        private Dialog dialog;

        public CommentItem(int resId, ViewGroup parent) {
            super(resId, parent);
        }

        /**
         * When logged in, flips the like state in the view at once and then syncs with the server.
         * A non-empty zanId means the like exists remotely and gets deleted; otherwise a new like
         * is requested. isHttp is cleared before a request and set back in its callbacks, so a tap
         * while a request is in flight changes the view but sends nothing.
         */
        void onZanClick(WorkCommentBean bean, View viewTemp) {
            int infoLikes;
            if (UserInfo.isLogin()) {
                if (bean.isLaud) {
                    bean.isLaud = false;
                    // Unlike: the count drops by one but never below zero, e.g. 3 becomes 2 and 0
                    // stays 0.
                    if (bean.zan_num - 1 < 0) {
                        infoLikes = 0;
                    } else {
                        infoLikes = bean.zan_num - 1;
                    }
                    updateZanView(String.valueOf(infoLikes), false);
                    bean.zan_num = infoLikes;

                } else {
                    bean.isLaud = true;
                    // Like: the count rises by one and is at least 1, e.g. 0 becomes 1 and 7
                    // becomes 8.
                    if (bean.zan_num + 1 <= 1) {
                        infoLikes = 1;
                    } else {
                        infoLikes = bean.zan_num + 1;
                    }
                    updateZanView(String.valueOf(infoLikes), true);
                    bean.zan_num = infoLikes;
                }
            }
            // The server call is chosen by zanId, not by isLaud, which was already flipped above.
            if (!TextUtils.isEmpty(bean.zanId)) {
                if (bean.isHttp) {
                    bean.isHttp = false;
                    requestCancelZan(bean);
                }
            } else {
                if (UserInfo.isLogin()) {
                    if (bean.isHttp) {
                        bean.isHttp = false;
                        requestLike();
                    }
                } else {
                    // Without a login, only the like path asks to log in, passing action 4, which
                    // onLoginCallback replays as a like.
                    activity.showLoginDialog(4, this);
                }
            }
        }

        /**
         * zanNum is parsed back to an int for formatCountWan, so it must be a decimal integer
         * string. isAdd picks the pressed hand icon for liked and the plain hand for not liked.
         */
        private void updateZanView(String zanNum, boolean isAdd) {
            mTextZan.setText(TimeUtils2.formatCountWan(Integer.valueOf(zanNum)));
            if (isAdd) {
                mTextZan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_hand_down, 0, 0, 0);
            } else {
                mTextZan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_hand, 0, 0, 0);
            }
        }

        /**
         * Deletes the like with the stored zanId. The view already shows the comment as unliked,
         * so success only forgets the id and failure restores the liked state.
         */
        private void requestCancelZan(WorkCommentBean decoBeanTemp) {
            activity.addSubscription(Http.getService().requestDeleteZan(decoBeanTemp.zanId)
                    .compose(new NetTransformer())
                    .subscribe(new NetSubscriber(activity) {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((ObjectBean) o);
                        }

                        public void onSuccess(ObjectBean bean) {
                            String msg;
                            // Clearing zanId makes the next tap send a new like instead of another
                            // delete.
                            decoBeanTemp.zanId = "";
                            decoBeanTemp.isHttp = true;
                            if (bean.mObject instanceof String) {
                                msg = (String) bean.mObject;
                            } else {
                                msg = activity.getResources().getString(R.string.delete_like_success);
                            }
                        }

                        @Override
                        protected void onError(ApiException exception) {
                            int like_number;
                            // Rolls back the optimistic unlike: e.g. 5 liked, tapped down to 4,
                            // shows 5 liked again after the failure.
                            if (decoBeanTemp.zan_num + 1 <= 1) {
                                like_number = 1;
                            } else {
                                like_number = decoBeanTemp.zan_num + 1;
                            }
                            updateZanView(String.valueOf(like_number), true);
                            decoBeanTemp.zan_num = like_number;
                            decoBeanTemp.isLaud = true;
                            decoBeanTemp.isHttp = true;
                        }
                    }));
        }

        /**
         * Sends a new like for the comment. The view already shows the like, so success only
         * records the server's zan_id and failure undoes the count.
         */
        private void requestLike() {
            // This uses the bean currently bound to this item.
            final WorkCommentBean decoBeanTemp = getData();
            activity.addSubscription(Http.getService().requestAddZan(decoBeanTemp.comment_id, "comment")
                    .compose(new NetTransformer())
                    .subscribe(new NetSubscriber(activity) {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((ObjectBean) o);
                        }

                        public void onSuccess(ObjectBean bean) {
                            String msg;

                            // Without a JSONObject payload zanId stays empty, so the next tap asks
                            // for a like again rather than a delete.
                            if (bean.mObject instanceof JSONObject) {
                                JSONObject mObject = (JSONObject) bean.mObject;
                                decoBeanTemp.zanId = mObject.optString("zan_id");
                            }
                            decoBeanTemp.isHttp = true;
                            msg = activity.getResources().getString(R.string.add_like_success);
                        }

                        @Override
                        protected void onError(ApiException e) {
                            int like_number;
                            // Undoes the optimistic like, never below zero: e.g. 5 tapped up to 6
                            // falls back to 5.
                            if (decoBeanTemp.zan_num - 1 < 0) {
                                like_number = 0;
                            } else {
                                like_number = decoBeanTemp.zan_num - 1;
                            }
                            updateZanView(String.valueOf(like_number), false);
                            decoBeanTemp.zan_num = like_number;
                            decoBeanTemp.isLaud = false;
                            // code 2: the comment was already liked, the message may carry its zan_id
                            if (e.code == 2) {
                                String errorMessage = e.message;
                                // The message is parsed only when it looks like a JSON object, and
                                // a parse failure leaves zanId as it was. The row is shown as liked
                                // again, with the count from before the tap, which already holds
                                // that like.
                                decoBeanTemp.isLaud = true;
                                decoBeanTemp.zan_num = like_number;
                                updateZanView(String.valueOf(like_number), true);
                                decoBeanTemp.isHttp = true;
                                if (errorMessage != null && errorMessage.startsWith("{")) {
                                    try {
                                        JSONObject json = new JSONObject(errorMessage);
                                        decoBeanTemp.zanId = json.optString("zan_id");
                                    } catch (JSONException e2) {
                                    }
                                }
                            } else {
                                decoBeanTemp.isHttp = true;
                            }
                        }
                    }));
        }

        /**
         * index is a position in the non-copy menu, whose entries depend on isFollow. Followed
         * authors get plane and report; others get follow, plane and report. So index 0 means
         * plane when followed and follow otherwise, and index 1 means plane when not followed and
         * report when followed.
         */
        private void onFollowOrPlane(int index, WorkCommentBean bean, View view) {
            if ((index == 0 && bean.isFollow) || (index == 1 && !bean.isFollow)) {
                if (UserInfo.isLogin()) {
                    sendPlaneComment();
                    TCAgent.onEvent(activity, AppContext.getString(R.string.feed_comment_plane));
                } else {
                    // Action 2 makes onLoginCallback call sendPlaneComment after login.
                    activity.showLoginDialog(2, this);
                }
            }
            // 未关注
            else if (index == 0 && !bean.isFollow) {
                if (UserInfo.isLogin()) {
                    onFollowClick();
                } else {
                    // Action 1 makes onLoginCallback call onFollowClick after login.
                    activity.showLoginDialog(1, this);
                }
            }
            // 已关注
            else if (index == 1 && bean.isFollow) {
                ActivityUtils.startActivity(activity, FeedbackActivity.class);
            }
        }

        /**
         * Refuses to follow the current user: a comment is the user's own when the MD5 of its
         * user_id equals the stored user_flag. Comments without a user_id, Weibo or anonymous,
         * cannot be followed and get the same toast.
         */
        private void onFollowClick() {
            final WorkCommentBean bean = getData();
            UserInfo userInfo = UserInfo.getUserInfo();
            if (userInfo != null && userInfo.isValid() && !TextUtils.isEmpty(bean.user_id) && Md5Utils.md5(bean.user_id).equals(userInfo.user_flag)) {
                ToastUtils.show(activity, R.string.comment_follow_self);
            } else if (!TextUtils.isEmpty(bean.user_id)) {
                requestFollow(bean);
            } else if (bean.isWeiBo()) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.comment_follow_disable));
            } else {
                ToastUtils.show(activity, activity.getResources().getString(R.string.comment_follow_disable));

            }
        }

        @Override
        protected void bindViews() {
            itemView = getItemView();
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onInit(Context context) {
            activity = (BaseActivity) context;
        }

        /**
         * Runs on each bind. All listeners are set again so that they capture the current bean,
         * and every branch sets the avatar, sex icon, name and plane icon, because rows are
         * reused.
         */
        @Override
        protected void onBindData(int position, final WorkCommentBean commentBean) {

            final UserInfo userInfo = UserInfo.getUserInfo();
            // A user_id of "0" counts as no account, like an empty one. Only real accounts get the
            // avatar, the sex icon, the masked nickname and the plane icon.
            if (!TextUtils.isEmpty(commentBean.user_id) && !"0".equals(commentBean.user_id)) {
                ImageLoaderUtils.loadHeaderImage(getItemView().getContext(), commentBean.user.user_avatar, R.mipmap.bg_image_avatar_default, mImgAvatar);
                commentBean.user.setSexIcon(mImgSex);
                String str = StringUtils.maskPhoneNumber(commentBean.user.user_nickname);
                mTextName.setText(str);
                mImgFly.setVisibility(View.VISIBLE);
            } else if (commentBean.isWeiBo()) {
                mImgAvatar.setImageResource(R.mipmap.bg_image_avatar_default);
                mImgSex.setVisibility(View.INVISIBLE);
                // Authors without an account get a fixed label plus the comment id, e.g. comment
                // 42 shows as 微博用户42 (Weibo user) here, or as 匿名用户42 (anonymous user) below.
                String name = "微博用户" + commentBean.comment_id;
                mTextName.setText(name);
                mImgFly.setVisibility(View.GONE);
            } else {
                mImgAvatar.setImageResource(R.mipmap.bg_image_avatar_default);
                mImgSex.setVisibility(View.INVISIBLE);
                String name = "匿名用户" + commentBean.comment_id;
                mTextName.setText(name);
                mImgFly.setVisibility(View.GONE);
            }
            String time = TimeUtils2.formatTimestamp(commentBean.create_time);
            mTextTime.setText(time);
            mTextContent.setText(commentBean.content);

            if (linkHelper == null) {
                linkHelper = new LinkTextHelper(activity);
            }
            // The content view gets the same click and long-click handlers as the row, so taps on
            // the text act like taps elsewhere in the row.
            linkHelper.setUrlClickable(mTextContent);
            // userInfo is the login snapshot taken at bind time, not at tap time.
            mTextContent.setOnClickListener(v -> onContentClick(userInfo, commentBean, v));
            mTextContent.setOnLongClickListener(v -> onItemLongClick(commentBean, v));

            // Negative counts are clamped so the like arithmetic in onZanClick starts from zero or
            // more.
            if (commentBean.zan_num < 0) {
                commentBean.zan_num = 0;
            }
            // The liked state is taken from zanId on every bind, overwriting any earlier isLaud on
            // the bean.
            updateZanView(String.valueOf(commentBean.zan_num), !TextUtils.isEmpty(commentBean.zanId));
            commentBean.isLaud = !TextUtils.isEmpty(commentBean.zanId);

            mHeadImgGroup.setOnClickListener(v -> onAvatarClick(commentBean, v));
            mImgFly.setOnClickListener(this::onPlaneClick);
            mTextZan.setOnClickListener(v -> onZanClick(commentBean, v));
            itemView.setOnClickListener(v -> onContentClick(userInfo, commentBean, v));
            itemView.setOnLongClickListener(v -> onItemLongClick(commentBean, v));
        }



        /**
         * Only registered accounts, in the same sense as in onBindData, open a homepage; the
         * others get a toast.
         */
        final void onAvatarClick(WorkCommentBean commentBean, View viewTemp) {
            TCAgent.onEvent(activity, AppContext.getString(R.string.feed_comment_icon));
            if (!TextUtils.isEmpty(commentBean.user_id) && !"0".equals(commentBean.user_id)) {
                PersonalHomepageActivity.launch(activity, commentBean.user_id);
            } else if (commentBean.isWeiBo()) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.comment_user_disable));
            } else {
                ToastUtils.show(activity, activity.getResources().getString(R.string.comment_user_disable));

            }
        }

        /**
         * Uses the same login gate and the same action code 2 as the plane entry of the menu.
         */
        void onPlaneClick(View view) {
            TCAgent.onEvent(activity, AppContext.getString(R.string.feed_comment_plane));
            if (UserInfo.isLogin()) {
                sendPlaneComment();
            } else {
                activity.showLoginDialog(2, this);
            }
        }

        /**
         * Returning true consumes the long press so the click listener does not also fire. This
         * menu offers only copy.
         */
        final boolean onItemLongClick(WorkCommentBean commentBean, View viewTemp) {
            TCAgent.onEvent(activity, AppContext.getString(R.string.feed_comment_long_click));
            showActionMenu(true, commentBean, itemView);
            return true;
        }

        /**
         * Tapping someone else's comment, or any comment while logged out, opens the follow, plane
         * and report menu. Tapping one's own comment only logs the event.
         */
        final void onContentClick(UserInfo userInfo, WorkCommentBean commentBean, View viewTemp) {
            TCAgent.onEvent(activity, AppContext.getString(R.string.feed_comment_click));
            if (userInfo == null || !userInfo.isValid() || TextUtils.isEmpty(commentBean.user_id) || !Md5Utils.md5(commentBean.user_id).equals(userInfo.user_flag)) {
                showActionMenu(false, commentBean, itemView);
            }
        }

        private void showActionMenu(boolean isShowCopy, WorkCommentBean bean, View itemView) {
            // Entries: 复制 (copy), 纸飞机 (paper plane), 关注他 (follow him), 举报 (report). The sheet's
            // cancel label is 取消.
            String[] items = isShowCopy ? new String[]{"复制"} : (bean.isFollow) ? new String[]{"纸飞机", "举报"} : new String[]{"关注他", "纸飞机", "举报"};
            dialog = CommonDialogs.showActionSheet(activity, "", "取消", items, (viewTemp, position) -> onMenuItemSelected(isShowCopy, bean, itemView, viewTemp, position));
            dialog.show();
        }

        /**
         * position indexes the items array built in showActionMenu. The copy menu has a single
         * entry, so only case 0 can come from it.
         */
        final void onMenuItemSelected(boolean isShowCopy, WorkCommentBean bean, View itemView, View viewTemp, int position) {
            switch (position) {
                case 0:
                    if (isShowCopy) {
                        // Copies the raw content text, labeled "text", to the clipboard.
                        ClipData clip = ClipData.newPlainText("text", bean.content);
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(clip);
                        ToastUtils.show(activity, activity.getResources().getString(R.string.copy_text_success));
                    } else {
                        onFollowOrPlane(0, bean, itemView);
                    }
                    dialog.dismiss();
                    break;
                case 1:
                    onFollowOrPlane(1, bean, itemView);
                    dialog.dismiss();
                    break;
                case 2:
                    // Position 2 exists only in the three-entry menu, where it is report.
                    ActivityUtils.startActivity(activity, FeedbackActivity.class);
                    dialog.dismiss();
                    break;
            }
        }

        /**
         * Opens a chat with the comment's author. It refuses the user's own comment, by the same
         * MD5 check as onFollowClick, and authors without a user_id.
         */
        private void sendPlaneComment() {
            UserInfo userinfo = UserInfo.getUserInfo();
            WorkCommentBean bean = getData();
            if (userinfo != null && userinfo.isValid() && !TextUtils.isEmpty(bean.user_id) && Md5Utils.md5(bean.user_id).equals(userinfo.user_flag)) {
                ToastUtils.show(activity, R.string.comment_plane_self);
            } else if (!TextUtils.isEmpty(bean.user_id)) {
                SendChatActivity.start(activity, bean.user_id);
            } else if (bean.isWeiBo()) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.comment_plane_disable));
            } else {
                ToastUtils.show(activity, activity.getResources().getString(R.string.comment_plane_disable));
            }
        }

        /**
         * On success, marks the author as followed, which switches the next action menu to its
         * two-entry form. It also broadcasts the user_id on RxBus under "FOLLOW USER".
         */
        private void requestFollow(final WorkCommentBean bean) {
            activity.addSubscription(Http.getService().requestFollow(bean.user_id)
                    .compose(new NetTransformer())
                    .subscribe(new NetSubscriber(activity) {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((ObjectBean) o);
                        }

                        public void onSuccess(ObjectBean bean2) {
                            bean.isFollow = true;
                            RxBus.get().post("FOLLOW USER", bean.user_id);
                            String msg;
                            // A String payload is shown as it is; otherwise the default follow
                            // message is shown.
                            if (bean2.mObject instanceof String) {
                                msg = (String) bean2.mObject;
                            } else {
                                msg = activity.getResources().getString(R.string.follow_add_success);
                            }
                            ToastUtils.show(activity, msg);
                        }

                        @Override
                        protected void onError(ApiException exception) {
                            String msg = null;
                            if (exception != null) {
                                // code -1: the user is already followed
                                if (exception.code == -1) {
                                    bean.isFollow = true;
                                    RxBus.get().post("FOLLOW USER", bean.user_id);
                                }
                                if (!TextUtils.isEmpty(exception.message)) {
                                    msg = exception.message;
                                }
                            }
                            // Falls back to the generic failure text when there is no exception or
                            // the exception has no message.
                            if (TextUtils.isEmpty(msg)) {
                                msg = activity.getResources().getString(R.string.follow_add_fail);
                            }
                            // Unauthorized errors produce no toast.
                            if (exception == null || exception.code != ErrorType.UNAUTHORIZED) {
                                ToastUtils.show(activity, msg);
                            }
                        }
                    }));
        }

        /**
         * Called after a login started from this row. It clears the host activity's commentItem
         * reference, then replays the action code that was passed to showLoginDialog: 1 follow, 2
         * paper plane, 4 like. Any other code only clears the reference.
         */
        public void onLoginCallback(int action) {
            if (activity instanceof CommentActivity) {
                ((CommentActivity)activity).commentItem = null;
            } else if (activity instanceof DetailActivity) {
                ((DetailActivity) activity).commentItem = null;
            }
            if (action == 1) {
                onFollowClick();
            } else if (action == 2) {
                sendPlaneComment();
            } else if (action == 4) {
                // as the tap does: the row shows the like (isLaud, count) before the request
                onZanClick(getData(), itemView);
            }
        }

    }
}
