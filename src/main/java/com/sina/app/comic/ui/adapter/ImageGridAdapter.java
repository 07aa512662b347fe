/*
 * Supplies a grid of square image cells from a list of URLs. Each cell's side is computed by
 * ItemSizeCalculator from the URL count and loaded through ImageLoaderUtils with a placeholder. A
 * tap opens ImageActivity on the whole URL array at the tapped index. Views are recycled through a
 * tagged ImageHolder.
 */
package com.sina.app.comic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.app.comic.control.ItemSizeCalculator;
import com.sina.app.comic.ui.activity.ImageActivity;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.vdm.app.comic.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private String tag = getClass().getSimpleName();
    Context context;
    List<String> urls;

    /**
     * The raw List is stored as given, and getView reads its elements as String.
     */
    public ImageGridAdapter(Context context, List urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the URL.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if(convertView==null){
            // Inflated without a parent, so the poster's size is set explicitly with new layout
            // params on every bind.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_info, null);
            holder=new ImageHolder();
            holder.poster= (ImageView) convertView.findViewById(R.id.imgPoster);
            convertView.setTag(holder);
        }else {
            holder= (ImageHolder) convertView.getTag();
        }
        // The width depends only on the list size, so every cell in one grid gets the same square
        // size.
        int width = ItemSizeCalculator.getGridItemWidth(urls.size(), 3, 10);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        holder.poster.setLayoutParams(params);

        ImageLoaderUtils.loadImageOrDefault(context, urls.get(position), R.mipmap.bg_image_square, holder.poster);

        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] images = urls.toArray(new String[urls.size()]);
                // The context must be an Activity, or this cast fails when an image is tapped.
                ImageActivity.start((Activity) context, (ImageView)v, images, position);
            }
        });
        return convertView;
    }

    class ImageHolder {
        ImageView poster;
    }
}
