/*
 * Shows a horizontally scrolling row of selectable images and reports the chosen one. setImageIds
 * must supply the resource ids before the first onSizeChanged. That method rebuilds the whole
 * strip for each new size: a HorizontalScrollView holding a LinearLayout with one square ImageView
 * per id. Clicking an image marks it with selected_bg and resets the previously chosen one to
 * transparent_bg. It then passes that image's resource id to the listener, which must be set
 * before the first click.
 */
package com.android.ui.foamingeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GridIcons extends LinearLayout {

    public interface OnSmileSelectedListener {
        void onSelected(int smileId);
    }

    Context context;
    /**
     * Child index of the selected image, or -1 before any click; it matches the position in
     * linearLayout because each ImageView's id is its loop index.
     */
    int viewId = -1;
    private OnSmileSelectedListener listener;
    private int backgroundId;
    private Integer[] imageIds;

    public GridIcons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.GridIcons,
                0, 0);
        // 0 means no background resource, and the inner row is given a background only when this
        // is non-zero.
        backgroundId = arr.getResourceId(R.styleable.GridIcons_gridBackground, 0);
        arr.recycle();
    }

    public void setImageIds(Integer[] imageIds) {
        this.imageIds = imageIds;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setOnSmileSelectedListener(OnSmileSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Colour 0 with SRC_IN makes the platform overscroll glow and edge drawables fully
        // transparent where the platform has them (before Android 5.0); elsewhere it does nothing.
        changeOverScrollColor(0x00000000);

        final HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
        scroll.setPadding(10, 5, 10, 5);
        scroll.setHorizontalScrollBarEnabled(false);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(w, h));
        if (backgroundId != 0)
            linearLayout.setBackgroundResource(backgroundId);

        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(context);
            // Each image is square with side h - 10 and 10 px padding, so h = 100 gives 90 px
            // views showing a 70 px image; the 5 px top and bottom scroll padding takes the other
            // 10.
            imageView.setLayoutParams(new LayoutParams(h - 10, h - 10));
            imageView.setPadding(10, 10, 10, 10);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(i);

            imageView.setImageResource(imageIds[i]);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // viewId is kept across rebuilds, so after a resize the first click resets the
                    // child at that same index in the new strip.
                    if (viewId != -1)
                        linearLayout.getChildAt(viewId).setBackgroundResource(
                                R.drawable.transparent_bg);
                    view.setBackgroundResource(R.drawable.selected_bg);
                    viewId = view.getId();

                    // The view id indexes imageIds, so the listener receives the drawable resource
                    // id rather than the position in the row.
                    listener.onSelected(imageIds[view.getId()]);
                }
            });

            linearLayout.addView(imageView);
        }

        scroll.addView(linearLayout);
        removeAllViews(); // the strip built for the previous size
        this.addView(scroll);
        // Built inside the layout pass, whose own layout request is dropped: ask again after it.
        post(this::requestLayout);
    }

    private void changeOverScrollColor(int color) {
        int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable",
                "android");
        if (glowDrawableId != 0) {
            Drawable androidGlow = getResources().getDrawable(glowDrawableId);
            androidGlow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable",
                "android");
        if (edgeDrawableId != 0) {
            Drawable androidEdge = getResources().getDrawable(edgeDrawableId);
            androidEdge.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
