/*
 * Robolectric tests that drive FoamingView one frame at a time. Each view is laid out at W×H and
 * addSmile starts a group. Frame, a Canvas subclass, records every drawBitmap as the bitmap plus
 * its x, y and paint alpha. Groups appear asynchronously, so await polls until a frame draws the
 * expected number of icons. Later frames are compared in pairs to check rising, sway, fading,
 * drawing at zero size and when finished groups are dropped.
 */
package com.android.ui.foamingeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoamingViewTest {

    /**
     * Every view is laid out at W×H, so H is the bottom edge that new icons must start near or
     * below.
     */
    static final int W = 300, H = 400;

    /** One frame: each drawBitmap call with its position and paint alpha. */
    static class Frame extends Canvas {
        final List<Bitmap> icons = new ArrayList<>();
        final List<float[]> spots = new ArrayList<>(); // x, y, alpha

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            icons.add(bitmap);
            // paint.getAlpha() throws on a null Paint, so these tests expect the view to pass a
            // Paint to every drawBitmap.
            spots.add(new float[]{left, top, paint.getAlpha()});
        }

        /** Whether the icon drawn at index i is still below the top edge. */
        boolean shown(int i) {
            // y is the icon's top edge, so the icon still shows while top > -height; a 48 px icon
            // at top -47 shows one row, and at -48 it is gone.
            return spots.get(i)[1] > -icons.get(i).getHeight();
        }
    }

    static Frame frame(View view) {
        Frame frame = new Frame();
        view.draw(frame);
        return frame;
    }

    /** Draws frames until the addSmile threads have built enough groups to draw count icons. */
    static Frame await(View view, int count) throws InterruptedException {
        // 200 tries with a 10 ms sleep give the background work about two seconds before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            Frame frame = frame(view);
            // The count must match exactly, so a frame drawn while groups are only partly built is
            // skipped.
            if (frame.icons.size() == count)
                return frame;
            Thread.sleep(10);
        }
        throw new AssertionError("never drew " + count + " icons");
    }

    private static FoamingView view(String number, String alpha, String style) {
        // The attributes are given as the strings a layout file would hold; the tests expect
        // iconStyle 0 to keep x fixed and 1 to change it.
        FoamingView view = new FoamingView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.iconNumber, number)
                        .addAttribute(R.attr.iconAlpha, alpha)
                        .addAttribute(R.attr.iconStyle, style)
                        .build());
        // Layout gives the view its size; drawsNothingWithoutASize shows that at zero size nothing
        // is drawn.
        view.layout(0, 0, W, H);
        return view;
    }

    @Test
    public void iconsRiseStraightUpFromBelowTheBottomEdge() throws Exception {
        FoamingView view = view("5", "false", "0");
        view.addSmile(android.R.drawable.star_big_on);
        Frame last = await(view, 5);
        // Every icon in the new group starts lower than 10 px above the bottom edge.
        for (float[] spot : last.spots)
            assertTrue(spot[1] > H - 10);
        // Across 20 frames each icon's y must strictly drop while x and alpha stay exactly equal,
        // so every draw advances the motion.
        for (int f = 0; f < 20; f++) {
            Frame next = frame(view);
            assertEquals(5, next.icons.size());
            for (int i = 0; i < 5; i++) {
                assertTrue(next.spots.get(i)[1] < last.spots.get(i)[1]);
                assertEquals(last.spots.get(i)[0], next.spots.get(i)[0], 0);
                assertEquals(last.spots.get(i)[2], next.spots.get(i)[2], 0);
            }
            last = next;
        }
    }

    @Test
    public void fadedSwayingIconsFinishOnScreen() throws Exception {
        FoamingView view = view("10", "true", "1");
        view.addSmile(android.R.drawable.star_big_on);
        Frame last = await(view, 10);
        boolean swayed = false;
        // Drawing continues until a frame draws no icons; last then holds the final frame that
        // still had the group.
        for (Frame next = frame(view); !next.icons.isEmpty(); next = frame(view)) {
            for (int i = 0; i < 10; i++) {
                // Alpha may stay the same but never rises between frames.
                assertTrue(next.spots.get(i)[2] <= last.spots.get(i)[2]);
                // One changed x anywhere in the run is enough to count as sway.
                swayed |= next.spots.get(i)[0] != last.spots.get(i)[0];
            }
            last = next;
        }
        assertTrue(swayed);
        boolean fadedOnScreen = false;
        for (int i = 0; i < 10; i++) {
            boolean faded = last.spots.get(i)[2] == 0;
            // In the final frame each icon has either faded to alpha 0 or left through the top.
            assertTrue(faded || !last.shown(i));
            // At least one icon must reach alpha 0 while still on screen, so fading can finish
            // before the icon rises off the top.
            fadedOnScreen |= faded && last.shown(i);
        }
        assertTrue(fadedOnScreen);
    }

    @Test
    public void drawsNothingWithoutASize() throws Exception {
        FoamingView view = view("3", "false", "0");
        view.addSmile(android.R.drawable.star_big_on);
        await(view, 3);
        // A zero-size layout must draw nothing, and restoring the size brings all three icons
        // back, so the group survives the zero size.
        view.layout(0, 0, 0, 0);
        assertEquals(0, frame(view).icons.size());
        view.layout(0, 0, W, H);
        assertEquals(3, frame(view).icons.size());
    }

    /** Draws frames until one draws fewer than count icons; returns it and the frame before. */
    private static Frame[] untilFewer(FoamingView view, int count) {
        // The frames shift along in pairs, so the returned pair is always consecutive: frames[1]
        // is the first frame with a different count and frames[0] the frame before it.
        Frame[] frames = {frame(view), frame(view)};
        while (frames[1].icons.size() == count)
            frames = new Frame[]{frames[1], frame(view)};
        return frames;
    }

    @Test
    public void upToTenGroupsGoOnlyOnceAllHaveFinished() throws Exception {
        FoamingView view = view("3", "false", "0");
        view.addSmile(android.R.drawable.star_big_on);
        await(view, 3);
        // Sixty frames move the first group on before the second group is added.
        for (int f = 0; f < 60; f++)
            frame(view);
        view.addSmile(android.R.drawable.star_big_on);
        await(view, 6);
        // With no more than ten groups, none is dropped early: the last frame with six icons
        // already has every icon above the top, so both groups go together.
        Frame last = untilFewer(view, 6)[0];
        for (int i = 0; i < 6; i++)
            assertFalse(last.shown(i));
    }

    @Test
    public void overTenGroupsEachFinishedGroupGoesByItself() throws Exception {
        FoamingView view = view("2", "false", "0");
        for (int g = 0; g < 11; g++)
            view.addSmile(android.R.drawable.star_big_on);
        await(view, 22);
        // Eleven groups of two icons give 22 icons, one group over the limit of ten.
        Frame[] frames = untilFewer(view, 22);
        Frame last = frames[0], next = frames[1];
        boolean rising = false;
        for (int i = 0; i < 22; i++) {
            // Icons are matched by Bitmap identity: one missing from the next frame belonged to a
            // dropped group and must already have been off screen.
            if (!next.icons.contains(last.icons.get(i)))
                assertFalse(last.shown(i));
            else
                rising |= last.shown(i);
        }
        // A remaining icon is still visible, so a finished group was dropped while another group
        // was still rising.
        assertTrue(rising);
    }
}
