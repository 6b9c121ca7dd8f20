package com.eldator.monny.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ads.AppViewModels;

/**
 * The premium page as BaseAdFragment opens it (its host is not in the build yet, so a plain
 * activity holds it). Without Google Play here the product is not purchased: the page opens, the
 * premium state is not active and there is nothing to buy.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumPageViewTest {

    @Test
    public void pageShowsPremiumAsNotPurchased() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PremiumPageView page = new PremiumPageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(page);
        page.setupPurchaseButton(activity, activity);
        AppViewModels.INSTANCE.initialize(activity);
        page.setViewPagerItem(2);
        page.show2();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(2, page.viewPager.getCurrentItem());
        assertFalse(AppViewModels.INSTANCE.getPremiumState().getValue().getActive());
        assertEquals("Buy Premium", page.getPurchaseButton().getText().toString());
        assertEquals(View.INVISIBLE, page.getPurchaseButton().getVisibility());
    }
}
