/*
 * Location source backed by a fused location client that delivers fixes to a tracking host. Each
 * sample request unregisters the shared callback wrapper, builds a new request from the interval
 * and registers the wrapper again on the main looper, so repeated calls replace the subscription
 * rather than adding to it. Fixes reach the host through that wrapper. A failure to register is
 * reported to the track service on its handler, and stopping only unregisters the wrapper.
 */
package app.jalranix.support;

import android.content.Context;
import android.os.Looper;

import app.jalranix.android.TrackService;

import api.ApiOptions;
import api.ClientSettings;
import api.Defaults;
import async.CompletionListener;
import async.RequestTask;
import async.TaskExecutors;
import common.Preconditions;
import location.FusedClient;
import request.RequestBuilder;
import runtime.DirectExecutor;
import tasks.CallbackTask;
import tasks.ResultTask;
import view.FileOutput;

import com.google.android.gms.location.LocationRequest;

/**
 * A fused location provider.
 */
public final class FusedLocationProvider extends JalraNixUtil {

    /**
     * A single callback instance is reused across requests so that removeCallback can find and
     * unregister the earlier subscription.
     */
    public final TaskWrapper locationCallback = new TaskWrapper(0, this);
    public final FusedClient fusedClient;
    public final LocationHost host;

    /**
     * Constructs an instance.
     *
     * @param context   The context whose application context is used.
     * @param host      The host receiving the events.
     */
    public FusedLocationProvider(Context context, LocationHost host) {
        super();

        // Using the application context keeps the client from holding on to the caller's activity
        // or service context.
        Context app = context.getApplicationContext();
        ApiOptions options = Defaults.OPTIONS;
        ClientSettings settings = ClientSettings.DEFAULT;
        FileOutput sharedApi = FusedClient.INSTANCE;
        this.fusedClient = new FusedClient(app, sharedApi, options, settings);
        this.host = host;
    }

    @Override
    public final String getName() {
        return "fused";
    }

    @Override
    public final void onTrackSample(long sampleInterval) {
        final TaskWrapper callback;
        callback = this.locationCallback;
        final RequestBuilder builder = new RequestBuilder(100, sampleInterval);
        // The fastest update is half the sample interval but never under one second; for example
        // 10000 ms gives 5000 ms and 1500 ms gives 1000 ms.
        long minInterval = Math.max(1000L, sampleInterval / 2L);
        Preconditions.checkArgument("minUpdateIntervalMillis must be greater than or equal to 0, or IMPLICIT_MIN_UPDATE_INTERVAL",
                minInterval == -1L || minInterval >= 0L);
        builder.minUpdateIntervalMillis = minInterval;
        builder.minUpdateDistanceMeters = 0.0F;
        builder.waitForAccurateLocation = false;
        builder.setMaxUpdateDelayMillis(0L);
        builder.setPriority(2);
        final LocationRequest request;
        request = builder.build();

        final FusedClient service;
        service = this.fusedClient;
        try {
            service.removeCallback(callback);

            final RequestTask task;
            task = service.requestUpdates(request, callback, Looper.getMainLooper());
            ResultTask r = new ResultTask(7, this);
            DirectExecutor direct = TaskExecutors.DIRECT;
            CompletionListener listener = new CompletionListener(direct, r);
            // The listener is queued before start() so it is in place when the task completes.
            task.listenerQueue.add(listener);
            task.start();
        } catch (RuntimeException fault) {
            // Registration errors are not rethrown; the track service is told about them through a
            // task posted on its own handler.
            TrackService trackService = (TrackService) this.host;
            trackService.handler.post(new CallbackTask(trackService, this, 10));
        }
    }

    @Override
    public final void stopTracking() {
        try {
            // Stopping is best effort: a runtime failure while unregistering is ignored.
            this.fusedClient.removeCallback(this.locationCallback);
        } catch (RuntimeException e) {
        }
    }
}
