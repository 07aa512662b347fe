/*
 * Adapter that shows chat threads as swipeable rows in a list. The base swipe adapter asks for the
 * inflated row through onCreateItemView and wraps it. It then hands the wrapped content view back
 * through onCreateItemViewHolder to build a DefaultViewHolder. On each bind the holder fills
 * avatar, masked name, gender icon, unread count and relative time from one MyChatDataBean, and
 * takes the current row-click listener. setItems swaps the whole backing list and redraws every
 * row.
 */
package com.sina.app.comic.view.swipemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.net.bean.MyChatDataBean;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.utils.GenderIconUtils;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.TimeUtils2;
import com.vdm.app.comic.R;

import java.util.List;

/**
 * 消息列表适配器
 *
 */
public class MyPlaneAdapter extends SwipeMenuAdapter {

    private List<MyChatDataBean> items;
    private Context context;

    public MyPlaneAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the list can render before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the parent's layout params
        // without adding the view, because the base adapter places it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myplane, parent, false);
        return v;
    }

    /**
     * Receives the content view the base adapter passes back, not the outer swipe wrapper, so the
     * bound ids are found inside the row layout.
     */
    public DefaultViewHolder createViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because every holder this adapter creates is a DefaultViewHolder.
        bindItem((DefaultViewHolder) holder, position);
    }

    public void bindItem(DefaultViewHolder holder, final int position) {
        // The base adapter's own binding runs before the row data is applied.
        super.onBindViewHolder(holder, position);
        holder.bindData(context,items.get(position));
        // The listener is set again on every bind, so a recycled holder always reports to the
        // listener that is current at bind time.
        holder.setItemListener(itemClickListener);
        holder.itemView.setBackgroundResource(R.drawable.touch_bg);
    }


    private ItemClickListener itemClickListener;


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The given list is stored as is and the whole list is redrawn, so later changes to that list
     * show only after another refresh.
     */
    public void setItems(List<MyChatDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(View realContentView, int viewType) {
        return createViewHolder(realContentView, viewType);
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.planeAvatar)
        ImageView mPlaneAvatar;
        @BindView(R.id.imgEachFan)
        ImageView mImgEachFan;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.planeGender)
        ImageView mPlaneGender;
        @BindView(R.id.textMessageNum)
        TextView mTextMessageNum;
        /**
         * Set on each bind; a row tap is ignored while it is null.
         */
        ItemClickListener itemListener;

        public DefaultViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
            view.setOnClickListener(this);
        }

        public void bindData(final Context context, final MyChatDataBean data) {
            if(data!=null){
                ImageLoaderUtils.loadHeaderImage(context,data.user_avatar, R.mipmap.bg_image_avatar_default,mPlaneAvatar);
                mTextName.setText(StringUtils.maskPhoneNumber(data.user_nickname));
                mPlaneGender.setBackgroundResource(GenderIconUtils.getCommentIconRes(data.user_gender));
                mImgEachFan.setVisibility(View.GONE);

                // The badge is hidden only when the count is exactly the string "0"; any other
                // value, such as "3", is shown as text.
                if(data.no_read.equals("0")){
                    mTextMessageNum.setVisibility(View.GONE);
                }else{
                    mTextMessageNum.setVisibility(View.VISIBLE);
                    mTextMessageNum.setText(data.no_read);
                }
                mTextTime.setText(TimeUtils2.formatRelativeTimestamp(data.update_time));
                // A new avatar listener replaces the old one on each bind, so a recycled row opens
                // the profile of its current data.
                mPlaneAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no user id the avatar tap does nothing.
                        if (!StringUtils.isEmpty(data.user_id)) {
                            PersonalHomepageActivity.launch(context, data.user_id);
                        }
                    }
                });
            }
        }

        public void setItemListener(ItemClickListener itemListener) {
            this.itemListener = itemListener;
        }
        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                // The position is read at tap time, so it stays correct after items move; it can
                // be NO_POSITION while the row is being removed.
                itemListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
