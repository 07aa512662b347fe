/*
 * Adapter for the file picker's list: each File of the caller's list is bound to a row inflated
 * from item_file_picker, with a folder icon and child count for directories or the
 * ic_file_picker_zip icon and formatted size for anything else. Each holder is its own row's click
 * listener and forwards the click, with the row's current adapter position, to the
 * OnItemClickListener, whose receiver can fetch the File with getItem.
 */
package com.sina.app.comic.widget.filePicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vdm.app.comic.R;

import java.io.File;
import java.util.List;

/**
 * Rows of the file picker: a folder or file icon, the name, and the item count of a folder or the
 * size of a file. The list is used as given, not copied.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private final Context context;
    private final List<File> files;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public FileListAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies layout params for the row's root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_picker, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = files.get(position);
        holder.nameView.setText(file.getName());
        if (file.isDirectory()) {
            holder.iconView.setImageResource(R.mipmap.ic_file_picker_folder);
            // list() gives null for an unreadable directory or an I/O error, which is shown as 0
            // items.
            String[] children = file.list();
            holder.infoView.setText(context.getString(R.string.file_picker_item_count, children == null ? 0 : children.length));
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_file_picker_zip);
            // Formatter turns the byte length into a short size text in the device's locale.
            holder.infoView.setText(Formatter.formatFileSize(context, file.length()));
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView nameView;
        final TextView infoView;

        FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.file_picker_icon);
            nameView = (TextView) itemView.findViewById(R.id.file_picker_name);
            infoView = (TextView) itemView.findViewById(R.id.file_picker_info);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the row is being removed or the data changed since the last
            // layout; such clicks are dropped.
            int position = getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        }
    }
}
