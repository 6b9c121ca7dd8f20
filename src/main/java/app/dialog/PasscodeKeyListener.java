/*
 * Callback for a key press, receiving the pressed view and its integer key code.
 */
package app.dialog;

import android.view.View;

public interface PasscodeKeyListener {
    void onKey(View v, int key);
}
