/*
 * Starts the real MainActivity, taps the first and third icons of the strip, and checks that the
 * FoamingView then draws ten icons of each chosen drawable and none of the unchosen one.
 */
package com.android.ui.foamingeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappedIconsRiseInTheFoamingView() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridIconsTest.settle();
        LinearLayout row = GridIconsTest.row(activity.findViewById(R.id.grid));
        row.getChildAt(0).performClick();
        row.getChildAt(2).performClick();

        // iconNumber is 10 in the layout: ten icons of each chosen drawable.
        FoamingViewTest.Frame frame = FoamingViewTest.await(activity.findViewById(R.id.foaming), 20);
        int stars = 0, alerts = 0;
        for (Bitmap icon : frame.icons) {
            // The shadows trace each drawn bitmap back to the bitmap it was made from, and from
            // there to the resource id that bitmap was decoded from.
            int source = shadowOf(shadowOf(icon).getCreatedFromBitmap()).getCreatedFromResId();
            stars += source == android.R.drawable.star_big_on ? 1 : 0;
            alerts += source == android.R.drawable.ic_dialog_alert ? 1 : 0;
        }
        // Buttons 0 and 2 map to the star and the alert, so each must account for exactly ten
        // icons.
        assertEquals(10, stars);
        assertEquals(10, alerts);
    }
}
