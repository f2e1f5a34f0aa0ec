/*
 * Multi-purpose callback whose integer kind, fixed at construction, decides what the mutable
 * target field holds and which methods are meaningful. Each method casts target to the type it
 * expects, so calling a method meant for another kind fails with a ClassCastException. Several
 * constructors pick their own kind and choose platform wrappers by SDK level, and onSuccess and
 * onFailure switch on kind.
 */
package app.jalranix.support;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.location.Location;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.widget.Toast;

import app.jalranix.android.R;
import app.jalranix.android.StampCamera;
import app.jalranix.android.TrackService;

import async.TaskSource;
import client.ClientRef;
import client.Logger;
import client.ProxyStub;
import common.Request;
import compat.CharacteristicsWrapper;
import compat.DeviceApi28;
import compat.DeviceCompat;
import compat.HandlerExecutor;
import compat.SessionApi28;
import core.CallbackEntry;
import core.CallbackRegistry;
import core.Surface;
import core.SurfaceRequest;
import core.SurfaceSource;
import app.exec.MainExecutors;
import futures.FutureCallback;
import holders.Holder;
import menu.ActionItem;
import menu.DismissHandler;
import menu.MenuCallback;
import app.menu.MenuEntry;
import menu.MenuNode;
import menu.MenuStack;
import app.menu.SubMenuRunnable;
import pipeline.CaptureConfig;
import pipeline.CaptureOptions;
import popup.BasePopup;
import popup.DismissListener;
import popup.MenuPopupPresenter;
import quirks.CaptureQuirk;
import quirks.DeviceQuirks;
import quirks.QuirkEntry;
import quirks.SessionQuirk;
import ranges.ProfilesWrapper;
import ranges.UnsupportedDynamicRanges;
import runtime.Features;
import session.CaptureSessionImpl;
import session.CaptureStates;
import settings.ConfigSet;
import settings.ResultListener;
import tasks.ActivityTask;
import tasks.CallbackTask;
import tasks.ImageProxy;
import tasks.ImageSink;
import tasks.RegistryTask;
import tasks.RunnableTask;
import threads.Threads;
import usecase.ImageCaptureUseCase;
import usecase.StampError;
import usecase.SurfaceProvider;
import usecase.SurfaceRequestEvent;
import util.Checks;
import view.FileOutput;
import view.PreviewImpl;
import view.PreviewView;
import view.SurfaceListener;
import view.SurfaceSession;
import view.SurfaceViewImpl;
import view.TextureImpl;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Callback shared by several components; {@link #kind} selects which behaviour
 * an instance provides and what {@link #target} holds.
 */
public class TaskWrapper implements FutureCallback, SurfaceProvider, DismissListener, DismissHandler, BasePopup, SurfaceSource {

    public final int kind;
    /**
     * Not final and typed as Object: each constructor sets it, and its type differs by use, for
     * example a FusedLocationProvider for kind 0 or a MenuStack for the menu removal methods.
     */
    public Object target;

    public TaskWrapper(final int kind, final Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    public TaskWrapper(ArrayList list, ResultListener resultListener) {
        this.kind = 29;
        this.target = resultListener;
    }

    public TaskWrapper(CaptureConfig config, CaptureOptions options) {
        this.kind = 11;
        this.target = config;
    }

    /**
     * Only codes 13, 21 and 22 set target: a new plain Object, or the CaptureQuirk or SessionQuirk
     * found in the device quirk table. Every other code leaves target null.
     */
    public TaskWrapper(int code) {
        this.kind = code;
        switch (code) {
            case 13:
                this.target = new Object();
                return;
            case 21:
                this.target = (CaptureQuirk) DeviceQuirks.quirks.get(CaptureQuirk.class);
                return;
            case 22:
                this.target = (SessionQuirk) DeviceQuirks.quirks.get(SessionQuirk.class);
                return;
            default:
                return;
        }
    }

    /**
     * Kind 20 stores the value of the config's QuirkEntry, or null when the config has no such
     * entry.
     */
    public TaskWrapper(ConfigSet config) {
        this.kind = 20;
        QuirkEntry entry = (QuirkEntry) config.get(QuirkEntry.class);
        if (entry == null) {
            this.target = null;
        } else {
            this.target = entry.value;
        }
    }

    /** Picks the device wrapper matching the running SDK level. */
    public TaskWrapper(final CameraDevice device, final Handler handler) {
        this.kind = 17;
        // From API 28 the device is wrapped without a handler executor, and a null device fails
        // fast in requireNonNull; older levels adapt the handler into an executor for the compat
        // wrapper.
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new DeviceApi28(Objects.requireNonNull(device), null);
        } else {
            this.target = new DeviceCompat(device, new HandlerExecutor(handler));
        }
    }

    public TaskWrapper(final CameraCaptureSession session, final Handler handler) {
        this.kind = 15;
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new SessionApi28(session, null);
        } else {
            this.target = new FileOutput(session, new HandlerExecutor(handler));
        }
    }

    /**
     * Yields a kind 19 wrapper only on API 33 or later and only when the camera reports dynamic
     * range profiles. In every other case the shared unsupported-ranges instance is returned, so
     * callers never get null.
     */
    public static TaskWrapper fromCharacteristics(CharacteristicsWrapper characteristics) {
        int sdk = Build.VERSION.SDK_INT;
        TaskWrapper compat = null;
        if (sdk >= 33) {
            DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            if (dynamicRangeProfiles != null) {
                Checks.checkArgument("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.", sdk >= 33);
                compat = new TaskWrapper(19, new ProfilesWrapper(dynamicRangeProfiles));
            }
        }
        if (compat == null) {
            return UnsupportedDynamicRanges.INSTANCE;
        }
        return compat;
    }

    /** Kind 0: a fix from the fused client goes to the provider's host. */
    public void onLocationResult(Location location) {
        ((TrackService) ((FusedLocationProvider) this.target).host).onLocationFix(location);
    }

    /** Does nothing. */
    private final void ignoreFailure(final Throwable fault) {
        return;
    }

    public ByteBuffer getPlaneBuffer() {
        return ((Image.Plane) this.target).getBuffer();
    }

    public int getPixelStride() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    public int getRowStride() {
        return ((Image.Plane) this.target).getRowStride();
    }

    public void onStampFailed(StampError cause) {
        StampCamera camera = (StampCamera) this.target;
        // Clearing the capturing flag lets the camera accept a new capture after the failure; the
        // reason is logged before the user sees the storage error toast.
        camera.capturing = false;
        JalraNixUtil.logEvent(camera, "stamp_failed", "own camera: " + cause.reason + " " + StampError.class.getSimpleName());
        Toast.makeText(camera, R.string.error_insufficient_storage, Toast.LENGTH_LONG).show();
    }

    public void resumeIfPending() {
        ImageCaptureUseCase useCase = (ImageCaptureUseCase) this.target;
        synchronized (useCase.pending) {
            // getAndSet under the lock consumes the pending rotation once, so a later call finds
            // null and does nothing.
            final Integer rotation = useCase.pending.getAndSet(null);
            if (rotation != null) {
                final int rotationNow = useCase.getRotation();
                // Reapplies only when the rotation changed since it was queued. For example,
                // pending 90 with a current 90 is simply dropped, while pending 90 with a current
                // 0 triggers reapply.
                if (rotation != rotationNow) {
                    useCase.reapply();
                }
                return;
            }
        }
    }

    @Override
    public void scheduleRemoval(MenuNode presenter, MenuCallback callback) {
        MenuStack stack = (MenuStack) this.target;
        // A null token clears every pending callback, including removals scheduled for other
        // menus, before a new one is queued.
        stack.handler.removeCallbacksAndMessages(null);
        // Locate the entry of the hovered menu.
        final ArrayList<MenuEntry> entries = stack.entries;
        int entryIndex = -1;
        for (int i = 0, count = entries.size(); i < count; i++) {
            if (presenter == entries.get(i).presenter) {
                entryIndex = i;
                break;
            }
        }
        if (entryIndex == -1) {
            return;
        }
        // The entry after the hovered one is passed on. With entries A, B, C and presenter B, the
        // index becomes 1, then 2, giving C, while presenter C gives null.
        final MenuEntry nextEntry = ++entryIndex < entries.size() ? entries.get(entryIndex) : null;
        SubMenuRunnable next = new SubMenuRunnable(this, nextEntry, callback, presenter);
        long start = SystemClock.uptimeMillis();
        long runAt = start + 200L;
        // Posting with the presenter as token lets cancelRemoval drop just this runnable; it runs
        // 200 ms after now on the uptime clock.
        stack.handler.postAtTime(next, presenter, runAt);
    }

    @Override
    public void forwardDismiss(MenuNode menu, boolean isPhoneRotating) {
        // An ActionItem's own popup is marked not showing before the dismissal is forwarded to the
        // presenter's dismiss handler, if one is set.
        if (menu instanceof ActionItem) {
            ((ActionItem) menu).popup.getPresenter().setShowing(false);
        }
        MenuPopupPresenter presenter = (MenuPopupPresenter) this.target;
        if (presenter.dismissHandler != null) {
            presenter.dismissHandler.forwardDismiss(menu, isPhoneRotating);
        }
    }

    @Override
    public boolean canDismiss(final ActionItem item) {
        if (item == null) {
            return false;
        }
        MenuPopupPresenter presenter = (MenuPopupPresenter) this.target;
        if (presenter.dismissHandler == null) {
            return false;
        }
        return presenter.dismissHandler.canDismiss(item);
    }

    @Override
    public void onSurfaceRequested(SurfaceRequestEvent request) {
        // When the feature switch is off, the request is handed to a callback task on the main
        // thread and none of the setup below runs.
        if (!Features.isEnabled()) {
            MainExecutors.mainThreadExecutor(((PreviewView) this.target).getContext()).execute(new CallbackTask(this, request, 4));
            return;
        }
        Logger.debug("PreviewView", "Surface requested by Preview.");
        SurfaceRequest surfaceRequest = request.surfaceRequest;
        PreviewView view = (PreviewView) this.target;
        view.resolution = surfaceRequest.getResolution();
        request.provideSurface(MainExecutors.mainThreadExecutor(view.getContext()), new SurfaceListener(this, surfaceRequest, request, 1));

        // The implementation is replaced unless the current one is already a TextureImpl and no
        // surface view is preferred. A preferred surface view always gets a fresh SurfaceViewImpl
        // with its latch cleared and an empty surface reference.
        if (!(view.impl instanceof TextureImpl) || PreviewView.prefersSurfaceView(request, view.mode)) {
            PreviewImpl impl;
            if (PreviewView.prefersSurfaceView(request, view.mode)) {
                SurfaceViewImpl surfaceImpl = new SurfaceViewImpl(view, view.transformOptions);
                impl = surfaceImpl;
                surfaceImpl.latched = false;
                surfaceImpl.surfaceRef = new AtomicReference<>();
            } else {
                impl = new TextureImpl(view, view.transformOptions);
            }
            view.impl = impl;
        }
        SurfaceSession session = new SurfaceSession(surfaceRequest.getResolution(), view.sensorInfo, view.impl);
        view.activeSurface.set(session);
        CallbackRegistry registry = surfaceRequest.getRegistry();
        Executor executor = MainExecutors.mainThreadExecutor(view.getContext());
        // The lookup, flag reset and replacement happen under the callbacks lock so concurrent
        // registrations for the same session cannot interleave; the previous and the new entries
        // are then handed to a task on the IO executor.
        synchronized (registry.callbacks) {
            CallbackEntry removed = registry.callbacks.get(session);
            if (removed != null) {
                removed.cancelled.set(false);
            }
            CallbackEntry entry = new CallbackEntry(executor, session);
            registry.callbacks.put(session, entry);
            Threads.io().execute(new RegistryTask(registry, removed, entry, 8));
        }
        view.impl.attach(request, new SurfaceListener(this, session, surfaceRequest));
    }

    @Override
    public Surface getSurface() {
        return (Surface) this.target;
    }

    @Override
    public void onFailure(Throwable t) {
        // Kind 1 only logs the failure, kind 12 may close the capture session, and every other
        // kind ignores it.
        switch (this.kind) {
            case 1:
                Logger.warn("SurfaceProcessorNode", "Downstream node failed to provide Surface.", t);
                return;
            case 12:
                CaptureSessionImpl session = (CaptureSessionImpl) this.target;
                synchronized (session.lock) {
                    session.controller.delegate.flush();
                    int state = CaptureStates.getCategory(session.state);
                    // The session is closed only for state categories 3, 5 or 6 and only when the
                    // failure is not a cancellation; a cancelled future leaves it open.
                    if ((state == 3 || state == 5 || state == 6) && !(t instanceof CancellationException)) {
                        Logger.warn("CaptureSession", "Opening session with fail ".concat(CaptureStates.describe(session.state)), t);
                        session.finishClose();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void cancelRemoval(MenuNode presenter, MenuCallback callback) {
        MenuStack stack = (MenuStack) this.target;
        // Removes only callbacks posted with this presenter as token, which is how scheduleRemoval
        // queues them.
        stack.handler.removeCallbacksAndMessages(presenter);
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 1: {
                ImageProxy imageProxy = (ImageProxy) result;
                ImageSink sink = (ImageSink) ((Holder) this.target).owner;
                // An image that arrives after the sink closed is closed at once instead of being
                // submitted.
                if (sink.closed.get()) {
                    imageProxy.close();
                } else {
                    sink.submit(new CallbackTask(sink, imageProxy, 0), new ActivityTask(1, imageProxy));
                }
                return;
            }
            case 12: {
                Void ignored = (Void) result;
                return;
            }
            default: {
                // Kinds other than 1 and 12 treat target as a RunnableTask and run it on success;
                // the result value itself is unused.
                Void ignored = (Void) result;
                ((RunnableTask) this.target).run();
                return;
            }
        }
    }

    public void sendRequest(Object client, Object source) {
        try {
            ClientRef user = (ClientRef) client;
            TaskSource resultSource = (TaskSource) source;
            ProxyStub service = user.getService();
            Parcel data = Parcel.obtain();
            // The parcel holds the interface token, then 0 for a null request, or 1 followed by
            // the request's own parcel form.
            data.writeInterfaceToken(service.descriptor);
            Request attribution = (Request) this.target;
            if (attribution == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                attribution.writeToParcel(data, 0);
            }
            try {
                // Transaction code 1 is sent with flag 1, the binder one-way flag, so no reply
                // parcel is passed and the call does not wait for the remote side.
                service.binder.transact(1, data, null, 1);
            } finally {
                // The finally block recycles the parcel even when transact throws.
                data.recycle();
            }
            resultSource.task.setResult(null);
        } catch (Throwable thrown) {
            // Any failure, checked exceptions included, escapes unwrapped through sneakyThrow; the
            // throw statement itself is never reached because sneakyThrow throws first.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave without a throws clause; the
        // method never returns normally.
        throw (T) thrown;
    }
}
