/*
 * Builds a full-screen premium upsell overlay: a four-page swipeable carousel with tab indicators,
 * a banner, a close button and a buy button wired to the shared billing state in
 * AppViewModels.INSTANCE. The view starts invisible and appears only through the delayed slide-in
 * or fade-in routines, which position and animate the inner premium panel. setupPurchaseButton
 * must run before purchases work; it registers LiveData observers for products and premium state,
 * and both feed updatePurchaseButton. A buy click starts a purchase, disables the button, and then
 * watches purchase results that carry the same id until an error or pending result re-enables it.
 */
package com.eldator.monny.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import app.account.dao.MonnyPremiumState;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.tabs.TabLayout;
import com.eldator.monny.android.R;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.AppViewModels;

public class PremiumPageView extends RelativeLayout {
    public View premiumView;
    public View bannerImage;
    public ViewPager viewPager;
    public View closeButton;
    public AppCompatButton purchaseButton;

    public PremiumPageView(Context context) {
        // Passes the theme attribute premiumPageStyle as the default style, so the theme can style
        // this view when no XML attributes are given.
        super(context, null, R.attr.premiumPageStyle);
        initView(context);
    }

    public PremiumPageView(Context context, AttributeSet attr) {
        super(context, attr, R.attr.premiumPageStyle);
        initView(context);
    }

    private void onPurchaseChanged(MonnyPremiumState premiumState) {
        AppViewModels instance = AppViewModels.INSTANCE;
        ProductDetails productDetails = instance.findProduct("premium");
        updatePurchaseButton(productDetails, premiumState);
    }

    private void onPurchaseResult(long purchaseId, AppViewModels.PurchaseResult purchaseResult) {
        // Purchase results are shared, so results from other purchases are ignored by comparing
        // ids.
        if (purchaseResult.getId() != purchaseId) {
            return;
        }
        // Success and in-progress results leave the button unclickable, as set in onBuyClick; only
        // error and pending results hand control back to the user.
        if (purchaseResult instanceof AppViewModels.PurchaseResult.PurchaseSuccess
                || purchaseResult instanceof AppViewModels.PurchaseResult.PurchaseInProgress) {
            // success and in-progress results need no action here
        } else if (purchaseResult instanceof AppViewModels.PurchaseResult.PurchaseError) {
            String message = ((AppViewModels.PurchaseResult.PurchaseError) purchaseResult).getMessage();
            showMessage(message, getContext());
            purchaseButton.setClickable(true);
        } else if (purchaseResult instanceof AppViewModels.PurchaseResult.PurchasePending) {
            purchaseButton.setClickable(true);
        }
    }

    public final void showMessage(String msg, Context context) {
        // Uses the given context for the dialog, which needs a window-bearing context such as an
        // Activity to show.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNeutralButton("OK", null)
                .create()
                .show();
    }

    private void onBuyClick(WeakReference<Activity> activity, LifecycleOwner lifecycleOwner, View view) {
        // A purchase already pending in the premium state blocks a second flow; the click is
        // silently dropped.
        final boolean purchasePending = isPurchasePending();
        if (purchasePending) return;

        AppViewModels instance = AppViewModels.INSTANCE;
        ProductDetails productDetails = instance.findProduct("premium");
        // The weak reference may already be cleared, in which case null is passed on to purchase.
        Activity purchaseActivity = activity.get();
        // With no "premium" product loaded, the click does nothing.
        if (productDetails != null) {
            AppViewModels.PurchaseResult args = instance.purchase(productDetails, purchaseActivity);
            long purchaseId = args.getId();
            if (args instanceof AppViewModels.PurchaseResult.PurchaseError) {
                String message = ((AppViewModels.PurchaseResult.PurchaseError) args).getMessage();
                showMessage(message, getContext());
            } else if (args instanceof AppViewModels.PurchaseResult.PurchaseInProgress) {
                String message = getContext().getString(R.string.error_purchase_inprogress);
                showMessage(message, getContext());
            } else {
                // The button stays unclickable until onPurchaseResult sees an error or pending
                // result for this purchaseId.
                purchaseButton.setClickable(false);
                instance.getPurchaseResult().observe(lifecycleOwner, purchaseResult -> onPurchaseResult(purchaseId, purchaseResult));
            }
        }
    }

