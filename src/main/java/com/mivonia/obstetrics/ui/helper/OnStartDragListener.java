package com.mivonia.obstetrics.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts the drag of a row, for lists whose rows begin a drag themselves.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
