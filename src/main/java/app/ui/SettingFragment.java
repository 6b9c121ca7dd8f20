/*
 * Builds the settings screen. It inflates the layout and loads each row and button icon from a
 * drawable through BitmapLoadTask. It binds the switches to flags in the session's AppSettings or
 * to keys in SettingsPreferences, and logs most changes through AnalyticsTracker. Other rows push
 * fragments through the navigator or start share, mail, browser and store intents. Premium state
 * from AppViewModels drives the banner and gates the passcode row, using a PremiumPageView that is
 * created on first use and laid over the root view. Once the billing status LiveData emits true,
 * the title is set, the expense cycle text is filled and a LoginResult listener is registered for
 * the LoginDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.account.dao.MonnyPremiumState;
import app.account.dao.UserStore;
import app.data.AppSettings;
import app.dialog.PasscodeView;
import app.util.AlarmScheduler;
import app.util.AppUtilsKt;
import app.util.BitmapLoadTask;
import app.util.MoneyFormatter;
import app.util.SettingsPreferences;
import ads.AnalyticsTracker;
import ads.AppViewModels;
import logging.Logger;
import dialog.LoginDialog;
import listener.ViewClickListener;

import com.google.android.material.snackbar.Snackbar;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.AcknowledgementsFragment;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.controller.MainActivity;
import com.eldator.monny.android.view.PremiumPageView;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Keeps as fields only the switches and premium page that code outside their own listener reaches
 * again; the other switches are locals captured by their listeners.
 */
public class SettingFragment extends BaseAdFragment {

    public Switch passcodeSwitch;
    public Switch notificationSwitch;
    public Switch soundSwitch;
    /**
     * Null until getOrCreatePremiumPageView first runs; after that the same view stays attached to
     * the root and is reused.
     */
    public PremiumPageView premiumPageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long asyncImageLoadStart = System.nanoTime();

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        long asyncImageLoadEnd = System.nanoTime();

        // Each pair is {ImageView id, drawable id}; the loop hands each drawable to loadImageIcon,
        // so an icon appears only when its bitmap callback runs.
        int[][] settingIcons = {
                {R.id.setting_category_list_icon, R.drawable.ic_category},
                {R.id.setting_expense_cycle_field_icon, R.drawable.ic_startdate_setting},
                {R.id.setting_description_list_icon, R.drawable.ic_memory},
                {R.id.setting_calculator_keyboard_icon, R.drawable.ic_calculator},
                {R.id.setting_dynamic_input_date_icon, R.drawable.ic_startdate_setting},
                {R.id.setting_back_to_dashboard_icon, R.drawable.ic_category},
                {R.id.setting_passcode_field_icon, R.drawable.ic_password},
                {R.id.setting_notification_field_icon, R.drawable.ic_alarm},
                {R.id.setting_backupreminder_row_icon, R.drawable.ic_alarm},
                {R.id.setting_sound_field_icon, R.drawable.ic_sound},
                {R.id.setting_decimal_field_icon, R.drawable.ic_dot},
                {R.id.setting_qrcode_field_icon, R.drawable.ic_setting_qrcode},
                {R.id.setting_animation_icon, R.drawable.ic_acknowlege},
                {R.id.setting_acknowledgements_list_icon, R.drawable.ic_acknowlege},
                {R.id.setting_qa_list_icon, R.drawable.ic_setting_qa}
        };

        for (int[] iconMapping : settingIcons) {
            int imageId = iconMapping[0];
            int drawableId = iconMapping[1];
            ImageView icon = rootView.findViewById(imageId);
            loadImageIcon(icon, drawableId);
        }

        // Same pairing for buttons, except that loadButtonIcon sets the bitmap as the button's
        // left compound drawable.
        int[][] buttonIcons = {
                {R.id.setting_share_button, R.drawable.ic_new_monny},
                {R.id.setting_mail_button, R.drawable.ic_mail_monny},
                {R.id.setting_like_button, R.drawable.ic_join_facebook},
                {R.id.setting_rate_button, R.drawable.ic_google_play}
        };

        for (int[] buttonMapping : buttonIcons) {
            int buttonId = buttonMapping[0];
            int drawableId = buttonMapping[1];
            Button button = rootView.findViewById(buttonId);
            loadButtonIcon(button, drawableId);
        }

