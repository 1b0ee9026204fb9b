/*
 * List click callbacks: one takes the item position, one takes no argument.
 */
package com.zenvovio.box.myinterface;

public interface RecyclerViewOnClick {
    void OnItemClick(int position);
    void OnButtonClick();
}
