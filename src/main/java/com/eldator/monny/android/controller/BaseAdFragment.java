/*
 * Base fragment that shows or hides banner, native and interstitial ads and a premium purchase
 * page, based on the app settings returned by getSession. It also offers shortcuts to objects
 * supplied by the hosting activity or application. Lifecycle callbacks drive the shared state:
 * onResume runs a pending ready listener once, resets the action counter and resumes the banner,
 * and onPause pauses it. onStop, onDestroyView and onDestroy cancel handler callbacks and detach
 * or destroy the views this class created. Whether an interstitial shows depends on network state,
 * the adsAllowed flag, launch-day and elapsed-time thresholds, and whether the premium page
 * exists.
 */
package com.eldator.monny.android.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.eldator.monny.android.MonnyApplication;
import com.eldator.monny.android.R;
import com.eldator.monny.android.view.PremiumPageView;

import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.data.AppSettings;
import app.dialog.ConfirmDialogFragment;
import app.ui.ComponentProvider;
import app.util.ToolbarViews;

import ads.AccountLabelBinder;
import ads.AccountSession;
import ads.AdManager;
import ads.FragmentNavigator;
import ads.AppViewModels;
import ads.CategoryRepository;
import ads.LoadState;
import ads.ModelRegistry;
import ads.LiveDataStore;

import drive.GoogleDriveManager;

import logging.Logger;

