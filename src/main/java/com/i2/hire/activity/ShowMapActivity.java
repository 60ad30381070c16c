/*
 * Shows one company's position on a map. The name, longitude and latitude strings come from the
 * extras "comapnyName", "lon" and "lat" and go straight to the map view's setMarker. The return
 * button only finishes.
 */
package com.i2.hire.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.melsaro.youtao.R;

/**
 * 在地图上显示公司位置
 */
public class ShowMapActivity extends Activity {

	private MapView mapView;
	private Button returnBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map);

		String comapnyName = getIntent().getStringExtra("comapnyName");
		String lon = getIntent().getStringExtra("lon");
		String lat = getIntent().getStringExtra("lat");

		mapView = (MapView) findViewById(R.id.map_View);
		mapView.setMarker(comapnyName, lon, lat);

		returnBtn = (Button) findViewById(R.id.include_title_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowMapActivity.this.finish();
			}
		});
	}
}
