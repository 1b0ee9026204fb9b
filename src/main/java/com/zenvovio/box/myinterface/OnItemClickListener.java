/*
 * Click callbacks with title and position overloads, plus a long-click call.
 */
package com.zenvovio.box.myinterface;

public interface OnItemClickListener {
    void onItemClick(String title);

    void onItemClick(int position);
    void onItemLongClick();
}