import quest.local.QuestLocalData;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class BaseAdFragment extends Fragment {
    /**
     * Posts the delayed first interstitial; onStop and onDestroyView drop every pending callback
     * on it and set it to null.
     */
    public Handler handler;

    /**
     * Minimum gap since the last watched interstitial: 2 h, which is 7,200,000 ms. It is static,
     * so every instance shares it.
     */
    public static long adIntervalMillis = 2 * 60 * 60 * 1000;
    /**
     * The action count must be above this value (41 or more with the default) to force an
     * interstitial even when one was watched within the time gap.
     */
    public static int watchedThreshold = 40;
    /**
     * The launch-day count must be above this value before interstitials show; at or below it, the
     * one-time explanatory dialog is offered instead.
     */
    public static int launchThreshold = 2;
    /**
     * Set by getOrCreatePremiumView and cleared in onDestroyView; while it is non-null,
     * checkInterstitialAds shows nothing.
     */
    public PremiumPageView premiumView;
    /**
     * Created lazily by loadBanner and reused across view recreations. Its parent is emptied in
     * onDestroyView, but the ad itself is destroyed only in onDestroy or when media is enabled.
     */
    public AdView bannerAdView;
    public ImageView premiumIcon;
    /**
     * One-shot listener that runs and is cleared on the next onResume.
     */
    public BaseAdFragment.ReadyListener readyListener;
    /**
     * Monotonic construction time that logLifecycle subtracts to get elapsed times.
     */
    public long createdAtNanos = 0;
    public boolean adLoaded = false;
    /**
     * Stays false unless set outside this class; while false, no interstitial is shown and resumes
     * do not reset the action counter.
     */
    public boolean adsAllowed = false;
    /**
     * Cleared in onDestroy, which disposes every subscription added to it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True until the first showInterstitialAd call, which takes the delayed 600 ms path; later
     * calls act immediately.
     */
    public boolean firstInterstitialCheck = true;

    public BaseAdFragment() {
        super();
        createdAtNanos = System.nanoTime();
    }

    public interface ReadyListener {
        void onReady();
    }

    // Accept layoutId in normal constructor
    public BaseAdFragment(int layoutId) {
        super(layoutId);
        createdAtNanos = System.nanoTime();
    }

    /**
     * Converts the time since construction to milliseconds and formats it with four decimals after
     * the concrete subclass name, e.g. 2,500,000 ns becomes 2.5000 ms.
     */
    public void logLifecycle(String event) {
        long nowNanos = System.nanoTime();
        long elapsedNanos = nowNanos - createdAtNanos;
        double elapsedMs = elapsedNanos / 1_000_000.0;
        String fragmentName = this.getClass().getSimpleName();

        String logMessage = String.format("%s:%s @: %.4f ms after construction", fragmentName, event, elapsedMs);
    }

    @Override
    public void onStart() {
        super.onStart();
        logLifecycle("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume");
        // The pending listener runs at most once here, then the action counter is reset if ads are
        // allowed.
        runPendingReady();
        recordResume();

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(handler != null) {
            // Passing null removes every pending callback, so a delayed interstitial cannot fire
            // after stop. Later showInterstitialAd calls take the immediate path because
            // firstInterstitialCheck is already false.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * bindNativeAd checks this hook before showing a loaded native ad. It returns true here; a
     * subclass can override it to keep native ads hidden.
     */
    public boolean isBannerVisible() {
        return true;
    }

    /**
     * Returns the banner height in pixels when a load is started, else 0. With any media enabled,
     * it empties the container and destroys the banner. Otherwise it creates the AdView once,
     * moves it into viewGroup if it sits elsewhere, and requests an ad unless one is already
     * loading.
     */
    public int loadBanner(ViewGroup viewGroup) {
        if(viewGroup == null)return 0;
        if(getSession().isAnyMediaEnabled()) {
            Logger.log("[Debug-ad] is isPremium, hide banner");
            viewGroup.removeAllViews();
            if(bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        } else {
            viewGroup.setVisibility(View.VISIBLE);
            if(bannerAdView == null) {
                Logger.log("[Debug-ad] create banner adView");
                bannerAdView = new AdView(requireActivity());
                bannerAdView.setAdUnitId(getString(R.string.ad_banner_for_report_id));
                viewGroup.addView(bannerAdView);
                // The adaptive size is set before the first loadAd, as an AdView needs a size
                // before it can load.
                AdSize adSize = getAdaptiveBannerSize();
                bannerAdView.setAdSize(adSize);
                viewGroup.invalidate();
                viewGroup.requestLayout();
            }
            // A banner kept from an earlier view may still have a parent. That parent is emptied
            // entirely, because a view can have only one parent.
            if(bannerAdView.getParent() != viewGroup) {
                if(bannerAdView.getParent() != null) {
                    ((ViewGroup)bannerAdView.getParent()).removeAllViews();
                }
                viewGroup.addView(bannerAdView);
                viewGroup.invalidate();
                viewGroup.requestLayout();
            }

            if(bannerAdView != null && !bannerAdView.isLoading()) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                Logger.log("[Debug-ad] load ad for banner");
                bannerAdView.loadAd(adRequest);
                // Height comes from the ad size and screen density, e.g. a 50 dp banner at density
                // 3 gives 150 px.
                return bannerAdView.getAdSize().getHeightInPixels(requireActivity());
            }
        }
        return 0;
    }

    /**
     * Chooses between an interstitial, the explanatory dialog, or nothing, and needs network,
     * adsAllowed and no premium page. Past launchThreshold launch days (3 or more with the default
     * 2), it may show an ad. Earlier, and only when broughtToFront is true and the reason was
     * never seen, it shows a one-button dialog whose buttons do nothing extra.
     */
    public void checkInterstitialAds(boolean broughtToFront) {
        if(getSession().isAnyMediaEnabled()) {
            return;
        }

        int launchRequirements = launchThreshold;
        long watchedTiming = adIntervalMillis;
        int actionRequirements = watchedThreshold;

        Logger.log("threasthold: " + getSession().getActionThreshold() +
                "\nLastWatchedTime: " + getSession().getWatchingAdsTimestamp() +
                "\nDayLaunch: " + getSession().getNumDaysLaunching());

        if(isNetworkAvailable() && adsAllowed && premiumView == null) {
            if(getSession().getNumDaysLaunching() > launchRequirements) {
                // Either condition is enough: an action count of 41 shows an ad even when
                // isWatchingAdsWithin returns true for the 2 h window.
                if(!getSession().isWatchingAdsWithin(watchedTiming) || getSession().getActionThreshold() > actionRequirements) {
                    showInterstitialAd();
                }
            } else if(!getSession().hasSeenAdsReason() && broughtToFront) {
                // Marked before the dialog is shown, so dismissing it without a tap still counts
                // as seen.
                getSession().markAdsReasonSeen();
                ConfirmDialogFragment.newOneButtonDialog(getActivity().getString(R.string.adstitle),
                        getActivity().getString(R.string.ads_reason),
                        getActivity().getString(R.string.ok),
                        new ConfirmDialogFragment.ButtonListener() {
                            @Override
                            public void onPositiveClicked() {
                            }

                            @Override
                            public void onNeutralClicked() {

                            }

                            @Override
                            public void onNegativeClicked() {

                            }
                        }).show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * The counter is reset only while ads are allowed.
     */
    public void recordResume() {
        if(adsAllowed) getSession().resetActionThreshold();
    }

    /**
     * Does nothing when the fragment has no view, e.g. after onDestroyView.
     */
    public final void showSnackbar(String message, int length) {
        if(getView() != null) {
            Snackbar.make(getView(), message, length).show();
        }
    }

    /**
     * Shows the premium page at pageIndex with its close button hidden.
     */
    public void showPurchaseView(View resultView, int pageIndex) {
        if(isNetworkAvailable()) return;
        PremiumPageView view = getOrCreatePremiumView(resultView, pageIndex);
        view.hideClose();
        view.show2();
    }

    /**
     * Click target of the toolbar icon: opens the premium page with a close button, and does
     * nothing while offline.
     */
    private void showPremiumPageOnline(View resultView, int pageIndex, View clickedView) {
        if(!isNetworkAvailable())return;
        PremiumPageView view = getOrCreatePremiumView(resultView, pageIndex);
        view.showClose();
        view.show2();
    }

    /**
     * Reuses premiumView if set. Otherwise it looks for purchase_view in resultView, or creates a
     * page with a fresh id and appends it, which requires resultView to be a ViewGroup. The
     * purchase button is wired only when the page is first obtained; view-model setup and page
     * selection run on every call.
     */
    public final PremiumPageView getOrCreatePremiumView(View resultView, int pageIndex) {
        if(premiumView == null) {
            premiumView = (PremiumPageView) resultView.findViewById(R.id.purchase_view);
            if(premiumView == null) {
                premiumView = new PremiumPageView(getActivity());
                premiumView.setId(View.generateViewId());
                ((ViewGroup)(resultView)).addView(premiumView);
            }
            premiumView.setupPurchaseButton(getViewLifecycleOwner(), getActivity());
        }
        AppViewModels.INSTANCE.initialize(requireContext());
        premiumView.setViewPagerItem(pageIndex);
        return premiumView;
    }

    public void refreshPremiumPage() {
        if(premiumView != null && !getSession().isAnyMediaEnabled()) {
            premiumView.updateBannerClickListener();
            premiumView.slideIn();
        }
    }

    /**
     * Adds or removes the premium toolbar icon, which requires an attached activity with a toolbar
     * view.
     */
    public void updatePremiumIcon(int pageIndex) {
        if(getActivity() != null) {
            final Activity activity = getActivity();
            Toolbar toolbar = (Toolbar)(activity.findViewById(R.id.toolbar));
            final View resultView = getView();
            if(getSession().isMediaEnabled()) {
                if(premiumIcon != null) {
                    toolbar.removeView(premiumIcon);
                    premiumIcon = null;
                }
            } else {
                if(premiumIcon == null) {
                    premiumIcon = ToolbarViews.createIconButton(activity, R.drawable.ic_premium_small);
                    // The listener captures resultView and pageIndex from the call that created
                    // the icon. Later calls with another pageIndex keep those first values until
                    // the icon is removed.
                    premiumIcon.setOnClickListener(clickedView -> {
                        showPremiumPageOnline(resultView, pageIndex, clickedView);
                    });
                }
                // The icon is added only when the toolbar does not already hold it; adding it
                // twice would give it a second parent.
                if(premiumIcon.getParent() != toolbar) {
                    toolbar.addView(premiumIcon);
                }
            }
        }
    }

    /**
     * Hides the container for premium users, or when it has no tagged ad unit. Otherwise it
     * observes the unit's shared load state for this view's lifecycle; unless the state is already
     * Loaded, it hides the container and starts a preload. An already Loaded value reaches the new
     * observer once it is active, which binds the ad.
     */
    public final void loadNativeAd(TemplateView container) {
        AppSettings currentSession = getSession();
        if(currentSession == null) return;

        if (currentSession.isAnyMediaEnabled()) {
            if (container.getVisibility() != View.GONE)
                container.setVisibility(View.GONE);
            return;
        }

        String adUnitId = container.taggedAdUnitId();
        if (adUnitId == null) {
            container.setVisibility(View.GONE);
            return;
        }

        AdManager manager = AdManager.INSTANCE;
        LiveData<LoadState> adState = manager.getAdState(adUnitId);

        // Remove any previous observer to prevent stacking
        adState.removeObservers(getViewLifecycleOwner());

        // removeObservers above drops every observer this view lifecycle owns on that LiveData.
        // Then one fresh observer routes each state to bindNativeAd.
        adState.observe(getViewLifecycleOwner(), loadState ->
                onNativeAdLoaded(adUnitId, container, loadState)
        );

        // Handle first-time loading if not already preloaded
        LoadState current = adState.getValue();
        if (current != LoadState.Loaded) {
            // Ensure container is hidden until the ad is ready
            container.setVisibility(View.GONE);

            // Start preloading the ad
            manager.preloadNativeAd(adUnitId);
        }
    }

    private void onNativeAdLoaded(String adUnitId, TemplateView container, LoadState loadState) {
        bindNativeAd(loadState, adUnitId, container);
    }

    /**
     * A missing session counts as premium, so ads stay hidden when no settings are reachable.
     */
    public final boolean isPremium() {
        AppSettings currentSession = getSession();
        if(currentSession == null) return true;
        return currentSession.isAnyMediaEnabled();
    }

    /**
     * The container becomes visible only when the user is not premium, the state is Loaded and
     * isBannerVisible is true. In every other case it ends GONE, and binding happens before it is
     * made visible.
     */
    public final void bindNativeAd(LoadState loadState, String adUnitId, TemplateView container) {
        AppSettings currentSession = getSession();
        if(currentSession == null) return;

        if(currentSession.isAnyMediaEnabled()) {
            if(container.getVisibility() != View.GONE)
                container.setVisibility(View.GONE);
        } else {
            if(loadState == LoadState.Loaded) {
                if (!isBannerVisible()) {
                    container.setVisibility(View.GONE);
                }else {
                    AdManager.INSTANCE.bindNativeAd(container, adUnitId, false);
                    container.setVisibility(View.VISIBLE);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The width in dp is the display width divided by density, truncated. For example, 1080 px at
     * density 2.625 gives 411.43, so 411 dp; the SDK then returns an anchored adaptive size for
     * that width in the current orientation.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = this.requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float dp = widthPixels / density;
        int adWidth = (int) dp;
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        this.requireActivity(),
                        adWidth
                );
    }

    // ───────────────────────── Pending ready flag ─────────────────────────

    public void runPendingReady() {
        // Cleared after the call, so each listener set through setReadyListener fires once.
        if (readyListener != null) {
            logLifecycle("FragmentReady");
            readyListener.onReady();
            readyListener = null;
        }
    }

    /**
     * Replaces any listener that has not run yet; the new one fires on the next onResume.
     */
    public void setReadyListener(BaseAdFragment.ReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Reads whether the interstitial unit is loaded. The first call waits 600 ms, then shows the
     * ad only if it was ready at call time, and never starts a load. Later calls either show it at
     * once, stamping the watch time and resetting the action counter, or start a load when it is
     * not ready.
     */
    public final void showInterstitialAd() {
        if (getActivity() == null) return;

        String adUnitId = getString(R.string.ad_interstitial_report_id);
        AdManager adManager = AdManager.INSTANCE;
        boolean isReady = false;
        try {
            // A null value or missing state throws during the cast or unboxing and is caught,
            // leaving isReady false.
            isReady = (Boolean) adManager.getLoadingState(adUnitId).getValue();
        } catch (Exception error) {
            // a missing loading state counts as not ready
        }

        if(firstInterstitialCheck) {
            firstInterstitialCheck = false;

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);  // stop previous
            }

            boolean finalIsReady = isReady;
            // new Handler() binds to the current thread's looper, which must exist at this point.
            handler = new Handler();
            handler.postDelayed(() -> {
                showInterstitialAfterReport(finalIsReady, adUnitId);
            }, 600);
        } else {
            if (isReady) {
                getSession().setWatchingAdsTimestamp(System.currentTimeMillis());
                getSession().resetActionThreshold();
                adManager.showInterstitialAd(requireActivity(), adUnitId);
            } else {
                adManager.loadInterstitialAd(requireContext(), adUnitId);
            }
        }
    }

    /**
     * Uses the readiness captured 600 ms earlier, not a fresh check; if it was not ready, nothing
     * is shown or loaded.
     */
    private void showInterstitialAfterReport(boolean isReady, String adUnitId) {
        if(isReady) {
            getSession().setWatchingAdsTimestamp(System.currentTimeMillis());
            getSession().resetActionThreshold();
            AdManager.INSTANCE.showInterstitialAd(requireActivity(), adUnitId);
        }
    }

    /**
     * Returns what the hosting ComponentProvider supplies, or null when the activity is absent or
     * is not one.
     */
    public AccountSession getAdConfig() {
        FragmentActivity ctx = getActivity();
        if(ctx instanceof ComponentProvider) {
            return ((ComponentProvider)ctx).getBudgetRepository();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(bannerAdView != null) {
            // The AdView outlives the view, so its parent is emptied to free it for the next
            // view's container.
            ViewGroup parent = ((ViewGroup) (bannerAdView).getParent());
            if(parent != null) {
                parent.removeAllViews();
            }
        }

        if(premiumIcon != null) {
            // Requires an attached activity that still has the toolbar view.
            Toolbar toolbar = (Toolbar)(getActivity().findViewById(R.id.toolbar));
            toolbar.removeView(premiumIcon);
            premiumIcon = null;
        }

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);  // stop previous
            handler = null;
        }

        // Removes the premium page from the root view before that view is dropped; the next view
        // finds or creates a fresh one.
        if(premiumView != null) {
            Logger.log("remove premium view");
            ((ViewGroup)getView()).removeView(premiumView);
            premiumView = null;
        }
    }

    @Override
    public void onDestroy() {
        // clear() disposes the subscriptions but leaves the container usable.
        disposables.clear();

        if(bannerAdView != null) {
            // The banner is destroyed only here because it is reused across view recreations.
            bannerAdView.destroy();
            bannerAdView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, while onResume resumes it after super.onResume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    /**
     * A null or missing status value counts as not ready.
     */
    public final boolean isSetupReady() {
        boolean ready = false;
        try {
            ready = (Boolean) getBillingViewModel().getStatusData().getValue();
        } catch (Exception error) {
            // a missing status counts as not ready
        }
        return ready;
    }

    /**
     * True only when an active network reports connected; false when the fragment is detached.
     */
    public boolean isNetworkAvailable() {
        Context context = getActivity();
        if (context == null) return false;

        Context appContext = context.getApplicationContext();
        if (appContext == null) return false;

        ConnectivityManager cm = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNW = cm.getActiveNetworkInfo();
        return activeNW != null && activeNW.isConnected();
    }

    // ───────────────────────── Shortcuts to attached activity ─────────────────────────
    public ConsentViewModel getBillingViewModel() {
        // ViewModelProvider scoped to the activity returns the same ConsentViewModel to every
        // fragment of that activity; an attached activity is required.
        ConsentViewModelFactory factory = new ConsentViewModelFactory(getActivity().getApplication());
        return new ViewModelProvider(getActivity(), factory).get(ConsentViewModel.class);
    }

    /**
     * Like the similar shortcuts below, returns what the hosting ComponentProvider supplies, or
     * null when the activity is absent or is not one.
     */
    public FragmentNavigator getNavigator() {
        FragmentActivity ctx = getActivity();
        if(ctx instanceof ComponentProvider) {
            return ((ComponentProvider)ctx).getAccountRepository();
        }
        return null;
    }

    public GoogleDriveManager getStore() {
        FragmentActivity act = getActivity();
        if(act instanceof ComponentProvider) {
            return ((ComponentProvider)act).getDriveManager();
        }
        return null;
    }

    /**
     * Reaches the Application rather than the activity; returns null unless it is a
     * MonnyApplication.
     */
    public QuestLocalData getSettings() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) return null;
        Application app = ctx.getApplication();
        if (app == null) {
            return null;
        }
        if(app instanceof MonnyApplication) {
            return ((MonnyApplication)app).getRepository();
        }
        return null;
    }

    public ModelRegistry getDataSource() {
        FragmentActivity act = getActivity();
        if(act instanceof ComponentProvider) {
            return ((ComponentProvider)act).getModelRegistry();
        }
        return null;
    }

    /**
     * The ad and premium checks in this class read these settings; the result is null when no
     * ComponentProvider is attached.
     */
    public AppSettings getSession() {
        FragmentActivity act = getActivity();
        if(act instanceof ComponentProvider) {
            return ((ComponentProvider)act).getAppSettings();
        }
        return null;
    }

    public CategoryRepository getTracker() {
        FragmentActivity act = getActivity();
        if(act instanceof ComponentProvider) {
            return ((ComponentProvider)act).getCategoryRepository();
        }
        return null;
    }

    public LiveDataStore getReporter() {
        FragmentActivity act = getActivity();
        if(act instanceof ComponentProvider) {
            return ((ComponentProvider)act).getSettingsRepository();
        }
        return null;
    }

    public AccountLabelBinder getAnalytics() {
        FragmentActivity act = getActivity();
        if(act instanceof ComponentProvider) {
            return ((ComponentProvider)act).getDateFormatter();
        }
        return null;
    }
}
