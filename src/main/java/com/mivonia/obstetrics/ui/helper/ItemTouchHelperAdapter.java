package com.mivonia.obstetrics.ui.helper;

/**
 * A list adapter that takes the drags and swipes of SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed over another one.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(int position);
}
