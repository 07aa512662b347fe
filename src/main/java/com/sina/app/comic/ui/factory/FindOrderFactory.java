/*
 * Produces toggle rows for Boolean items in the adapter. Each row has an update option and a
 * subscribe option, and the bound value says which one is chosen: true means subscribe. Tapping
 * the option that is not chosen flips selected, repaints both options through refreshState and
 * reports the new value to the listener given to the factory. Tapping the option that is already
 * chosen does nothing. Views are bound in bindViews and the context is set in onInit; both must
 * happen before onBindData repaints.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.adapter.item.BaseItem;
import base.adapter.item.ItemFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vdm.app.comic.R;

public class FindOrderFactory extends ItemFactory {

    /**
     * May be null; the row then toggles without reporting the change.
     */
    private FindOrderStateListener listener;

    public FindOrderFactory(FindOrderStateListener listener) {
        this.listener = listener;
    }

    public FindOrderItem createItem(ViewGroup parent) {
        return new FindOrderItem(R.layout.item_comic_find_state, parent);
    }

    @Override
    public boolean isForViewType(Object o) {
        // Any Boolean in the data gets this row, whatever its value.
        return o instanceof Boolean;
    }

    /**
     * Inner rather than static, so each row can reach the factory's listener.
     */
    public class FindOrderItem extends BaseItem<Boolean> {

        public Context context;

        /**
         * Current choice, with true for subscribe and false for update. It starts from the bound
         * value and then follows taps; the Boolean in the adapter's data is not updated.
         */
        public boolean selected;

        @BindView(R.id.find_update_linear)
        LinearLayout mUpdateLinearlayout;
        @BindView(R.id.find_update_img)
        ImageView mUpdateImg;
        @BindView(R.id.find_update_text)
        TextView mUpdateTextView;

        @BindView(R.id.find_subcribe_linear)
        LinearLayout mSubcribeLinearlayout;
        @BindView(R.id.find_subcribe_img)
        ImageView mSubcribeImg;
        @BindView(R.id.find_subcribe_text)
        TextView mSubcribeTextView;

        public FindOrderItem(int resId, ViewGroup parent) {
            super(resId, parent);
        }

        @Override
        protected void onBindData(int position, Boolean data) {
            selected = data;
            refreshState(selected);
            // Update maps to false and subscribe to true.
            mUpdateLinearlayout.setOnClickListener(this::deselectItem);
            mSubcribeLinearlayout.setOnClickListener(this::selectItem);
        }

        @Override
        protected void onInit(Context context) {
            this.context = context;
        }

        @Override
        protected void bindViews() {
            ButterKnife.bind(this, getItemView());
        }

        /**
         * Guarded by the current value, so repeat taps on the chosen option neither repaint nor
         * notify.
         */
        void selectItem(View view) {
            if (!selected) {
                selected = true;
                refreshState(selected);
                if (listener != null)
                    listener.onStateChanged(selected);
            }
        }

        void deselectItem(View view) {
            if (selected) {
                selected = false;
                refreshState(selected);
                if (listener != null)
                    listener.onStateChanged(selected);
            }
        }

        /**
         * onInit must run before the first bind, because every color lookup here uses
         * context.
         */
        private void refreshState(boolean selected) {
            // false highlights update with the select icon and text color and dims subscribe; true
            // does the reverse.
            if (!selected) {
                mUpdateImg.setImageResource(R.mipmap.ic_update_select);
                mUpdateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_select));
                mSubcribeImg.setImageResource(R.mipmap.ic_subcribe);
                mSubcribeTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_normal));

            } else {
                mUpdateImg.setImageResource(R.mipmap.ic_update);
                mUpdateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_normal));
                mSubcribeImg.setImageResource(R.mipmap.ic_subcribe_select);
                mSubcribeTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_select));
            }
        }
    }

    public interface FindOrderStateListener {
        /**
         * isSubcribe carries the row's new selected value.
         */
        void onStateChanged(boolean isSubcribe);
    }

}
