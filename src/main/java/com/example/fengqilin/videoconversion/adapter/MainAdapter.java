/*
 * Feeds a list widget from a list of VideoModels. The count, item and id come straight from that
 * list and the position, and each row is a bare TextView showing the entry's file name. The
 * constructor keeps the caller's list reference, so later changes to that list show up the next
 * time the widget asks.
 */
package com.example.fengqilin.videoconversion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fengqilin.videoconversion.VideoModels;

import java.util.List;

/**
 * The list of videos, one line with its file name each.
 */
public class MainAdapter extends BaseAdapter {

    private Context context;
    private List<VideoModels> list;

    public MainAdapter(Context context, List<VideoModels> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row handed back for reuse only gets its text replaced. A new TextView is made only
        // when no row is passed in.
        TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
        textView.setText(list.get(position).getFileName());
        return textView;
    }
}
