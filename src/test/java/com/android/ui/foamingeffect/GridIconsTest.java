/*
 * Robolectric tests of GridIcons inside a plain Activity. strip builds a 100 px high strip of
 * three platform drawables and runs the main looper. row reaches the LinearLayout of buttons
 * inside the HorizontalScrollView. The tests check button size, rebuilding after a resize, the
 * optional row background, and click selection with reporting.
 */
package com.android.ui.foamingeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridIconsTest {

    private static final Integer[] IDS = {android.R.drawable.star_big_on,
            android.R.drawable.ic_dialog_info, android.R.drawable.ic_dialog_alert};

    /** Runs the main looper through the layout passes that are due. */
    static void settle() {
        // Five idles of 50 ms each also run work that an earlier pass posts, such as a rebuild
        // after measuring.
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row of buttons inside the strip's scroll view. */
    static LinearLayout row(ViewGroup grid) {
        // The strip's first child must be a HorizontalScrollView whose first child is the button
        // row, or the casts throw.
        return (LinearLayout) ((HorizontalScrollView) grid.getChildAt(0)).getChildAt(0);
    }

    /** A 100 px high strip of IDS, laid out in an Activity. */
    private static GridIcons strip(Robolectric.AttributeSetBuilder attrs) {
        // setup() takes the Activity through create, start and resume, so the content view gets a
        // window to be laid out in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridIcons grid = new GridIcons(activity, attrs.build());
        grid.setImageIds(IDS);
        activity.setContentView(grid, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 100));
        settle();
        return grid;
    }

    @Test
    public void stripShowsOneSquareButtonPerIdOverItsBackground() {
        GridIcons grid = strip(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gridBackground, "@android:color/holo_blue_dark"));
        LinearLayout row = row(grid);
        assertEquals(IDS.length, row.getChildCount());
        for (int i = 0; i < IDS.length; i++) {
            // Buttons are square and 10 px shorter than the strip: 100 px gives 90, and the resize
            // test shows 80 giving 70.
            assertEquals(90, row.getChildAt(i).getWidth());
            assertEquals(90, row.getChildAt(i).getHeight());
        }
        // gridBackground becomes a ColorDrawable on the row, not on the strip itself.
        assertEquals(grid.getResources().getColor(android.R.color.holo_blue_dark, null),
                ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void resizedStripIsRebuiltInPlaceOfTheOld() {
        GridIcons grid = strip(Robolectric.buildAttributeSet());
        grid.getLayoutParams().height = 80;
        grid.requestLayout();
        settle();
        // Exactly one child after the resize, so the old scroll view was replaced rather than kept
        // beside the new one.
        assertEquals(1, grid.getChildCount());
        assertEquals(70, row(grid).getChildAt(0).getHeight());
    }

    @Test
    public void rowHasNoBackgroundWithoutGridBackground() {
        assertNull(row(strip(Robolectric.buildAttributeSet())).getBackground());
    }

    @Test
    public void tapHighlightsItsButtonAndReportsItsDrawableId() {
        GridIcons grid = strip(Robolectric.buildAttributeSet());
        List<Integer> selected = new ArrayList<>();
        grid.setOnSmileSelectedListener(selected::add);
        LinearLayout row = row(grid);

        row.getChildAt(1).performClick();
        assertEquals(List.of(IDS[1]), selected);
        // The tapped button gets selected_bg, while buttons never tapped keep no background at
        // all.
        assertEquals(R.drawable.selected_bg, background(row.getChildAt(1)));
        assertNull(row.getChildAt(0).getBackground());

        row.getChildAt(2).performClick();
        assertEquals(List.of(IDS[1], IDS[2]), selected);
        // Selecting another button sets the earlier one to transparent_bg rather than clearing its
        // background.
        assertEquals(R.drawable.transparent_bg, background(row.getChildAt(1)));
        assertEquals(R.drawable.selected_bg, background(row.getChildAt(2)));
    }

    private static int background(View button) {
        // The shadow tells which drawable resource the background was inflated from.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }
}
