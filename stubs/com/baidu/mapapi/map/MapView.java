// Stand-in for the Baidu Map SDK's MapView: the map SDK can't be had here, so this plain view draws
// a flat background with one marker at its centre (the point the map is centred on), labelled with
// the place's name and its coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String label = "";
	private String position = "";

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Centres the map on (lon, lat) and marks that point with the label. */
	public void setMarker(String label, String lon, String lat) {
		this.label = label == null ? "" : label;
		this.position = lon + ", " + lat;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawColor(0xffe8e4d8);

		paint.setColor(0xffe53935);
		canvas.drawCircle(cx, cy - 24 * d, 12 * d, paint);
		Path tip = new Path();
		tip.moveTo(cx - 10 * d, cy - 18 * d);
		tip.lineTo(cx + 10 * d, cy - 18 * d);
		tip.lineTo(cx, cy);
		tip.close();
		canvas.drawPath(tip, paint);

		paint.setColor(0xff333333);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * d);
		canvas.drawText(label, cx, cy - 44 * d, paint);
		paint.setTextSize(12 * d);
		canvas.drawText(position, cx, cy + 18 * d, paint);
	}
}
