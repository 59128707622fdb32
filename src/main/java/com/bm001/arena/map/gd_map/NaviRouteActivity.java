// Stand-in for the map module's route navigation screen: navigation draws a map and follows the device's
// position, neither of which is here. The screen only shows the destination it was given.
package com.bm001.arena.map.gd_map;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 路径导航页，extra：latitude、longitude（目的地）
 */
public class NaviRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvDestination = new TextView(this);
        tvDestination.setGravity(Gravity.CENTER);
        tvDestination.setText(String.format("导航至 %s, %s", getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0)));
        setContentView(tvDestination);
    }
}
