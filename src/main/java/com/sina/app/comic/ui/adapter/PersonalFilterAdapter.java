/*
 * Shows a fixed array of filter names as selectable tabs, with selectedIndex marking the
 * highlighted one. setSelectedIndex stores the index and redraws all rows. When asked, it also
 * reports the new index and name to a FilterChangeListener, and selectIndex is the form that
 * always asks. Rows 1 and 2 show an icon, rows 0 and 3 hide it.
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
import com.vdm.app.comic.R;

public class PersonalFilterAdapter extends ClickRvAdapter {
    private Context context;
    private String[] filterNames;
    public PersonalFilterAdapter(Context context, String[] filterNames){
        this.context=context;
        this.filterNames=filterNames;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_personal_filter, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Starts at 0, so the first name is highlighted before any selection is made.
     */
    private int selectedIndex=0;


    @Override
    protected int getDataCount() {
        return filterNames==null?0:filterNames.length;
    }

    /**
     * Reads the name at selectedIndex, so the index must lie within the array.
     */
    public String getSelectedName() {
        return filterNames[selectedIndex];
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).bind(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textName)
        TextView textName;
        @BindView(R.id.img)
        ImageView mImg;
        public ItemViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
        public void bind(int position){
            textName.setText(filterNames[position]);
            textName.setSelected(position==selectedIndex);
            // Positions 0 and 3 hide the icon, and 1 and 2 show their own selector drawables.
            // Positions past 3 keep whatever visibility the recycled row had from its previous
            // bind.
            if(position==0){
                mImg.setVisibility(View.GONE);
            }else if(position==1){
                mImg.setVisibility(View.VISIBLE);
                mImg.setBackgroundResource(R.drawable.selector_icon_personal_special_fan);
            }else if(position==2){
                mImg.setVisibility(View.VISIBLE);
                mImg.setBackgroundResource(R.drawable.selector_icon_personal_each);
            }else if(position==3){
                mImg.setVisibility(View.GONE);
            }
            // Text and icon both take the selected state, so their selectors switch to the
            // highlighted look together.
            mImg.setSelected(position==selectedIndex);
        }
    }

    /**
     * The redraw happens before the callback. The callback fires only when isCallback is true and
     * a listener is present, so setSelectedIndex(2,false) only redraws.
     */
    public void setSelectedIndex(int index,boolean isCallback) {
        selectedIndex = index;
        notifyDataSetChanged();
        if(isCallback&&listener!=null){
            listener.onFilterChanged(index,getSelectedName());
        }
    }

    public interface FilterChangeListener{
        void onFilterChanged(int index,String name);
    }



    private FilterChangeListener listener;

    public void selectIndex(int index){
       setSelectedIndex(index,true);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
