package com.quararel.callback;

/**
 * Click hook taking the row position and a caller-defined type string.
 */
public interface ItemClickListener {
    //called when item of RecyclerView being clicked
    void onClick(int position, String type);
}
