/*
 * Supplies a fully custom info window for map markers. One view is inflated in the constructor and
 * reused for every marker. getInfoWindow sizes the view's detail layout to the marker_window
 * drawable, then fills in title and status from a static marker list. It reads XKGLocation's list
 * or XKGMap's list depending on mapFor. Because getInfoWindow returns a view, the map does not ask
 * getInfoContents.
 */
package com.melmefen.snowglow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melmefen.snowglow.helper.MapMarkerInfo;
import com.melmefen.snowglow.tabs.XKGLocation;

import java.util.List;

public class MarkerCustomWindow implements GoogleMap.InfoWindowAdapter {
	Context context;
	private View mWindow;
	LayoutInflater inflater;
	MapFor mapFor;

	public enum MapFor {
		LOCATION_SCREEN, MORE_SCREEN
	}

	public MarkerCustomWindow(Context context, MapFor mapFor) {
		this.context = context;
		this.mapFor = mapFor;
		inflater = LayoutInflater.from(context);
		mWindow = inflater.inflate(R.layout.marker_window, null);
	}


	@Override
	public View getInfoContents(Marker marker) {
		// This is never consulted, because getInfoWindow returns a view.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The drawable is used only for its intrinsic width and height, which size the detail
		// layout.
		Drawable d = context.getResources().getDrawable(R.drawable.marker_window);
		int height = d.getIntrinsicHeight();
		int width = d.getIntrinsicWidth();
		LinearLayout layout=(LinearLayout) mWindow.findViewById(R.id.detailLayout);
		layout.getLayoutParams().height=height;
		layout.getLayoutParams().width=width;
		List<MapMarkerInfo> markerlist;
		if (mapFor == MapFor.LOCATION_SCREEN) {
			markerlist = XKGLocation.markerList;
		} else {
			markerlist = XKGMap.markerList;
		}
		// The title and text colors are set on every pass, even when nothing matches. Because the
		// view is reused, an empty list or an unmatched marker leaves the previous marker's text
		// and icon in place.
		for (MapMarkerInfo markerInfo : markerlist) {
			TextView title = (TextView) mWindow.findViewById(R.id.title);
			TextView time = (TextView) mWindow.findViewById(R.id.time);
			ImageView direction = (ImageView) mWindow.findViewById(R.id.direction);
			title.setText(marker.getTitle());
			title.setTextColor(this.context.getResources().getColor(
					android.R.color.black));
			time.setTextColor(this.context.getResources().getColor(
					android.R.color.black));

			// The first entry whose marker equals the tapped one sets the status. Connected with
			// light on shows bulb_on and lights_on; connected with light off shows bulb_off and
			// connected. When not connected, it shows the marker snippet with the direction icon.
			if (markerInfo.marker.equals(marker)) {
				if (markerInfo.isConnected) {
					if (markerInfo.isLightOn) {
						direction.setImageResource(R.drawable.bulb_on);
						time.setText(context.getResources().getString(R.string.lights_on));
					}
					else {
						direction.setImageResource(R.drawable.bulb_off);
						time.setText(context.getResources().getString(R.string.connected));
					}
				} else {
					time.setText(marker.getSnippet());
					direction.setImageResource(R.drawable.direction_window);
				}
				break;
			}

		}
		return mWindow;
	}

}
