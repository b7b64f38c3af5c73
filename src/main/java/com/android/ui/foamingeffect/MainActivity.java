/*
 * Builds the activity_main screen, fills the GridIcons strip with three platform drawables, and
 * hands every selected drawable id to FoamingView.addSmile.
 */
package com.android.ui.foamingeffect;

import android.app.Activity;
import android.os.Bundle;

/**
 * Example: the icon chosen in the GridIcons strip rises as a group in the FoamingView above it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FoamingView foamingView = findViewById(R.id.foaming);
        GridIcons gridIcons = findViewById(R.id.grid);
        gridIcons.setImageIds(new Integer[]{android.R.drawable.star_big_on,
                android.R.drawable.ic_dialog_info, android.R.drawable.ic_dialog_alert});
        // The listener receives the chosen drawable id, which addSmile takes unchanged.
        gridIcons.setOnSmileSelectedListener(foamingView::addSmile);
    }
}
