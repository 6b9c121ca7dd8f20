/*
 * A four-digit passcode pad that either checks a typed code against the one kept in AppSettings or
 * lets the user choose and confirm a new one. The constructor stores the mode, the cancel flag and
 * the settings. initView then inflates the layout and wires every keyboard key to handleVerifyKey
 * or handleKey, depending on the mode. Each digit fills the next indicator and is appended to a
 * buffer, and the fourth digit schedules a check 200 ms later. Outcomes reach the PasscodeListener
 * through onResult, and removeFromParent detaches the view before reporting onDismissed.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.AppSettings;
import com.eldator.monny.android.R;
import com.eldator.monny.android.view.PasscodeBunnyView;

import java.util.ArrayList;
import java.util.List;

public class PasscodeView extends LinearLayout {

    /**
     * Only this value selects setup; initView treats every other mode value as verification.
     */
    public static final int MODE_SETUP = 0;

    /**
     * onResult carries the outcome of a check or of setting a code; onDismissed fires after the
     * view has been removed from its parent.
     */
    public interface PasscodeListener {
        void onResult(boolean success);
        void onDismissed();
    }

    /**
     * Set in initView and cast to AppCompatActivity or Activity when a dialog or the email screen
     * is shown, so those paths need an activity context.
     */
    public Context context;
    public TextView titleText;
    public TextView subtitleText;

    public List<PasscodeBunnyView> firstBunnies;
    public List<PasscodeBunnyView> secondBunnies;
    public LinearLayout firstBunnyRow;
    public LinearLayout secondBunnyRow;
    public int mode;
    public boolean cancelAllowed;
    public AppSettings settings;
    /**
     * The stored code, read once in setupVerifyMode; it stays null in setup mode.
     */
    public String password;

    public PasscodeListener listener;
    /**
     * Index of the last filled indicator, from -1 (nothing typed) to 3 (all four typed). Both
     * entry phases share it, and it is reset to -1 whenever a phase restarts.
     */
    public int entryIndex = -1;
    /**
     * Digits typed in verify mode or in the first setup phase. It holds entryIndex + 1 characters,
     * and backspace relies on that when it drops the last char while entryIndex >= 0.
     */
    public StringBuilder firstEntry = new StringBuilder(4);
    /**
     * Digits typed while confirming a new code; it is replaced with an empty builder when the
     * confirm phase begins.
     */
    public StringBuilder secondEntry = new StringBuilder(4);
    public StringBuilder typedDigits = new StringBuilder();
    /**
     * Decides which setup handler handleKey uses: false for the first entry, true for the
     * confirmation.
     */
    public boolean confirming = false;
    /**
     * Counts wrong codes in verify mode; from five on, handleVerifyKey ignores every key.
     */
    public int failedAttempts = 0;

    public PasscodeView(Context context, int mode, boolean cancelAllowed, AppSettings settings) {
        super(context);
        this.mode = mode;
        this.cancelAllowed = cancelAllowed;
        this.settings = settings;
        // The fields must already be set here, because initView and the setup methods read mode,
        // cancelAllowed and settings.
        initView(context);
    }

    /**
     * Without a listener, entry still works on screen but no outcome is reported.
     */
    public void setListener(PasscodeListener listener) {
        this.listener = listener;
    }

    public final void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.passcode_page, this);

        // This hiding runs before the mode branch, so in setup mode setupSetupMode shows the
        // cancel key again whatever this flag says.
        if (!cancelAllowed) {
            findViewById(R.id.passcode_cancel).setVisibility(View.INVISIBLE);
        }
        if (mode == MODE_SETUP) {
            setupSetupMode();
        } else {
            setupVerifyMode();
        }
    }

    /**
     * Collects the first row's indicators and routes every key to handleVerifyKey; the second row
     * and the subtitle play no part in this mode.
     */
    public final void setupVerifyMode() {
        password = settings.getCustomValue();
        firstBunnyRow = findViewById(R.id.passcode_bunny_views1);
        titleText = findViewById(R.id.passcode_text1);

        titleText.setText(getContext().getString(R.string.enterpassword));
        // Only PasscodeBunnyView children are kept, in layout order. Entry fills up to index 3, so
        // the row needs at least four of them.
        firstBunnies = new ArrayList<>(4);
        int childCount = firstBunnyRow.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = firstBunnyRow.getChildAt(i);
            if (child instanceof PasscodeBunnyView) {
                firstBunnies.add((PasscodeBunnyView)child);
            }
        }
        // Each TextView or ImageView in every LinearLayout row of the keyboard gets a click
        // listener. The handler tells backspace and cancel apart by id and treats any other key as
        // a digit.
        LinearLayout keyboard = findViewById(R.id.passcode_keyboard);
        childCount = keyboard.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            if (keyboard.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout)keyboard.getChildAt(i);
                int keyCount = row.getChildCount();
                for (int k = 0; k < keyCount; ++k) {
                    View child = row.getChildAt(k);
                    if (child instanceof TextView || child instanceof ImageView) {
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleVerifyKey(v);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Works like setupVerifyMode, but also collects the second indicator row and the subtitle for
     * the confirmation phase, and routes keys to handleKey.
     */
    public final void setupSetupMode() {
        // Overrides the hiding done in initView, so choosing a new code can always be abandoned.
        findViewById(R.id.passcode_cancel).setVisibility(View.VISIBLE);

        firstBunnyRow = findViewById(R.id.passcode_bunny_views1);
        secondBunnyRow = findViewById(R.id.passcode_bunny_views2);
        titleText = findViewById(R.id.passcode_text1);
        subtitleText = findViewById(R.id.passcode_text2);

        titleText.setText(getContext().getString(R.string.setpassword));
        firstBunnies = new ArrayList<>(4);
        int childCount = firstBunnyRow.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = firstBunnyRow.getChildAt(i);
            if (child instanceof PasscodeBunnyView) {
                firstBunnies.add((PasscodeBunnyView)child);
            }
        }

        // Confirm-phase indicators; this row is slid into place by the animation in
        // handleSetupFirstKey.
        secondBunnies = new ArrayList<>(4);
        childCount = secondBunnyRow.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = secondBunnyRow.getChildAt(i);
            if (child instanceof PasscodeBunnyView) {
                secondBunnies.add((PasscodeBunnyView)child);
            }
        }

        LinearLayout keyboard = findViewById(R.id.passcode_keyboard);
        childCount = keyboard.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            if (keyboard.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout)keyboard.getChildAt(i);
                int keyCount = row.getChildCount();
                for (int k = 0; k < keyCount; ++k) {
                    View child = row.getChildAt(k);
                    if (child instanceof TextView || child instanceof ImageView) {
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleKey(v);
                            }
                        });
                    }
                }
            }
        }
    }

    // Setup mode: first the new passcode is entered, then it is confirmed.
    public final void handleKey(View v) {
        if (!confirming) {
            handleSetupFirstKey(v);
        } else {
            handleSetupConfirmKey(v);
        }
    }

    /**
     * Digits fill the first row. After the fourth, a 200 ms delay lets the last indicator show
     * before firstEntry is compared with the stored code.
     */
    public final void handleVerifyKey(View v) {
        // Lockout after five failures. When cancel is not allowed the view stays on screen but
        // accepts no key, including backspace and cancel.
        if (failedAttempts >= 5) return;

        // Backspace clears the current indicator, steps entryIndex back and drops the last digit;
        // with nothing typed (entryIndex -1) it does nothing.
        if (v.getId() == R.id.passcode_backspace) {
            if (entryIndex >= 0) {
                firstBunnies.get(entryIndex).clear();
                entryIndex--;
                firstEntry.deleteCharAt(firstEntry.length() - 1);
            }
        } else if (v.getId() == R.id.passcode_cancel) {
            // Cancelling verification removes the view without calling onResult, so only
            // onDismissed is reported.
            removeFromParent();
        } else {
            // Once four digits are in, entryIndex is 3 and further digits are ignored until the
            // delayed check resets it. For example, after 1, 2, 3, 4 entryIndex is 3 and
            // firstEntry is "1234".
            if (entryIndex < 3) {
                entryIndex++;
                firstBunnies.get(entryIndex).fill();
                // Any key other than backspace and cancel must be a TextView, since its label text
                // is appended as the digit.
                TextView t = (TextView)v;
                firstEntry.append(t.getText());
                if (entryIndex == 3) {

                    firstBunnies.get(0).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An exact string match against the stored code; a null stored code
                            // never matches.
                            if (firstEntry.toString().equals(password)) {
                                if (listener != null) {
                                    // On success the listener hears first, then the view is
                                    // removed, which also triggers onDismissed.
                                    listener.onResult(true);
                                }
                                removeFromParent();
                            } else {
                                failedAttempts++;
                                // On the fifth failure a cancellable pad reports failure and
                                // closes. Otherwise an error dialog is shown and the view remains,
                                // blocked by the guard at the top of this method.
                                if (failedAttempts == 5) {
                                    if (cancelAllowed) {
                                        if (listener != null) {
                                            listener.onResult(false);
                                        }
                                        removeFromParent();
                                    } else {
                                        ConfirmDialogFragment.newOneButtonDialog(
                                                PasscodeView.this.getContext().getString(R.string.passworderror_title),
                                                PasscodeView.this.getContext().getString(R.string.passworderror_content),
                                                PasscodeView.this.getContext().getString(R.string.ok),
                                                null
                                        ).show(((AppCompatActivity) context).getSupportFragmentManager(),
                                                PasscodeView.this.getContext().getString(R.string.passworderror_title));
                                    }
                                }
                                // The first failure shows the singular message, and later ones
                                // format the count into passwordfails, so a third failure passes
                                // 3. The title is updated even after the fifth failure.
                                if (failedAttempts == 1) {
                                    titleText.setText(PasscodeView.this.getContext().getString(R.string.enterpassword) + "\n"
                                            + PasscodeView.this.getContext().getString(R.string.passwordfail));
                                } else {
                                    titleText.setText(PasscodeView.this.getContext().getString(R.string.enterpassword) + "\n"
                                            + String.format(PasscodeView.this.getContext().getString(R.string.passwordfails), failedAttempts));
                                }
                                // Indicators and buffer are reset, so the next attempt starts from
                                // entryIndex -1 with an empty firstEntry.
                                for (int i = 0; i < firstBunnies.size(); ++i) {
                                    firstBunnies.get(i).clear();
                                }
                                entryIndex = -1;
                                firstEntry = new StringBuilder(4);
                            }
                        }
                    }, 200L);
                }
            }
        }
    }

    /**
     * First setup phase: collects four digits in firstEntry, then after 200 ms switches to the
     * confirm phase and slides the second row in.
     */
    public final void handleSetupFirstKey(View v) {
        if (v.getId() == R.id.passcode_backspace) {
            if (entryIndex >= 0) {
                firstBunnies.get(entryIndex).clear();
                entryIndex--;
                firstEntry.deleteCharAt(firstEntry.length() - 1);
            }
        } else if (v.getId() == R.id.passcode_cancel) {
            // Unlike verify mode, cancelling setup reports onResult(false) before removal.
            if (listener != null) {
                listener.onResult(false);
            }
            removeFromParent();
        } else {
            if (entryIndex < 3) {
                entryIndex++;
                firstBunnies.get(entryIndex).fill();
                TextView t = (TextView)v;
                firstEntry.append(t.getText());
                if (entryIndex == 3) {

                    // The delayed block resets entryIndex and secondEntry and sets confirming, so
                    // later keys go to handleSetupConfirmKey. Digits pressed during the delay
                    // still reach this method and are ignored, because entryIndex is 3.
                    firstBunnies.get(0).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            entryIndex = -1;
                            secondEntry = new StringBuilder(4);
                            confirming = true;

                            // All four animations move by the first row's width. With a 600 px
                            // row, the first row and the title go from 0 to -600 while the second
                            // row and the subtitle go from 600 to 0, over 200 ms.
                            ObjectAnimator firstOut = ObjectAnimator.ofFloat(firstBunnyRow,
                                    "translationX", 0, -firstBunnyRow.getWidth());
                            ObjectAnimator secondIn = ObjectAnimator.ofFloat(secondBunnyRow,
                                    "translationX", firstBunnyRow.getWidth(), 0);
                            ObjectAnimator textFirstOut = ObjectAnimator.ofFloat(titleText,
                                    "translationX", 0, -firstBunnyRow.getWidth());
                            ObjectAnimator textSecondIn = ObjectAnimator.ofFloat(subtitleText,
                                    "translationX", firstBunnyRow.getWidth(), 0);

                            AnimatorSet swap = new AnimatorSet();
                            swap.playTogether(firstOut, secondIn, textFirstOut, textSecondIn);
                            swap.setDuration(200L);
                            swap.start();
                        }
                    }, 200L);
                    // Runs at once rather than after the delay, clearing indicators that may still
                    // be filled from an earlier mismatched confirmation.
                    for (int i = 0; i < secondBunnies.size(); i++) {
                        secondBunnies.get(i).clear();
                    }
                }
            }
        }
    }

    /**
     * Confirm phase: the same digit handling on the second row and secondEntry, followed by a
     * comparison with firstEntry.
     */
    public final void handleSetupConfirmKey(View v) {
        if (v.getId() == R.id.passcode_backspace) {
            if (entryIndex >= 0) {
                secondBunnies.get(entryIndex).clear();
                entryIndex--;
                secondEntry.deleteCharAt(secondEntry.length() - 1);
            }
        } else if (v.getId() == R.id.passcode_cancel) {
            if (listener != null) {
                listener.onResult(false);
            }
            removeFromParent();
        } else {
            if (entryIndex < 3) {
                entryIndex++;
                secondBunnies.get(entryIndex).fill();
                TextView t = (TextView)v;
                secondEntry.append(t.getText());
                if (entryIndex == 3) {

                    // Checked after 200 ms, as in the other phases, so the fourth indicator shows
                    // first.
                    secondBunnies.get(0).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On a match the code is saved, the listener gets onResult(true), a
                            // dialog offers to email the code, and the view is removed.
                            if (firstEntry.toString().equals(secondEntry.toString())) {
                                // Stores firstEntry, equal to secondEntry here, as the code that
                                // setupVerifyMode reads later.
                                settings.setCustomValue(firstEntry.toString());
                                if (listener != null) {
                                    listener.onResult(true);
                                }
                                ConfirmDialogFragment.newTwoButtonDialog(
                                        PasscodeView.this.getContext().getString(R.string.passwordbackup_title),
                                        PasscodeView.this.getContext().getString(R.string.passwordbackup_content),
                                        PasscodeView.this.getContext().getString(R.string.email_now),
                                        PasscodeView.this.getContext().getString(R.string.no),
                                        new ConfirmDialogFragment.ButtonListener() {
                                            @Override
                                            public void onPositiveClicked() {

                                                // Opens a mail composer with no recipients, a fixed
                                                // subject and the new code as the body text.
                                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                                emailIntent.setData(Uri.parse("mailto:"));
                                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                                                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                        getContext().getString(R.string.email_password_backup_title));
                                                emailIntent.putExtra(Intent.EXTRA_TEXT, firstEntry.toString());

                                                // The composer starts only when some activity can
                                                // handle the mailto intent, so without a mail app
                                                // the tap does nothing; any result returns under
                                                // request code 9999.
                                                if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                                    ((Activity) getContext()).startActivityForResult(emailIntent, 9999);
                                                }
                                            }

                                            @Override
                                            public void onNegativeClicked() {
                                            }

                                            @Override
                                            public void onNeutralClicked() {
                                            }
                                        }

                                ).show(((AppCompatActivity) context).getSupportFragmentManager(),
                                        PasscodeView.this.getContext().getString(R.string.passworderror_title));
                                // The view is removed right after the dialog is shown; the dialog
                                // belongs to the activity's fragment manager, not to this view.
                                removeFromParent();
                            } else {
                                // On a mismatch the first entry is discarded and confirming is
                                // cleared, so the user chooses the code again from scratch, with
                                // the error appended to the title.
                                titleText.setText(PasscodeView.this.getContext().getString(R.string.setpassword) + "\n"
                                        + PasscodeView.this.getContext().getString(R.string.confrimpasswordfail));
                                entryIndex = -1;
                                firstEntry = new StringBuilder(4);
                                confirming = false;

                                // Reverses the forward slide: the first row and the title return
                                // from minus the width to 0, while the second row and the subtitle
                                // leave from 0 to plus the width.
                                ObjectAnimator firstIn = ObjectAnimator.ofFloat(firstBunnyRow,
                                        "translationX", -firstBunnyRow.getWidth(), 0);
                                ObjectAnimator secondOut = ObjectAnimator.ofFloat(secondBunnyRow,
                                        "translationX", 0, firstBunnyRow.getWidth());
                                ObjectAnimator textFirstIn = ObjectAnimator.ofFloat(titleText,
                                        "translationX", -firstBunnyRow.getWidth(), 0);
                                ObjectAnimator textSecondOut = ObjectAnimator.ofFloat(subtitleText,
                                        "translationX", 0, firstBunnyRow.getWidth());

                                AnimatorSet swap = new AnimatorSet();
                                swap.playTogether(firstIn, secondOut, textFirstIn, textSecondOut);
                                swap.setDuration(200L);
                                swap.start();
                            }
                        }
                    }, 200L);
                    // Cleared at once on the fourth confirm digit, so the first row is empty
                    // whether it slides back in or the view closes.
                    for (int i = 0; i < firstBunnies.size(); ++i) {
                        firstBunnies.get(i).clear();
                    }
                }
            }
        }

    }

    /**
     * Detaches this view from its parent, which must be a ViewGroup, then reports onDismissed. It
     * runs after success, after a cancel, and after the fifth failure when cancel is allowed.
     */
    public final void removeFromParent() {
        ((ViewGroup)this.getParent()).removeView(this);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
