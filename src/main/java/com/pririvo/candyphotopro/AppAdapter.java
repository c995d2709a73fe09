/*
 * Binds each AppItem of the given list to a row_app row, putting its icon resource and name into
 * the row's two views. getView reuses the row the list hands back when there is one and inflates a
 * new one only when there is none.
 */
package com.pririvo.candyphotopro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the apps of PhotoShare's list, one row each in the list's order: the icon and the name.
 */
public class AppAdapter extends ArrayAdapter<AppItem> {

    public AppAdapter(Context context, ArrayList<AppItem> listapp) {
        super(context, R.layout.row_app, listapp);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Passing false leaves attaching the row to the list itself.
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_app, parent, false);
        }
        AppItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.appicon)).setImageResource(item.getIconapp());
        ((TextView) row.findViewById(R.id.appname)).setText(item.getNameapp());
        return row;
    }
}