    private void onProductsChanged(Map<String, ProductDetails> productDetailsMap) {
        ProductDetails productDetails = productDetailsMap.get("premium");
        // Only products changed here, so the latest premium state is read directly from the
        // LiveData to refresh the button.
        MonnyPremiumState premiumState = AppViewModels.INSTANCE.getPremiumState().getValue();
        updatePurchaseButton(productDetails, premiumState);
    }

    public final void updatePurchaseButton(ProductDetails productDetails, MonnyPremiumState premiumState) {
        // The label shows the one-time offer's formatted price when the product is known,
        // otherwise the no-price text.
        purchaseButton.setText(productDetails != null ? getContext().getString(R.string.buymsg, productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()) : getContext().getString(R.string.buymsg_noprice));
        // Visibility rules: unknown state shows the button, an active premium hides it, and a
        // pending state keeps it but swaps the label; for example inactive and pending with a
        // product gives a visible button reading the pending text.
        if (premiumState == null) {
            purchaseButton.setVisibility(VISIBLE);
        } else {
            purchaseButton.setVisibility(premiumState.getActive() ? INVISIBLE : VISIBLE);
            if (premiumState.isPending()) {
                purchaseButton.setText(getContext().getString(R.string.purchase_pending));
            }
        }
        // A missing product overrides every earlier case, so the button is never shown without a
        // price to buy at.
        if (productDetails == null) {
            purchaseButton.setVisibility(INVISIBLE);
        }
    }

    public AppCompatButton getPurchaseButton() {
        return purchaseButton;
    }

    public final boolean isPurchasePending() {
        // A premium state not yet loaded (null) counts as not pending.
        MonnyPremiumState premiumState = AppViewModels.INSTANCE.getPremiumState().getValue();
        if (premiumState != null) {
            return premiumState.isPending();
        }
        return false;
    }

    public void show2() {
        // Waits 300 ms before the fade-in starts.
        this.fadeInDelayed(300);
    }

    public void hideClose() {
        // GONE, unlike INVISIBLE, also removes the close button from layout.
        this.closeButton.setVisibility(View.GONE);
    }

    public void initView(Context context) {
        // Hidden until one of the slide or fade routines makes it visible.
        setVisibility(INVISIBLE);

        inflate(getContext(), R.layout.premium_page, this);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        this.setLayoutParams(params);

        viewPager = (ViewPager) this.findViewById(R.id.premium_viewpager);
        final List<View> pages = new ArrayList<>();
        // Pages are inflated once with no parent so the adapter can attach and detach the same
        // instances; each is attached to at most one container at a time.
        pages.add(inflate(getContext(), R.layout.item_premium1, null));
        pages.add(inflate(getContext(), R.layout.item_premium2, null));
        pages.add(inflate(getContext(), R.layout.item_premium3, null));
        pages.add(inflate(getContext(), R.layout.item_premium4, null));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the view itself as the page key, which isViewFromObject matches by
                // identity.
                View item = pages.get(position);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        final TabLayout viewPagerIndicator = this.findViewById(R.id.premium_viewpager_indicator);
        // Creates one indicator tab per adapter page, four here, and keeps the selection in sync
        // with swipes.
        viewPagerIndicator.setupWithViewPager(this.viewPager);

        premiumView = this.findViewById(R.id.premium_view);
        bannerImage = this.findViewById(R.id.premium_banner_image);
        // Tapping the banner recenters the panel immediately.
        bannerImage.setOnClickListener(this::onBannerClick);

        closeButton = this.findViewById(R.id.premiumClose);
        closeButton.setOnClickListener(this::onCloseClick);

        purchaseButton = this.findViewById(R.id.premium_buy);
        purchaseButton.setText(getContext().getString(R.string.buymsg_noprice));
    }

