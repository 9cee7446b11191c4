// Stand-in for the AMap navigation SDK's route page (com.amap.api.navi.AmapRouteActivity): a plain screen
// that shows the destination it was started with. It calculates no route and navigates nowhere.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AmapRouteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(AmapNaviPage.EXTRA_END_NAME) + " ("
                + getIntent().getDoubleExtra(AmapNaviPage.EXTRA_END_LAT, 0) + ","
                + getIntent().getDoubleExtra(AmapNaviPage.EXTRA_END_LNG, 0) + ")");
        setContentView(text);
    }
}
