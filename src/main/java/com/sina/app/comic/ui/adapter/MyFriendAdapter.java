/*
 * Lists a user's friends, one row per MyFriendItemBean, showing the avatar, nickname, gender icon
 * and subscription count. setItems stores the list and notifies right away, so callers need no
 * separate refresh. Each holder's bind takes its bean from the shared items list by position and
 * writes every displayed view from it.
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
import com.sina.app.comic.net.bean.MyFriendItemBean;
import com.sina.app.comic.utils.GenderIconUtils;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

import java.util.List;

public class MyFriendAdapter extends ClickRvAdapter {
    private Context context;
    private List<MyFriendItemBean> items;

    public MyFriendAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_myfriend, parent, false);
        return new ItemViewHolder(view);
    }

    public void setItems(List<MyFriendItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows, so the list can be laid out before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgAvatar)
        ImageView mImgAvatar;
        @BindView(R.id.imgGender)
        ImageView mImgGender;
        @BindView(R.id.imgEachFan)
        ImageView mImgEachFan;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textSubscriberNum)
        TextView mTextSubscriberNum;
        @BindView(R.id.textNewSubscriber)
        TextView mTextNewSubscriber;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {

            MyFriendItemBean bean = items.get(position);

            // The mutual-fan marker is hidden on every bind. Because it is INVISIBLE rather than
            // GONE, it still keeps its space in the layout.
            mImgEachFan.setVisibility(View.INVISIBLE);

            ImageLoaderUtils.loadHeaderImage(context, bean.user_avatar, R.mipmap.bg_image_avatar_default, mImgAvatar);

            // The nickname passes through StringUtils.maskPhoneNumber before it is shown.
            mTextName.setText(StringUtils.maskPhoneNumber(bean.user_nickname));

            // user_gender is turned into a string by concatenation before GenderIconUtils maps it
            // to a drawable resource.
            mImgGender.setBackgroundResource(GenderIconUtils.getGenderIconRes(bean.user_gender + ""));

            // The count follows a fixed label with no separator; for example, fav_num 12 gives
            // 已订阅12.
            mTextSubscriberNum.setText("已订阅" + bean.fav_num);
        }
    }
}
