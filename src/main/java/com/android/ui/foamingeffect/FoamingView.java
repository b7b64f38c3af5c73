/*
 * Animates groups of rising icons over a view. addSmile builds smileNumber Icon objects on a
 * background thread and appends them as one group to listIcons. Each icon is sized from the width
 * and height recorded by onSizeChanged. onDraw draws every group through foamingLogic, then posts
 * an invalidate after timeDelay milliseconds, so each frame schedules the next about every 20 ms.
 * Icons signal completion by clearing their draw flag, and foamingLogic drops finished groups from
 * the shared list.
 */
package com.android.ui.foamingeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

public class FoamingView extends View {

    private int width = 0;
    private int height = 0;
    private int alpha = 255;
    private boolean smileAlpha;
    private int smileStyle;
    private int smileNumber = 10;
    private int timeDelay = 20;
    private Vector<Vector<Icon>> listIcons; // icon groups, one per added smile
    private Context context;
    private Handler handler = new Handler();


    public FoamingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FoamingEffect,
                0, 0);
        // The attribute defaults to 0, which replaces the field's initial 10, so without
        // iconNumber every added group is empty.
        smileNumber = arr.getInteger(R.styleable.FoamingEffect_iconNumber, 0);
        smileAlpha = arr.getBoolean(R.styleable.FoamingEffect_iconAlpha, false);
        smileStyle = arr.getInt(R.styleable.FoamingEffect_iconStyle, 0);
        arr.recycle();

        listIcons = new Vector<>();
    }

    public void addSmile(int idSmile) {
        // Icons are created off the UI thread because each one decodes and scales a bitmap; width
        // and height are read when the thread runs, not when addSmile is called.
        Thread addToList = new Thread(new Runnable() {
            @Override
            public void run() {
                Vector<Icon> ico = new Vector<>();
                for (int i = 0; i < smileNumber; i++) {
                    ico.add(new Icon(context, idSmile, width, height,
                            smileAlpha, smileStyle));
                }
                listIcons.add(ico);
            }
        });
        addToList.start();
    }

    private void foamingLogic(Canvas canvas) {
        long allSmileNumber = listIcons.size() * smileNumber;
        long numberFinished = 0;

        for (int v = 0; v < listIcons.size(); v++) {
            int finishedInGroup = 0;

            for (int i = 0; i < listIcons.get(v).size(); i++) {
                listIcons.get(v).get(i).draw(canvas);

                if (!listIcons.get(v).get(i).draw) {
                    numberFinished++;
                    finishedInGroup++;
                }
            }

            // With more than 10 groups, each group whose icons have all finished is removed, and
            // v-- keeps the following group from being skipped after the shift. Otherwise removal
            // waits for the full count: numberFinished adds up groups 0..v, so with 3 groups of 10
            // it can reach allSmileNumber = 30 only at v = 2, once all 30 have finished.
            if (listIcons.size() > 10) {
                if (finishedInGroup == listIcons.get(v).size()) {
                    listIcons.remove(v--);
                }
            } else {
                if (numberFinished == allSmileNumber) {
                    listIcons.remove(v);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (alpha > 0)
            alpha--;

        if (width > 0 && height > 0)
            foamingLogic(canvas);

        reDraw(timeDelay);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    private void reDraw(final long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, delay);
    }

}
