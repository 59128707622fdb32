// Stand-in for the map module's location picker: the picker is a page around a map, which is a renderer and is not
// here. The page shows the location it was given, lets the user edit its address, and returns it on "确定".
package com.bm001.arena.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;

/**
 * 地图选址页，extra：latitude、longitude、address、city；选定后以 mapViewSearchResult 返回 ResponseBeanGetLocation
 */
@Route(path = RoutePathConfig.Basis.map_select_location)
public class MapSelectLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ResponseBeanGetLocation location = new ResponseBeanGetLocation();
        location.latitude = intent.getDoubleExtra(RoutePathConfig.Basis.map_select_location_param_latitude, 0);
        location.longitude = intent.getDoubleExtra(RoutePathConfig.Basis.map_select_location_param_longitude, 0);
        location.city = intent.getStringExtra(RoutePathConfig.Basis.map_select_location_param_city);

        LinearLayout llRoot = new LinearLayout(this);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        TextView tvLocation = new TextView(this);
        tvLocation.setText(String.format("位置 %s, %s", location.latitude, location.longitude));
        EditText etAddress = new EditText(this);
        etAddress.setHint("地址");
        etAddress.setText(intent.getStringExtra(RoutePathConfig.Basis.map_select_location_param_address));
        Button btnOk = new Button(this);
        btnOk.setText("确定");
        btnOk.setOnClickListener(v -> {
            location.address = etAddress.getText().toString();
            setResult(RESULT_OK, new Intent().putExtra(RoutePathConfig.Basis.map_select_location_param_result, location));
            finish();
        });
        llRoot.addView(tvLocation);
        llRoot.addView(etAddress);
        llRoot.addView(btnOk);
        setContentView(llRoot);
    }
}
