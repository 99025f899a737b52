// Stand-in for Google Maps (com.google.android.gms:play-services-maps), which never draws or becomes
// ready under Robolectric: the map of a SupportMapFragment. It keeps its markers and camera and shows
// them as plain views: a line with the camera's centre and zoom, then one row per marker (its icon,
// title and snippet). Tapping a row is a marker click (unless the listener takes it, the camera
// centres on the marker and its info window opens below the row); tapping an open info window is an
// info-window click. One info window is open at a time.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Context context;
    private final LinearLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private Marker openMarker;
    private LatLng cameraTarget;
    private float cameraZoom = 2;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context, LinearLayout view) {
        this.context = context;
        this.view = view;
        render();
    }

    /** Like the real map, showing the user's own location needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        render();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        render();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                changed(marker[0]);
            }
        });
        markers.add(marker[0]);
        render();
        return marker[0];
    }

    public void clear() {
        markers.clear();
        openMarker = null;
        render();
    }

    /**
     * Unlike the real map, which moves the camera over a short animation, this stub sets the
     * target and zoom at once and redraws, so the new camera line shows as soon as the call
     * returns.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        render();
    }

    private void changed(Marker marker) {
        if (marker.isInfoWindowShown() && openMarker != marker) {
            Marker previous = openMarker;
            openMarker = marker;
            if (previous != null) previous.hideInfoWindow();
        } else if (!marker.isInfoWindowShown() && openMarker == marker) {
            openMarker = null;
        }
        render();
    }

    private void click(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        cameraTarget = marker.getPosition();
        marker.showInfoWindow();
    }

    private void render() {
        view.removeAllViews();
        TextView camera = new TextView(context);
        camera.setText(cameraTarget == null ? "" : String.format(Locale.ENGLISH, "%.5f, %.5f  zoom %.0f%s",
                cameraTarget.latitude, cameraTarget.longitude, cameraZoom, myLocationEnabled ? "  (my location)" : ""));
        view.addView(camera);
        for (final Marker marker : markers) {
            TextView row = new TextView(context);
            row.setText(marker.getTitle() + "\n" + marker.getSnippet());
            if (marker.icon != null) row.setCompoundDrawablesWithIntrinsicBounds(marker.icon.resourceId, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(marker);
                }
            });
            view.addView(row);
            if (marker == openMarker) view.addView(infoWindow(marker));
        }
    }

    private View infoWindow(final Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        // When getInfoWindow gives null, the real map puts the view from getInfoContents inside
        // its default window frame; this stub shows that view on its own, with no frame around it.
        if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            TextView text = new TextView(context);
            text.setText(marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        return window;
    }
}
