/*
 * RecyclerView adapter base that flips a checked flag for a position when its item is tapped and
 * reports the change to the subclass and to an optional listener. Subclasses supply the layout,
 * holder and binding, and the adapter sets each item's position tag on bind, which onClick reads
 * back.
 */
package com.miribex.hygx.ui.base;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 多选基类
 */

public abstract class MultiChoiceAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext;
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private int mCheckedCount;
    private OnItemCheckListener mCheckListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getItemLayoutId();
        // A non-positive layout id yields null instead of a holder.
        if (layoutId <= 0)
            return null;
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        view.setOnClickListener(this);
        return createItemViewHolder(view);
    }

    public abstract int getItemLayoutId();

    public abstract RecyclerView.ViewHolder createItemViewHolder(View itemView);

    public abstract void onItemChecked(View view, int position, boolean isChecked);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public final void onClick(View v) {
        // The tag holds the position from the last bind. Checks are keyed by that position, so if
        // the list changes they stay with positions, not with items.
        int position = (int) v.getTag();
        // Unset positions read as false, so the first tap on an item checks it and raises
        // mCheckedCount from 0 to 1.
        boolean checked = !mCheckStates.get(position);
        if (checked) {
            mCheckedCount++;
        } else {
            mCheckedCount--;
        }
        mCheckStates.put(position, checked);
        onItemChecked(v, position, checked);
        if (mCheckListener != null) {
            mCheckListener.onCheckChanged(position);
        }
    }

    /**
     * 条目选中变化监听
     */
    public interface OnItemCheckListener {
        void onCheckChanged(int position);
    }
}
