/*
 * Callback contract with one method that receives a selected item's integer position.
 */
package com.zenvovio.box.myinterface;

/**
 * 选择返回接口
 */

public interface SetItemSelectedListener {
    void selectedItem(int position);
}
