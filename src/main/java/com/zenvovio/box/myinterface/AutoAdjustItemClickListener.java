/*
 * Callback that receives the clicked view and its position.
 */
package com.zenvovio.box.myinterface;

import android.view.View;

public interface AutoAdjustItemClickListener {
    void onItemClick(View view, int position);
}
