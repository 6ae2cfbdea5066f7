/*
 * Draws the user's position on a map, first through the stock MyLocationOverlay drawing and, if
 * that ever throws, through its own drawing: an accuracy circle with a stroke and a translucent
 * fill, plus a location icon centered on the fix.
 */
package com.jalvedex.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;

public final class LocationOverlay extends MyLocationOverlay {
	private boolean fallbackMode;
	private Drawable locationIcon;
	private Paint paint;
	private int width;
	private int height;
	private Point centerPoint;
	private Point accuracyPoint;

	public LocationOverlay(Context context, MapView mapView) {
		super(context, mapView);

		this.fallbackMode = false;
	}

	@Override
	protected final void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation,
			long when) {
		// Once the stock drawing has thrown, fallbackMode stays true for the life of this overlay,
		// and the fallback also runs in the same call that caught the failure.
		if (!this.fallbackMode) {
			try {
				super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
			} catch (Exception ex) {
				Logger.e("draw myLocation bug :%s", ex.toString());
				this.fallbackMode = true;
			}
		}
		if (this.fallbackMode) {
			// The paint, icon and reusable points are created on the first fallback draw and
			// reused on every later frame.
			if (this.locationIcon == null) {
				this.paint = new Paint();
				this.paint.setAntiAlias(true);
				this.paint.setStrokeWidth(2.0F);
				this.locationIcon = mapView.getContext().getResources()
						.getDrawable(ResourceIds.drawableID("mylocation"));
				this.width = this.locationIcon.getIntrinsicWidth();
				this.height = this.locationIcon.getIntrinsicHeight();
				this.centerPoint = new Point();
				this.accuracyPoint = new Point();
			}
			Projection proj = mapView.getProjection();
			double latitude = lastFix.getLatitude();
			double longitude = lastFix.getLongitude();
			float accuracy = lastFix.getAccuracy();
			float[] result = new float[1];
			// Measures how many meters one degree of longitude spans at this latitude, so that the
			// accuracy in meters can be turned into a longitude offset.
			Location.distanceBetween(latitude, longitude, latitude, longitude + 1.0D, result);
			float longitudeLineDistance = result[0];
			// GeoPoint takes microdegrees. For example, at the equator one degree is about 111,320
			// m, so an accuracy of 50 m is about 0.00045 degrees, which is 449 microdegrees west
			// of the fix.
			GeoPoint leftGeo = new GeoPoint((int) (latitude * 1000000.0D),
					(int) ((longitude - accuracy / longitudeLineDistance) * 1000000.0D));
			proj.toPixels(leftGeo, this.accuracyPoint);
			proj.toPixels(myLocation, this.centerPoint);
			// The circle radius in pixels is the horizontal distance between the projected fix and
			// the projected point that lies one accuracy distance to its west.
			int radius = this.centerPoint.x - this.accuracyPoint.x;
			this.paint.setColor(-10066177);
			this.paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, radius, this.paint);
			this.paint.setColor(409364223);
			this.paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, radius, this.paint);

			// The icon keeps its intrinsic size and is centered on the fix; with odd sizes the
			// integer halves make it one pixel smaller than its intrinsic size.
			this.locationIcon.setBounds(this.centerPoint.x - this.width / 2, this.centerPoint.y - this.height / 2,
					this.centerPoint.x + this.width / 2, this.centerPoint.y + this.height / 2);
			this.locationIcon.draw(canvas);
		}
	}
}
