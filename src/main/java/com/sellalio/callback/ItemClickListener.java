/*
 * Single-method callback that receives a clicked View and an int position.
 */
package com.sellalio.callback;

import android.view.View;

public interface ItemClickListener {
     void onItemClick(View v, int pos);
}
