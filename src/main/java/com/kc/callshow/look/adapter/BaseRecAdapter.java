/*
 * Lets subclasses create holders without receiving the parent view. onCreateViewHolder stores the
 * parent and its context, then calls onCreateHolder, and getViewByRes inflates a layout against
 * that stored parent without attaching it. Binding passes each position's item to onHolder.
 */
package com.kc.callshow.look.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over the caller's own list (kept by reference; null means empty).
 * Subclasses build holders from getViewByRes and bind in onHolder.
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {
    private final List<T> list;
    private Context context;
    private ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    public abstract K onCreateHolder();

    public abstract void onHolder(K holder, T bean, int position);

    public Context getContext() {
        return context;
    }

    public View getViewByRes(int res) {
        return LayoutInflater.from(context).inflate(res, parent, false);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // getContext and getViewByRes depend on these two fields, so call them only from
        // onCreateHolder or later; before the first holder exists they have no context.
        this.parent = parent;
        this.context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // A null list reports zero items, so this line is never reached for it.
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
