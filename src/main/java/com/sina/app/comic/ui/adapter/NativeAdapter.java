/*
 * Lists locally stored comics in a three-column grid and supports picking several of them. setData
 * rebuilds selectedStates with one unselected entry per comic. setItemChecked and toggleItem each
 * change one entry, and getSelectedComics collects the comics whose entry is selected, in list
 * order. Selection mode only decides whether the check mark is visible, and states are kept while
 * the mode is off. Every change calls notifyDataSetChanged, which redraws all rows.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.control.ItemSizeCalculator;
import com.sina.app.comic.db.bean.ComicModel;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.vdm.app.comic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeAdapter extends ClickRvAdapter {

    private Context context;
    private List<ComicModel> comicList;
    /**
     * Off by default, so check marks stay hidden until setSelectionMode(true) is called.
     */
    private boolean selectionMode=false;
    // one entry per comic, holding either unselectedState or selectedState
    private List<Integer> selectedStates=new ArrayList<>();
    /**
     * setData fills the list with the literal 0, which equals unselectedState, so new data always
     * starts with nothing picked.
     */
    private int unselectedState=0;
    private int selectedState=1;

    public NativeAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_native, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The list must be non-null. selectedStates is emptied and refilled with one 0 per comic, so 5
     * comics give [0,0,0,0,0] and no earlier selection carries over.
     */
    public void setData(List<ComicModel> comicList) {
        this.comicList = comicList;
        if(selectedStates.size()>0){
            selectedStates.clear();
        }
        for(int i=0;i<comicList.size();i++){
            selectedStates.add(0);
        }
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * The position must index an existing entry from the last setData call, or List.set throws
     * IndexOutOfBoundsException.
     */
    public void setItemChecked(boolean checked,int position){
        if(checked){
            selectedStates.set(position,selectedState);
        }else{
            selectedStates.set(position,unselectedState);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return comicList == null ? 0 : comicList.size();
    }

    /**
     * Pairs selectedStates with comicList by index, which relies on setData having made them the
     * same length. For example, states [0,1,1] return the second and third comics.
     */
    public List<ComicModel> getSelectedComics(){
        List<ComicModel> selectedComics=new ArrayList<>();
        for(int i=0;i<selectedStates.size();i++){
            if(selectedStates.get(i)==selectedState){
                selectedComics.add(comicList.get(i));
            }
        }
        return selectedComics;
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    public ComicModel getItem(int position) {
        return comicList.get(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgPoster)
        ImageView imgposter;
        @BindView(R.id.textName)
        TextView textName;
        @BindView(R.id.imgCheck)
        ImageView mImgCheck;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(int position) {
            // Computes the width of one of 3 columns, allowing for the spacing dimen. The height
            // is width × 1.37, so 300 px wide gives (int) 411.0 = 411 px tall.
            int width = ItemSizeCalculator.getSpanItemWidth(3, itemView.getResources().getDimensionPixelSize(R.dimen.native_image_space), true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 1.37f));
            imgposter.setLayoutParams(params);
            String comicPath=comicList.get(position).getComicPath();
            File file=new File(comicPath);
            // the first file in the comic's folder serves as cover
            String coverPath="";
            // If the path is missing, not a directory (list returns null) or empty, coverPath is
            // passed on unchanged. File.list guarantees no order, so which file counts as first
            // depends on the file system.
            if(file.exists()){
                String[] pics=file.list();
                if(pics!=null && pics.length>0){
                    coverPath=comicPath+File.separator+pics[0];
                }
            }
            ImageLoaderUtils.loadImageDiskCached(context, coverPath, R.mipmap.bg_image_default, imgposter);
            textName.setText(comicList.get(position).getComicName());
            // Outside selection mode the mark is INVISIBLE rather than GONE, so it keeps its space
            // and row content does not shift when the mode changes.
            if(selectionMode){
                mImgCheck.setVisibility(View.VISIBLE);
                mImgCheck.setSelected(selectedStates.get(position)==selectedState);
            }else {
                mImgCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Flips one entry between the two states and redraws. As with setItemChecked, the position
     * must index an existing entry.
     */
    public void toggleItem(int position) {
        if(selectedStates.get(position)==unselectedState){
            selectedStates.set(position,selectedState);
        }else{
            selectedStates.set(position,unselectedState);
        }
        notifyDataSetChanged();
    }
}
