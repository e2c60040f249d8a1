/*
 * Adapts a list of AppList entries for the grids. Each row is one inflated item_app view showing
 * the app's name. getItem returns the AppList itself, so callers can read its URL.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvivan.media.videoplayer.llc.R;
import com.ralvivan.media.videoplayer.llc.SplashExit.modal.AppList;

import java.util.ArrayList;

public class ExitAdapter extends BaseAdapter {

    private final Context context;

    private final ArrayList<AppList> appList;

    public ExitAdapter(Context context, ArrayList<AppList> appList, boolean isSplash, boolean isExit) {
        this.context = context;
        // The caller's list is held by reference, not copied, so later changes to it appear on the
        // next redraw.
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position stands in for the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when there is none to recycle; recycled rows just get new
            // text.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        ((TextView) convertView).setText(appList.get(position).getAppName());
        return convertView;
    }
}
