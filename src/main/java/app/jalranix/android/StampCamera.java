/*
 * Runs an in-app camera activity. onResume opens the camera, begins GPS updates into lastLocation
 * and posts overlayTask; onPause undoes all three. The preview starts from whichever of onResume
 * or surfaceCreated comes last, since startPreview needs both a camera and a surface. Pinch and
 * the zoom buttons go through applyZoom. The shutter calls capturePhoto, which fixes the time and
 * stamp at the press and writes the camera's JPEG to output. It then returns with the time and
 * stamp; each failure goes to failCapture.
 */
package app.jalranix.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.jalranix.support.ClickHandler;
import app.jalranix.support.GpsFix;
import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.LocationUpdater;
import app.jalranix.support.ScaleTouchListener;
import app.jalranix.support.StampUtil;
import app.jalranix.support.TaskWrapper;
import app.task.TaskRunner;
import usecase.StampError;

/**
 * In-app camera: a preview under the live stamp overlay, zoom, and a shutter that writes one JPEG
 * to the file named by the "output" extra and returns it with its time and stamp.
 */
public final class StampCamera extends Activity
        implements SurfaceHolder.Callback, ScaleGestureDetector.OnScaleGestureListener {

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onResume and removed in onPause.
     */
    public final TaskRunner overlayTask = new TaskRunner(3, this);
    public final LocationUpdater locationUpdater = new LocationUpdater(this);
    public ImageView focusImage;
    public Bitmap bitmap;
    public GpsFix stampState;
    /**
     * Seeded from the last known GPS fix on resume; null without fine location permission or a
     * fix, and then the stamp carries no own location.
     */
    public volatile Location lastLocation;
    /**
     * Set by the first shutter press so later presses are ignored.
     */
    public boolean capturing;
    public Camera camera;
    public SurfaceHolder surface;
    /**
     * Current zoom factor; 1 means none.
     */
    public float zoom = 1f;
    public File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_camera);
        String path = getIntent().getStringExtra("output");
        // Without the "output" extra the shot goes to shot.jpg in the cache directory.
        output = path != null ? new File(path) : new File(getCacheDir(), "shot.jpg");
        focusImage = findViewById(R.id.focusImage);
        focusImage.setOnTouchListener(new ScaleTouchListener(new ScaleGestureDetector(this, this)));
        findViewById(R.id.shutterButton).setOnClickListener(new ClickHandler(this, 0));
        findViewById(R.id.cancelButton).setOnClickListener(new ClickHandler(this, 1));
        View zoomOne = findViewById(R.id.zoomOneButton);
        // Both zoom buttons use the same handler kind; only their tags, 1f and 2f, tell them
        // apart.
        zoomOne.setTag(1f);
        zoomOne.setOnClickListener(new ClickHandler(this, 2));
        View zoomTwo = findViewById(R.id.zoomTwoButton);
        zoomTwo.setTag(2f);
        zoomTwo.setOnClickListener(new ClickHandler(this, 2));
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open gives the first back camera or null if there is none, and throws if the
            // camera is busy; either way camera is left null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        // The surface may already exist from before a pause, so the preview is tried here too.
        startPreview();
        if (JalraNixUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locations = getSystemService(LocationManager.class);
            lastLocation = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Updates every 1000 ms with no minimum distance, delivered on the main looper.
            locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f,
                    locationUpdater, Looper.getMainLooper());
        }
        handler.post(overlayTask);
    }

    @Override
    protected void onPause() {
        // Releasing in onPause frees the camera for other apps; nulling it makes later calls see
        // no camera.
        handler.removeCallbacks(overlayTask);
        getSystemService(LocationManager.class).removeUpdates(locationUpdater);
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    public void startPreview() {
        if (camera == null || surface == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // no preview; the shutter still reports what happens
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no surface, a later startPreview does nothing until surfaceCreated.
        surface = null;
    }

    /** The stamp for now: the page's place and heading when fresh, else the last own fix. */
    public GpsFix buildStamp(long now) {
        return stampFor(this, now, lastLocation);
    }

    /** The stamp at now from the bridge's shot_place and shot_head, with location as own fix. */
    public static GpsFix stampFor(Context context, long now, Location location) {
        SharedPreferences prefs = JalraNixUtil.prefs(context);
        // Without an own location, the place is parsed from "shot_place" with time 0 and NaN
        // coordinates and accuracy; an unset preference reads as "".
        GpsFix fix = location == null
                ? StampUtil.parseLocation(prefs.getString("shot_place", ""), now, 0L, Double.NaN, Double.NaN, Float.NaN)
                : StampUtil.parseLocation(prefs.getString("shot_place", ""), now, location.getTime(),
                        location.getLatitude(), location.getLongitude(),
                        location.hasAccuracy() ? location.getAccuracy() : Float.NaN);
        // Copies the parsed fix and adds a note drawn from "shot_head" at now.
        return new GpsFix(fix.noFix, fix.latitude, fix.longitude, fix.accuracy, fix.ageMinutes,
                StampUtil.extractNote(now, prefs.getString("shot_head", "")));
    }

    /** Sets the zoom factor (1 = none), as near as the camera's zoom steps allow. */
    public void applyZoom(float factor) {
        // Factors below 1 are raised to 1, and the value is kept even when no camera is open.
        zoom = Math.max(1f, factor);
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        // Ratios are in hundredths (100 = 1×), ascending, one per zoom step.
        List<Integer> ratios = parameters.getZoomRatios();
        int step = 0;
        // Picks the largest step whose ratio is not above the request: with ratios [100, 150, 200,
        // 300] and zoom 2.4, 240 stops at step 2 and zoom becomes 2.0.
        while (step + 1 < ratios.size() && ratios.get(step + 1) <= zoom * 100) {
            step++;
        }
        zoom = ratios.get(step) / 100f;
        parameters.setZoom(step);
        camera.setParameters(parameters);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The scale factor is relative to the previous event, so multiplying keeps a running
        // factor.
        applyZoom(zoom * detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector continue the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** Takes one picture; a second press while one is taken is ignored. */
    public void capturePhoto() {
        if (capturing) {
            return;
        }
        capturing = true;
        // Time and stamp are taken at the press, not when the picture arrives.
        final long time = System.currentTimeMillis();
        final GpsFix fix = buildStamp(time);
        if (camera == null) {
            failCapture("no camera");
            return;
        }
        try {
            camera.takePicture(null, null, (jpeg, shot) -> {
                // The JPEG callback can deliver no data; that counts as a failed capture.
                if (jpeg == null || jpeg.length == 0) {
                    failCapture("no image data");
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(output)) {
                    out.write(jpeg);
                } catch (IOException e) {
                    failCapture(e.getMessage());
                    return;
                }
                // The caller reads "time" and "fix" back to stamp the file.
                setResult(RESULT_OK, new Intent().putExtra("time", time).putExtra("fix", fix));
                finish();
            });
        } catch (RuntimeException e) {
            // takePicture throws when the camera cannot shoot, for example without a running
            // preview.
            failCapture(e.getMessage());
        }
    }

    public void failCapture(String reason) {
        new TaskWrapper(3, this).onStampFailed(new StampError(reason));
    }
}
