/*
 * Gives every OnItemClickListener method an empty body, so subclasses override only the callbacks
 * they need.
 */
package com.zenvovio.box.myinterface;

public abstract class OnItemClickListenerImp implements OnItemClickListener{
    @Override
    public void onItemClick(String title) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick() {

    }
}
