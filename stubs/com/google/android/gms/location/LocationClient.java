// Stand-in for Google Play services location (com.google.android.gms:play-services-location), whose
// fused location provider never connects under Robolectric: the client a GoogleApiClient builds for
// LocationServices.API. It connects at once (nothing to bind; the binding and then the connection are
// reported on its looper) and keeps the LocationManager listeners it registers for each
// LocationListener; disconnecting removes them.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registers Android LocationManager updates directly for each LocationListener, with no Play
 * services process behind the connection.
 */
final class LocationClient implements Api.Client {
    private final Context context;
    private final Looper looper;
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
    private boolean connected;

    private final GoogleApiClient.ConnectionCallbacks callbacks;

    LocationClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.context = context;
        this.looper = looper;
        this.callbacks = callbacks;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    void requestUpdates(String[] providers, LocationRequest request, final LocationListener listener) {
        removeUpdates(listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, forward);
        LocationManager manager = manager();
        for (String provider : providers) {
            if (manager.getAllProviders().contains(provider)) {
                // Only fastestInterval is used, as the minimum time, with no distance filter. The
                // request's interval and priority are ignored here, whereas the fused provider
                // weighs them. Providers the device does not list are skipped.
                manager.requestLocationUpdates(provider, request.fastestInterval, 0, forward, looper);
            }
        }
    }

    void removeUpdates(LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) manager().removeUpdates(forward);
    }

    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connected = true;
        // The binding is reported on the client's own thread, as a bound service answers.
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
            }
        });
    }

    @Override
    public void disconnect() {
        for (android.location.LocationListener forward : listeners.values()) manager().removeUpdates(forward);
        listeners.clear();
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        // Always false. connect marks the client connected immediately, where a Play services
        // client reports connecting until its service binds.
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        // The "service" is at hand: the client is connected.
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                // The connection hint passed to onConnected is always null here.
                callbacks.onConnected(null);
            }
        });
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
