/*
 * Builds an AlertDialog in one of four shapes chosen by the static factories: one, two or three
 * buttons, or a tappable list of three rows. Title and message travel in the arguments Bundle and
 * are read back into fields in onCreate. Button texts, listMode and the listener are assigned
 * straight to fields. onCreateDialog then reads all of these to decide which buttons or rows to
 * add and which ButtonListener callback each one fires. A separate CancelListener, set after
 * construction, is told when the dialog is cancelled.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {

    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public String neutralText;
    /**
     * Only newListDialog sets this to true; it makes onCreateDialog show a list of items instead
     * of buttons and message.
     */
    public boolean listMode = false;
    public ButtonListener listener;
    public CancelListener cancelListener;

    public ConfirmDialogFragment() {
    }

    public static ConfirmDialogFragment newThreeButtonDialog(String title, String message,
                                                             String confirmText,
                                                             String neutralText,
                                                             String denyText,
                                                             ButtonListener listener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        fragment.setArguments(arguments);

        // These fields are set directly on the instance and are not put in the arguments Bundle.
        fragment.positiveText = confirmText;
        fragment.neutralText = neutralText;
        fragment.negativeText = denyText;
        fragment.listener = listener;

        return fragment;
    }

    public static ConfirmDialogFragment newTwoButtonDialog(String title, String message,
                                                           String confirmText,
                                                           String denyText,
                                                           ButtonListener listener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        fragment.setArguments(arguments);

        fragment.positiveText = confirmText;
        fragment.negativeText = denyText;
        // A null neutralText makes onCreateDialog skip the neutral button, leaving positive and
        // negative.
        fragment.neutralText = null;
        fragment.listener = listener;

        return fragment;
    }

    public static ConfirmDialogFragment newOneButtonDialog(String title, String message,
                                                           String confirmText,
                                                           ButtonListener listener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        fragment.setArguments(arguments);

        fragment.positiveText = confirmText;
        // With negative and neutral texts null, onCreateDialog adds only the positive button.
        fragment.negativeText = null;
        fragment.neutralText = null;
        fragment.listener = listener;

        return fragment;
    }

    /**
     * No message is stored, so onCreate reads null for it. option1 goes to positiveText, option2
     * to neutralText and option3 to negativeText, but the list is built as positive, negative,
     * neutral. So the rows read option1, option3, option2, and tapping the second row (option3)
     * calls onNegativeClicked.
     */
    public static ConfirmDialogFragment newListDialog(String title,
                                                      String option1,
                                                      String option2,
                                                      String option3,
                                                      ButtonListener listener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        fragment.setArguments(arguments);

        fragment.positiveText = option1;
        fragment.neutralText = option2;
        fragment.negativeText = option3;
        fragment.listener = listener;
        fragment.listMode = true;

        return fragment;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * super runs first, then the optional listener; with no listener set, cancelling does nothing
     * extra.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel2();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg;
        // When the fragment is built with the empty constructor and no arguments, title and
        // message stay null.
        if ((arg = getArguments()) != null) {
            title = arg.getString("title");
            message = arg.getString("message");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // In button mode the positive button is always added, while negative and neutral are added
        // only for non-null texts.
        if (!listMode) {
            builder.setTitle(title).setMessage(message);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a listener the button still closes the dialog, but no callback runs.
                    if (listener != null) {
                        listener.onPositiveClicked();
                    }
                }
            });
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeClicked();
                        }
                    }
                });
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNeutralClicked();
                        }
                    }
                });
            }
        } else {
            builder.setTitle(title);
            // Row order is positive, negative, neutral, so row index 1 maps to negativeText, not
            // neutralText.
            builder.setItems(
                    new String[]{positiveText, negativeText, neutralText},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row index: 0 goes to positive, 1 to negative,
                            // and anything else to neutral.
                            if (which == 0) {
                                listener.onPositiveClicked();
                            } else if (which == 1) {
                                listener.onNegativeClicked();
                            } else {
                                listener.onNeutralClicked();
                            }
                        }
                    });

        }
        // Cancelable lets back-press cancel the dialog, which routes through onCancel to the
        // CancelListener.
        setCancelable(true);

        return builder.create();
    }

    /**
     * Receives one callback per button, or per list row in list mode.
     */
    public interface ButtonListener {
        void onPositiveClicked();

        void onNeutralClicked();

        void onNegativeClicked();
    }

    /**
     * Called from onCancel after the dialog is cancelled.
     */
    public interface CancelListener {
        void onCancel2();
    }
}