    private void onCloseClick(View view) {
        this.setVisibility(INVISIBLE);
    }

    private void onBannerClick(View view) {
        centerVertically(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setViewPagerItem(int pageIndex) {
        viewPager.setCurrentItem(pageIndex);
    }

    public void updateBannerClickListener() {
        // Banner tapping is enabled only in portrait; in any other orientation the listener is
        // removed.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (portrait) {
            bannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    centerVertically(0);
                }
            });
        } else {
            bannerImage.setOnClickListener(null);
        }
    }

    // Binds the buy button once and keeps its label and visibility in sync with the billing state.
    public void setupPurchaseButton(LifecycleOwner lifecycleOwner, Activity activity) {
        // An existing click listener marks the button as already bound, so repeat calls add no
        // duplicate LiveData observers.
        if (purchaseButton.hasOnClickListeners()) {
            return;
        }
        // A weak reference keeps the click listener from holding the Activity strongly.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        purchaseButton.setOnClickListener(view -> onBuyClick(activityRef, lifecycleOwner, view));
        AppViewModels instance = AppViewModels.INSTANCE;
        // Syncs the button once from current values before the observers deliver later changes.
        updatePurchaseButton(instance.findProduct("premium"), instance.getPremiumState().getValue());
        instance.getPremiumProducts().observe(lifecycleOwner, productDetailsMap -> onProductsChanged(productDetailsMap));
        instance.getPremiumState().observe(lifecycleOwner, premiumState -> onPurchaseChanged(premiumState));
    }

    public void slideIn() {
        this.slideInDelayed(300);
    }

    /**
     * The parameter is the delay before starting; the animation itself always lasts 300 ms.
     */
    public void slideInDelayed(int duration) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A panel still at y 0 has not been positioned yet, so it is first moved below the
                // bottom edge to slide up from there.
                boolean showAtBottom = premiumView.getY() == 0F;
                // The width difference is halved with integer division before it becomes a float;
                // for example 1081 and 900 give 181 / 2 = 90.
                float startX = (PremiumPageView.this.getWidth() - premiumView.getWidth()) / 2;
                float startY = showAtBottom ? getHeight() : 0;


                if (showAtBottom) {
                    premiumView.setX(startX);
                    premiumView.setY(startY);
                    PremiumPageView.this.setVisibility(View.VISIBLE);
                }

                // Stops with only the banner's height showing above the bottom; for example height
                // 1920 and banner 400 give endY 1520.
                float endY = getHeight() - bannerImage.getHeight();
                PremiumPageView.this.setVisibility(View.VISIBLE);
                premiumView.animate().x(startX).setDuration(300).start();
                premiumView.animate().y(endY).setDuration(300).start();
            }
        }, duration);
    }

    public void fadeInDelayed(int duration) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Centers the panel on both axes before fading; for example 1080 by 1920 around a
                // 900 by 1200 panel gives x 90 and y 360.
                float startX = (PremiumPageView.this.getWidth() - premiumView.getWidth()) / 2;
                float startY = (PremiumPageView.this.getHeight() - premiumView.getHeight()) / 2;

                PremiumPageView.this.setVisibility(View.VISIBLE);
                premiumView.setX(startX);
                premiumView.setY(startY);
                // Alpha is reset to 0 first, so every call fades in from fully transparent.
                premiumView.setAlpha(0);
                premiumView.animate().alpha(1).setDuration(300).start();
            }
        }, duration);
    }

    public void centerVertically(int duration) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only y is animated, so the panel keeps its current horizontal position while
                // moving to the vertical center.
                float endY = (PremiumPageView.this.getHeight() - premiumView.getHeight()) / 2;
                premiumView.animate().y(endY).setDuration(300).start();
            }
        }, duration);
    }

    public void showClose() {
        this.closeButton.setVisibility(View.VISIBLE);
    }
}