        // timing text is built but not logged
        String.format("SettingFragment.asyncImageLoad: %.2f ms", ((float) System.nanoTime() - asyncImageLoadEnd) / 1_000_000f);

        passcodeSwitch = rootView.findViewById(R.id.setting_passcode_switch);
        passcodeSwitch.setChecked(getSession().isPasscodeEnabled());
        // The switch only displays state: setClickable(false) leaves taps to the
        // setting_passcode_field row, whose handler changes the state only after the passcode flow
        // reports success.
        passcodeSwitch.setClickable(false);
        notificationSwitch = rootView.findViewById(R.id.setting_notification_switch);
        // The initial checked state is set in a Runnable posted to the switch, so it is applied on
        // a later pass of the main thread's queue, after onCreateView has returned.
        notificationSwitch.post(new Runnable() {
            @Override
            public void run() {
                notificationSwitch.setChecked(getSession().isNotificationEnabled());
            }
        });
        notificationSwitch.setClickable(false);
        rootView.findViewById(R.id.setting_notification_field).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning off takes effect at once and cancels the scheduled alarm.
                        // Turning on only opens NotificationTimeFragment with the stored time;
                        // nothing on this path sets the flag or checks the switch.
                        if (getSession().isNotificationEnabled()) {
                            getSession().setNotificationEnabled(false);
                            notificationSwitch.setChecked(false);
                            AnalyticsTracker.logEvent("Setting", "Notification", "Off");
                            AlarmScheduler.cancelAlarm(getActivity());
                        } else {
                            AnalyticsTracker.logEvent("Setting", "Notification", "On");
                            NotificationTimeFragment fragment = NotificationTimeFragment.newInstance(getSession().getNotificationTime());
                            getNavigator().addFragment(fragment, null);
                        }
                    }
                });

        // Backup Reminder
        Switch backupSwitch = rootView.findViewById(R.id.setting_backupreminder_row_switch);
        // appSettings is captured by the lambda below; when getSession returns null, the row gets
        // no listener and the switch keeps the state it has in the layout.
        AppSettings appSettings = getSession();
        if (appSettings != null) {
            backupSwitch.setChecked(appSettings.isBackupReminderEnabled());
            backupSwitch.setClickable(false);
            rootView.findViewById(R.id.setting_backupreminder_row).setOnClickListener(arg_v -> {
                // Toggles the stored value, not the switch's state, so the switch always follows
                // AppSettings; for example, a stored false becomes true and the switch is then
                // checked.
                boolean newValue = !appSettings.isBackupReminderEnabled();
                appSettings.setBackupReminderEnabled(newValue);
                Switch sw = rootView.findViewById(R.id.setting_backupreminder_row_switch);
                sw.setChecked(appSettings.isBackupReminderEnabled());
            });
        }

        soundSwitch = rootView.findViewById(R.id.setting_sound_switch);
        soundSwitch.setChecked(getSession().isSoundEnabled());
        soundSwitch.setClickable(false);
        rootView.findViewById(R.id.setting_sound_field).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the stored flag and then reads it back, so the switch and the
                        // logged On/Off show what the session holds after the write.
                        getSession().setSoundEnabled(!getSession().isSoundEnabled());
                        boolean enabled = getSession().isSoundEnabled();
                        soundSwitch.setChecked(enabled);
                        AnalyticsTracker.logEvent("Setting", "Sound", enabled ? "On" : "Off");
                    }
                });

        // decimal
        final Switch decimalSwitch = rootView.findViewById(R.id.setting_decimals_switch);
        // setChecked runs before the listener is attached, so restoring the saved state writes
        // nothing and logs no event; each clickable switch below keeps the same order.
        decimalSwitch.setChecked(getSession().isDecimals());
        decimalSwitch.setClickable(true);
        decimalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSession().setDecimals(isChecked);
                // The formatter is set up again with the active account, so amounts formatted
                // afterwards use the new decimals setting. The cast requires the host activity to
                // implement ComponentProvider.
                ComponentProvider ac = (ComponentProvider)getActivity();
                MoneyFormatter.INSTANCE.setup(getActivity(), ac.getBudgetRepository().getActiveAccount());
                AnalyticsTracker.logEvent("Setting", "Always Decimal", isChecked ? "On" : "Off");
            }
        });

        // calculator keyboard
        final Switch calculatorKeyboardSwitch = rootView.findViewById(R.id.setting_switch_calculator_keyboard);
        calculatorKeyboardSwitch.setChecked(getSession().isCalculatorKeyboard());
        calculatorKeyboardSwitch.setClickable(true);
        calculatorKeyboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSession().setCalculatorKeyboard(isChecked);
                AnalyticsTracker.logEvent("Setting", "Calculator Keyboard", isChecked ? "On" : "Off");
            }
        });

        final Switch dynamicInputDateSwitch = rootView.findViewById(R.id.setting_switch_dynamic_input_date);
        dynamicInputDateSwitch.setChecked(getSession().isDynamicInputDate());
        dynamicInputDateSwitch.setClickable(true);
        dynamicInputDateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSession().setDynamicInputDate(isChecked);
                AnalyticsTracker.logEvent("Setting", "Dynamic Input Date", isChecked ? "On" : "Off");
            }
        });

        final Switch backToDashboardSwitch = rootView.findViewById(R.id.setting_switch_back_to_dashboard);
        backToDashboardSwitch.setChecked(getSession().isExitFromDashboardOnly());
        backToDashboardSwitch.setClickable(true);
        // Delegates to onBackToDashboardChanged, which stores the flag and, unlike the other
        // switches, logs no analytics event.
        backToDashboardSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onBackToDashboardChanged(buttonView, isChecked);
        });

		// QRCode
        Switch switchQrcode = rootView.findViewById(R.id.setting_qrcode_switch);
        // The initial state comes from AppSettings.isQrcodeEnabledByRegion, while changes are
        // written straight to the setting_qrcode key in SettingsPreferences.
        switchQrcode.setChecked(AppSettings.isQrcodeEnabledByRegion(getActivity()));
        switchQrcode.setClickable(true);
        switchQrcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPreferences.putBoolean2(getActivity(), "setting_qrcode", isChecked);
                AnalyticsTracker.logEvent("Setting", "QRCode", isChecked ? "On" : "Off");
            }
        });

        // animation
        Switch switchAnimation = rootView.findViewById(R.id.setting_animation_switch);
        // Defaults to off when SETTING_ANIMATION_ENABLE has never been written; onAnimationChanged
        // writes the same key back.
        switchAnimation.setChecked(SettingsPreferences.getBoolean2(getActivity(), "SETTING_ANIMATION_ENABLE", false));
        switchAnimation.setClickable(true);
        switchAnimation.setOnCheckedChangeListener((buttonView, isChecked) -> onAnimationChanged(buttonView, isChecked));

        rootView.findViewById(R.id.setting_category_list).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These navigation rows push a new fragment instance through the navigator
                        // on each tap, passing null as the second argument.
                        CategoryEditFragment fragment = CategoryEditFragment.newExpenseInstance();
                        getNavigator().addFragment(fragment, null);
                    }
                });

        rootView.findViewById(R.id.setting_description_list).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DescriptionHistoryFragment fragment = DescriptionHistoryFragment.newInstance();
                        getNavigator().addFragment(fragment, null);
                    }
                });

        rootView.findViewById(R.id.setting_expense_cycle_field).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle options = new Bundle();
                        ExpenseCycleFragment fragment = new ExpenseCycleFragment();
                        getNavigator().addFragment(fragment, null);
                    }
                });

        rootView.findViewById(R.id.setting_passcode_field).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The passcode row is gated on the session's media-enabled flag. Without
                        // it, the premium page opens on pager item 2. With it, the host must be a
                        // MainActivity; for any other host the tap does nothing.
                        if (!getSession().isMediaEnabled()) {
                            PremiumPageView premiumPageView = getOrCreatePremiumPageView();
                            premiumPageView.setViewPagerItem(2);
                            premiumPageView.showClose();
                            premiumPageView.show2();
                        } else if (getActivity() != null && (getActivity() instanceof MainActivity)) {
                            // Disabling goes through addPasscodeView, so the current code must be
                            // verified first. The flag, the switch and applyPasscodeFlag change
                            // only when onResult reports true; a dismissal changes nothing.
                            if (getSession().isPasscodeEnabled()) {
                                ((MainActivity)getActivity()).addPasscodeView(new PasscodeView.PasscodeListener() {
                                    @Override
                                    public void onResult(boolean verified) {
                                        if (verified) {
                                            AnalyticsTracker.logEvent("Setting", "Passcode", "Off");
                                            getSession().setPasscodeEnabled(false);
                                            passcodeSwitch.setChecked(false);
                                            AppSettings.applyPasscodeFlag((MainActivity)getActivity());
                                        }
                                    }
                                    @Override
                                    public void onDismissed() {
                                    }
                                }, true);
                            } else {
                                ((MainActivity)getActivity()).addSecuredOverlayView(new PasscodeView.PasscodeListener() {
                                    @Override
                                    public void onResult(boolean saved) {
                                        // Enabling opens the secured overlay where a code is set.
                                        // The flag turns on only when the overlay reports the code
                                        // as saved.
                                        if (saved) {
                                            AnalyticsTracker.logEvent("Setting", "Passcode", "On");
                                            getSession().setPasscodeEnabled(true);
                                            passcodeSwitch.setChecked(true);
                                            AppSettings.applyPasscodeFlag((MainActivity)getActivity());
                                        }
                                    }
                                    @Override
                                    public void onDismissed() {
                                    }
                                }, true);
                            }
                        }
                    }
                });

        // The two banner handlers both open the premium page at pager item 0 and differ only in
        // their analytics label.
        View.OnClickListener onPremiumBannerPremiumClick = arg_v -> onPremiumBannerPremiumClick(arg_v);
        rootView.findViewById(R.id.premium_banner_image).setOnClickListener(onPremiumBannerPremiumClick);

        View.OnClickListener onPremiumBannerNotPremiumClick = arg_v -> onPremiumBannerNotPremiumClick(arg_v);
        rootView.findViewById(R.id.setting_show_me).setOnClickListener(onPremiumBannerNotPremiumClick);

        // update UI
        MonnyPremiumState ps = AppViewModels.INSTANCE.getPremiumState().getValue();
        // Applies whatever premium state is cached at this point. If none has arrived yet,
        // updatePremiumBanner returns early, and later changes come through the observer that
        // updateExpenseCycleText registers.
        updatePremiumBanner(rootView, ps);

        rootView.findViewById(R.id.setting_share_us).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.logEvent("Setting", "Share Monny GooglePlay Link");
                        // A plain-text ACTION_SEND carrying the store listing link. createChooser
                        // with a null title shows the system chooser on every tap instead of using
                        // a remembered default app.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.eldator.monny.android");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, null));
                    }
                });

        rootView.findViewById(R.id.setting_qa).setOnClickListener(v -> openQaPage(v));

        rootView.findViewById(R.id.setting_acknowledgements_list).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AcknowledgementsFragment acknowledgementsFragment = new AcknowledgementsFragment();
                        getNavigator().addFragment(acknowledgementsFragment, null);
                    }
                });

        rootView.findViewById(R.id.setting_email_us).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.logEvent("Setting", "EmailUs");
                        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps.
                        // Recipient and subject come from string resources, and the leading blank
                        // lines leave room for the user's message above the device info.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.monny_email_address)});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n" + AppUtilsKt.getDeviceInfo());
                        // If no app can handle the intent, the tap does nothing instead of
                        // throwing ActivityNotFoundException.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                });

        rootView.findViewById(R.id.setting_like_us).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.logEvent("Setting", "Like Us On FB");
                        Intent intent;
                        try {
                            // getPackageInfo throws when the Facebook app is not installed. Any
                            // exception falls back to the web page, so the app's own URI scheme is
                            // used only when the package is found.
                            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/100000000000001"));
                        }
                        startActivity(intent);
                    }
                });

        rootView.findViewById(R.id.setting_rate_us).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.logEvent("Setting", "Rate Us");

                        AppSettings settings = getSession();
                        // The rate flag is stored before the store opens, so it is set even if the
                        // user leaves without rating.
                        settings.setRateSubmitted(true);
                        AppUtilsKt.openAppStore(getActivity());
                    }
                });

        rootView.findViewById(R.id.setting_stamp).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Shown on the child fragment manager, which is the manager where handleLoginState
                // registers the LoginResult listener.
                new LoginDialog().show(getChildFragmentManager(), "LoginDialog");
            }
        });

        TextView tvVersiom = rootView.findViewById(R.id.setting_app_version);
        // The version label is a fixed string set here, not read from the package manager.
        tvVersiom.setText("1.8.24(125)");

        long initEnd = System.nanoTime();
        String.format("SettingFragment.onCreateView: %.2f ms", ((float) initEnd - asyncImageLoadStart) / 1_000_000f);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view each time the fragment resumes, under the class's simple name.
        AnalyticsTracker.logScreenView("Setting", getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the status LiveData to emit Boolean values; handleLoginState acts only
        // on true.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), arg_v -> handleLoginState((Boolean) arg_v));
    }

    
    /**
     * Fills the expense cycle label from the stats model's user record, then subscribes to premium
     * state. billingPeriodType 1 prints billingStartDay as a day number. Types 2 and 3 treat it as
     * a weekday index, clamped to 1..7 because index 0 of getWeekdays is empty: a stored 0 becomes
     * 1, the locale's Sunday, and 9 becomes 7, Saturday. Any other type leaves the label
     * unchanged. Call it only while the view exists, since getView and getViewLifecycleOwner are
     * used directly.
     */
    public final void updateExpenseCycleText() {
        View rootView = getView();
        UserStore.UserRecord account = getDataSource().getStatsModel().getUser();
        TextView tvExpenseCycle = rootView.findViewById(R.id.setting_expense_cycle_time);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String strWeekday;
        switch (account.billingPeriodType) {
            case 1:
                String countMonthly = String.format(getString(R.string.cycle_monthly_display), account.billingStartDay);
                tvExpenseCycle.setText(countMonthly);
                break;
            case 2:
                int idxWeekday = account.billingStartDay;
                if (idxWeekday < 1) idxWeekday = 1;
                if (idxWeekday > 7) idxWeekday = 7;
                strWeekday = dfs.getWeekdays()[idxWeekday];
                String countWeekly = String.format(getString(R.string.cycle_weekly_display), strWeekday);
                tvExpenseCycle.setText(countWeekly);
                break;
            case 3:
                int idxBiWeekday = account.billingStartDay;
                if (idxBiWeekday < 1) idxBiWeekday = 1;
                if (idxBiWeekday > 7) idxBiWeekday = 7;
                strWeekday = dfs.getWeekdays()[idxBiWeekday];
                String countBiweekly = String.format(getString(R.string.cycle_biweekly_display), strWeekday);
                tvExpenseCycle.setText(countBiweekly);
                break;
            default:
                break;
        }

        // The observer is bound to the view lifecycle owner, so LiveData removes it when the view
        // is destroyed and delivers the current value once the view is active.
        AppViewModels.INSTANCE.getPremiumState().observe(getViewLifecycleOwner(), arg_v -> onPremiumStatusChanged((MonnyPremiumState) arg_v));
    }

    private void onLoginResult(String str, Bundle bundle) {
        // Acts only on the LoginResult key and only while attached. It sets the session's
        // media-enabled flag, which the passcode row checks, and then shows a one-button restore
        // message.
        if (str.equals("LoginResult") && getActivity() != null) {
            getSession().setMediaEnabled(true);

            Context context = requireContext();
            AlertDialog.Builder confirm = new AlertDialog.Builder(context);
            confirm.setMessage(context.getString(R.string.p_restore));
            confirm.setNeutralButton("OK", null);
            confirm.create().show();
        }
    }

    private void handleLoginState(Boolean isGmailLoggedIn) {
        // All three conditions must hold: a true status, an attached activity and a non-null
        // analytics object. Otherwise nothing is set up, including the LoginResult listener.
        if (isGmailLoggedIn && getActivity() != null && getAnalytics() != null) {
            getAnalytics().bindTitle(getString(R.string.setting));
            updateExpenseCycleText();
            getChildFragmentManager().setFragmentResultListener("LoginResult", getViewLifecycleOwner(),
                    (requestKey, result) -> onLoginResult(requestKey, result));
        }
    }

    /**
     * Fetches the view with getView on each change instead of keeping the one from onCreateView.
     */
    private void onPremiumStatusChanged(MonnyPremiumState ps) {
        View rootView = getView();
        updatePremiumBanner(rootView, ps);
    }

    public void loadImageIcon(ImageView view, int drawableId) {
        // The task loads the drawable id given to execute and passes the bitmap to the callback,
        // which drops it if the fragment no longer has an activity by then.
        BitmapLoadTask asyncImageLoad = new BitmapLoadTask(getResources(), bitmap -> {
            setImageIfActive(view, bitmap);
        });
        asyncImageLoad.execute(drawableId);
    }

    public void loadButtonIcon(Button button, int drawableId) {
        BitmapLoadTask asyncImageLoad = new BitmapLoadTask(getResources(), new BitmapLoadTask.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The bitmap is wrapped using the fragment's resources and set as the left
                // drawable at its intrinsic size, with no top, right or bottom drawable. It is
                // dropped when the activity is gone.
                if (getActivity() != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }
        });
        asyncImageLoad.execute(drawableId);
    }

    private void setImageIfActive(ImageView view, Bitmap bitmap) {
        if (getActivity() != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public final void updatePremiumBanner(View rootView, MonnyPremiumState ps) {
        // When no premium state is known yet, each banner view keeps its current visibility.
        if (ps == null) {
            return;
        }
        // Premium users have passcode_premium_icon and the purchase banner hidden and get the
        // premium image. Others get the purchase banner with its buy image. The matching image is
        // loaded again each time a state is applied.
        boolean isPremium = ps.getActive();
        rootView.findViewById(R.id.passcode_premium_icon).setVisibility(isPremium ? View.GONE : View.VISIBLE);

        if (isPremium) {
            rootView.findViewById(R.id.setting_banner).setVisibility(View.GONE);
            ImageView premiumBannerImage = rootView.findViewById(R.id.premium_banner_image);
            rootView.findViewById(R.id.premium_banner_image).setVisibility(View.VISIBLE);
            loadImageIcon(premiumBannerImage, R.drawable.premium);
        } else {
            rootView.findViewById(R.id.premium_banner_image).setVisibility(View.GONE);
            rootView.findViewById(R.id.setting_banner).setVisibility(View.VISIBLE);
            ImageView buyImage = rootView.findViewById(R.id.setting_banner_image);
            loadImageIcon(buyImage, R.drawable.buy);
        }
    }

    private void onPremiumBannerPremiumClick(View arg_v) {
        AnalyticsTracker.logEvent("Setting", "Click Premium Banner", "Is Premium");
        // getOrCreatePremiumPageView leaves the page on item 2 when it first creates it, so the
        // item is set here after creation.
        PremiumPageView premiumPageView = getOrCreatePremiumPageView();
        premiumPageView.showClose();
        premiumPageView.setViewPagerItem(0);
        premiumPageView.show2();
    }

    private void onPremiumBannerNotPremiumClick(View arg_v) {
        AnalyticsTracker.logEvent("Setting", "Click Premium Banner", "Not Premium");
        PremiumPageView premiumPageView = getOrCreatePremiumPageView();
        premiumPageView.showClose();
        premiumPageView.setViewPagerItem(0);
        premiumPageView.show2();
    }

    /**
     * Chooses the Chinese help page when the lowercased default locale string starts with zh_tw or
     * zh_hk, for example zh_TW or zh_HK_#Hant; zh_CN and en_US get the default page.
     */
    private void openQaPage(View arg_v) {
        try {
            Uri uri;
            String locale = Locale.getDefault().toString().toLowerCase();
            if (locale.startsWith("zh_tw") || locale.startsWith("zh_hk")) {
                uri = Uri.parse("https://help.example/qa-zh");
            } else {
                uri = Uri.parse("https://help.example/qa");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(e, "[setting] failed to open uri activity intent");
            Snackbar.make(getView(), "No browser found, Please install a web browser app first", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void onAnimationChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the same key that onCreateView reads to set this switch's initial state.
        SettingsPreferences.putBoolean2(getActivity(), "SETTING_ANIMATION_ENABLE", isChecked);
        AnalyticsTracker.logEvent("Setting", "Animation", isChecked ? "On" : "Off");
    }

    private void onBackToDashboardChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings appSettings = getSession();
        appSettings.setExitFromDashboardOnly(isChecked);
    }

    /**
     * Builds the premium page on first use, wires its purchase button to the view lifecycle, sets
     * pager item 2 as the default and adds it to the root view, which must be a ViewGroup for the
     * cast to work. Later calls return the same instance, and callers set their own pager item
     * afterwards. AppViewModels.initialize runs on every call, not only when the page is created.
     */
    public final PremiumPageView getOrCreatePremiumPageView() {
        if (premiumPageView == null) {
            premiumPageView = new PremiumPageView(getActivity());
            premiumPageView.setupPurchaseButton(getViewLifecycleOwner(), getActivity());
            premiumPageView.setViewPagerItem(2);

            ViewGroup container = (ViewGroup) getView();
            container.addView(premiumPageView);
        }
        AppViewModels.INSTANCE.initialize(requireContext());
        return premiumPageView;
    }
}
