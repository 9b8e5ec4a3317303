/*
 * Holds the item list a TagFlowLayout draws and makes one view per item through the abstract
 * getView; notifyDataChanged runs the callback the layout registers through setOnDataChanged, so
 * the layout rebuilds its tags from the current list.
 */
package com.company.xiaojiuwo.views.flow;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives a TagFlowLayout one view per item. notifyDataChanged rebuilds the layout's tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    /**
     * The array's items go into a new ArrayList, so later writes to the array are not seen, while
     * the List constructor keeps the caller's list itself.
     */
    public TagAdapter(T[] datas) {
        this.datas = new ArrayList<>(Arrays.asList(datas));
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChanged != null) onDataChanged.run();
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}
