/*
 * Abstract BaseAdapter whose subclasses must take item lists through setPosts and addPosts.
 */
package com.eltevio.dgc.adapter.base;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public abstract void setPosts(List<T> list);

    public abstract void addPosts(List<T> list);
}
