package app.jalranix.support;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Sends unsent points and events to the tracker server. */
public abstract class UploadHelper {

    /** Set by whoever queues an upload; BackgroundTask mode 1 clears it. */
    public static final AtomicBoolean uploadRunning = new AtomicBoolean();

    /** One batch; on success the points are marked and deleted and the events marked sent. */
    public static void performUpload(Context context) {
        LocationDb db = LocationDb.getInstance(context);
        List<PositionSample> points = db.pendingPoints(500);
        List<LocationFix> events = db.pendingEvents(500);
        if (points.isEmpty() && events.isEmpty()) {
            return;
        }
        try {
            JSONArray pointArray = new JSONArray();
            for (PositionSample p : points) {
                pointArray.put(new JSONObject().put("t", p.time).put("lat", p.latitude)
                        .put("lon", p.longitude).put("acc", LocationDb.nanToNull(p.accuracy))
                        .put("speed", LocationDb.nanToNull(p.speed))
                        .put("bearing", LocationDb.nanToNull(p.bearing))
                        .put("alt", LocationDb.nanToNull(p.altitude))
                        .put("batt", LocationDb.nanToNull(p.battery)).put("charging", p.charging));
            }
            JSONArray eventArray = new JSONArray();
            for (LocationFix e : events) {
                eventArray.put(new JSONObject().put("t", e.createdAt).put("kind", e.label)
                        .put("detail", e.note).put("lat", LocationDb.nanToNull(e.latitude))
                        .put("lon", LocationDb.nanToNull(e.longitude)).put("batt", e.battery));
            }
            JalraNixUtil.http(context, "POST", "/api/upload",
                    new JSONObject().put("points", pointArray).put("events", eventArray).toString());
        } catch (IOException | JSONException e) {
            return;  // kept for the next try
        }
        for (PositionSample p : points) {
            db.markSent(p);
        }
        db.deletePoints(points);
        db.markEventsSent(events);
    }
}
