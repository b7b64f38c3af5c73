package com.android.ui.foamingeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One rising sprite with random size, speed, start position and sway. draw() advances one frame
 * and clears `draw` when the sprite is finished.
 */
class Icon {

    private Paint paint;
    private Bitmap icon;
    private boolean smileAlpha = false;
    private int scale = 30;
    private int style = 0;  //1 - swaying (dream) style
    private float x = 0, y = 0; //x,y --> draw coordinates
    private float subY = 0;
    private float alpha = 255;
    private float alphaSub = 0;
    private float move = 5;
    private boolean plus = true;
    private float sway;
    private float swayStep = 0.5f;
    private float speed = 10;

    boolean draw = true;

    Icon(Context context, int res, float maxX, float maxY, boolean smileAlpha, int style) {
        this.smileAlpha = smileAlpha;
        this.style = style;

        Random generator = new Random();

        /* Random size of the icon */
        scale = 30 + generator.nextInt(31); //min size = 30

        /* Randomly speed of smiles move in screen */
        speed = 5 + generator.nextInt(50) / 10; //min = 5, max = 9

        // Integer division gives 0..3. Combined with speed 5..9, the sprite rises 2..9 px per
        // frame.
        subY = generator.nextInt(31) / 10; //random slowdown so icons don't all rise at the same speed

        // Gives a sway step of 0.5..0.9.
        swayStep = speed / 10; //step for dream style

        paint = new Paint();
        icon = BitmapFactory.decodeResource(context.getResources(), res);
        // Square bitmap of 30..60 px; the aspect ratio is not kept.
        icon = Bitmap.createScaledBitmap(icon, scale, scale, true);

        /* Set min and max move (sway) */
        move = generator.nextInt(21) - 10; //min - -10, max 10
        plus = (move > 0);
        sway = move; //Init value - starts at the sway limit
        // Keeps the sprite fully inside the width; maxX must exceed the icon width.
        x = generator.nextInt((int) maxX - icon.getWidth());

        // Starts 0..99 px below the bottom edge, so icons in a group enter staggered.
        y = maxY + generator.nextInt(100);

        // Example: maxY = 1000 and speed = 6 give 255 × 5 / 1000 = 1.275 alpha lost per frame.
        alphaSub = 255 * (speed - 1) / maxY; //Decrement of alpha step, for move

    }

    void draw(Canvas canvas) {

        /* While the icon is not fully above the top edge - move it, else - stop render*/
        if (y > -icon.getHeight()) {

            y -= (speed - subY);

            /* Set transparency (alpha) */
            if (smileAlpha) {
                if (alpha > 0) {
                    alpha -= alphaSub;

                    // Clamp keeps the paint alpha within 0..255.
                    if (alpha < 0)
                        alpha = 0;

                    paint.setAlpha((int) alpha);
                }
            }

            // sway swings between -|move| and +|move| in swayStep steps and is added to x each
            // frame, so the sprite drifts side to side.
            if (style == 1) {

                /* Move smiles (for positive moves) */
                if (move >= 0) {
                    if (plus) {
                        /* Move till the last */
                        sway -= swayStep;
                        if (sway <= -move) {
                            plus = false;
                        }
                    } else {
                        sway += swayStep;
                        if (sway >= move) {
                            plus = true;
                        }
                    }
                } else {

                    /* For negative smiles */
                    if (!plus) {
                        sway += swayStep;
                        if (sway >= -move) {
                            plus = true;
                        }
                    } else {
                        sway -= swayStep;
                        if (sway <= move) {
                            plus = false;
                        }
                    }
                }

                x += sway;
            }

            // When fading, the sprite counts as finished once transparent, even before it leaves
            // the top. Without fading, alpha stays 255.
            if (alpha == 0)
                draw = false;

        } else
            draw = false;

        // Still drawn on the frame it finishes.
        canvas.drawBitmap(icon, x, y, paint);
    }
}
