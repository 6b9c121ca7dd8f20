/*
 * Callback receiving a clicked item's data object and its view.
 */
package app.dialog;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(Object data, View view);
}
