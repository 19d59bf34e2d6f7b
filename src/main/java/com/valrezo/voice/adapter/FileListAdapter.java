/*
 * Binds each FileItem's content and save time into an item_file_list row, reusing the row views
 * the list hands back.
 */
package com.valrezo.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrezo.voice.R;
import com.valrezo.voice.model.FileItem;

import java.util.List;

/**
 * Shows the history rows; the list is the caller's own, so its changes show after notifyDataSetChanged.
 */
public class FileListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<FileItem> mFileItems;

    public FileListAdapter(Context context, List<FileItem> fileItems) {
        mInflater = LayoutInflater.from(context);
        mFileItems = fileItems;
    }

    @Override
    public int getCount() {
        return mFileItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are removed or reordered and do not stay
        // with an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view. A recycled row keeps its
        // old texts until both setText calls below overwrite them, so every field must be set on
        // each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_file_list, parent, false);
        }
        FileItem fileItem = mFileItems.get(position);
        ((TextView) convertView.findViewById(R.id.item_file_content)).setText(fileItem.getFileContent());
        ((TextView) convertView.findViewById(R.id.item_file_time)).setText(fileItem.getFileSaveTime());
        return convertView;
    }
}
