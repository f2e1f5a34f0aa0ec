// Stand-in for Play services' fused location client, handing on to the platform's fused provider (Play services client internals; not this app's code).
package location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import api.ApiOptions;
import api.ClientSettings;
import app.jalranix.support.TaskWrapper;
import async.RequestTask;
import com.google.android.gms.location.LocationRequest;
import view.FileOutput;

import java.util.HashMap;

public class FusedClient {
    public static final FileOutput INSTANCE = new FileOutput(null, null);

    private final LocationManager manager;
    private final HashMap<TaskWrapper, LocationListener> listeners = new HashMap<>();

    public FusedClient(Context context, FileOutput api, ApiOptions options, ClientSettings settings) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Registers on the platform's fused provider; the platform's exceptions propagate. */
    public synchronized RequestTask requestUpdates(LocationRequest request, TaskWrapper callback, Looper looper) {
        LocationListener listener = callback::onLocationResult;
        manager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, request.getIntervalMillis(),
                request.getMinUpdateDistanceMeters(), listener, looper);
        listeners.put(callback, listener);
        return new RequestTask();
    }

    public synchronized void removeCallback(TaskWrapper callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
