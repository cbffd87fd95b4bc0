/*
 * Turns a list of ItemEntity into popup menu rows, each showing the item's drawable and name; the
 * position doubles as the row id.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.dgc.entity.ItemEntity;

import selnotia.yocheese.R;

import java.util.List;

public class PopMenuAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is kept by reference, so changes the owner makes to it show only after
     * notifyDataSetChanged.
     */
    private final List<ItemEntity> items;

    public PopMenuAdapter(Context context, List<ItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused, and a new one is inflated only when none is given. Passing
            // false applies the parent's layout params without attaching the row, which the list
            // does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_menu_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(items.get(position).getDrawableId());
        ((TextView) convertView.findViewById(R.id.tv)).setText(items.get(position).getItemName());
        return convertView;
    }
}
