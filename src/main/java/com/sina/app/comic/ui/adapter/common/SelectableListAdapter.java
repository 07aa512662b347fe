/*
 * Adds a select mode to an item list adapter whose entries are SelectableBean objects carrying an
 * isSelcted flag. setSelectMode switches the mode, and leaving the mode clears every flag;
 * selectAll, getSelectedItems and getSelectedCount read or write those flags across the data list.
 * Changes to single items are passed on to one listener through dispatchSelectChange.
 */
package com.sina.app.comic.ui.adapter.common;

import com.sina.app.comic.net.base.SelectableBean;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends recycler.item.adapter.ItemAdapter {

    private boolean selectMode;

    private OnSelectChangeListener listener;


    public SelectableListAdapter(List datas) {
        super(datas);
    }


    public void dispatchSelectChange(int itemId, boolean selected){
        if(listener != null){
            listener.onSelectChanged(itemId, selected);
        }
    }


    public void setOnSelectChangeListener(OnSelectChangeListener listener){
        this.listener = listener;
    }


    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        // Leaving select mode unchecks all items, so re-entering starts with nothing selected;
        // selectAll also refreshes the list.
        if(!selectMode){
            selectAll(false);
        }else{
            notifyDataSetChanged();
        }
    }


    public void selectAll(boolean isSelected){
        // Only the first element is checked for type before every element is cast; a null or empty
        // list skips the loop but still refreshes.
        if(getDataList() != null
                && !getDataList().isEmpty()
                && getDataList().get(0) instanceof SelectableBean){

            for(Object item : getDataList()){
                ((SelectableBean) item).isSelcted = isSelected;
            }
        }

        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public List getSelectedItems(){
        if(!isSelectMode()){
            // Outside select mode the result is null, not an empty list.
            return null;
        }

        List selectedItems = new ArrayList();

        for(Object item : getDataList()){
            if(((SelectableBean) item).isSelcted){
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    public int getSelectedCount(){

        int selectedCnt = 0;

        if(getDataList() != null
                && !getDataList().isEmpty()
                && getDataList().get(0) instanceof SelectableBean) {
            for (SelectableBean item : (List<SelectableBean>) getDataList()) {
                if(item.isSelcted){
                    selectedCnt++;
                }
            }
        }

        return selectedCnt;
    }

    public static interface OnSelectChangeListener{
        public void onSelectChanged(int itemPosition, boolean isSelected);
    }

}
