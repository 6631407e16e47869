package com.teltelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.telephony.EncodeException;
import com.android.internal.telephony.GsmAlphabet;
import com.teltelin.ui.gl.GLRootView;
import com.teltelin.ui.gl.GLScene;
import com.teltelin.ui.gl.GLTextView;
import com.teltelin.ui.gl.GLView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does a phone's part for the app under Robolectric and no more: it starts the launcher activity,
 * then the activities and services the app starts, finishes what the app finishes (handing a
 * screen's result to the screen that asked for it) and destroys the services it stops, and passes
 * on taps, typing, back and menu. Between steps it runs the main looper until the app is quiet.
 */
public final class Phone {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, Service> services = new HashMap<>();
    /** The request code each activity on the stack was started with, -1 when no result was asked for. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final List<Intent> outside = new ArrayList<>();
    /** The app's last request for a result from another app's screen, and the screen that asked. */
    private ShadowActivity.IntentForResult asked;
    private Activity asker;
    private Menu menu;
    private int toastsSeen;
    private int outsideSeen;
    private org.robolectric.shadows.ShadowSmsManager.TextSmsParams smsSeen;
    private int framesSeen;
    private final java.util.Set<View> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    /** The size each GL surface was last drawn at. */
    private final Map<View, List<Integer>> drawn = new java.util.WeakHashMap<>();
    private final ContactsProvider contacts =
            Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    private final MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    private static Thread clock;
    /** The phone of this process: it runs on while a test waits for the other phone, as a device does. */
    static Phone current;

    public Phone() {
        current = this;
        runClock();
        // The runtime's default user agent, which Android's runtime puts in http.agent at start.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE + "; "
                + android.os.Build.MODEL + " Build/" + android.os.Build.ID + ")");
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.Contacts.AUTHORITY, contacts);
    }

    /**
     * A phone's clock runs: the device time that the app reads (SystemClock, and System's time,
     * which Robolectric hands to the same clock) follows real time, so the app's timed loops and
     * delayed tasks run out as on a phone.
     */
    private static synchronized void runClock() {
        if (clock != null) {
            return;
        }
        clock = new Thread(() -> {
            long last = System.nanoTime();
            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                ShadowSystemClock.advanceBy(java.time.Duration.ofNanos(now - last));
                last = now;
            }
        }, "phone-clock");
        clock.setDaemon(true);
        clock.start();
    }

    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle(3000);
        return top();
    }

    /** Lets the app run until the screen shows this text, for at most maxMillis; true if it did. */
    public boolean waitFor(String text, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!screen().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(500);
        }
        return true;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper, starts what the app asked for, until nothing happens for a while. */
    public void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = step();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 400) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean step() {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        while ((service = shadowApp.getNextStoppedService()) != null) {
            Service stopped = services.remove(service.getComponent().getClassName());
            if (stopped != null) {
                stopped.onDestroy();
                busy = true;
            }
        }
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
            busy = true;
        }
        Intent activity;
        while ((activity = shadowApp.getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult started = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            Activity before = top();
            start(activity);
            if (top() != before) {
                requestCodes.put(top(), started == null ? -1 : started.requestCode);
            } else if (started != null && started.requestCode >= 0) {
                asked = started; // another app's screen, asked for a result
                asker = before;
            }
            busy = true;
        }
        if (top() != null) {
            busy |= createSurfaces(top().getWindow().getDecorView());
            busy |= render(top().getWindow().getDecorView());
        }
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        while (!stack.isEmpty() && top().isFinishing()) {
            Activity done = top();
            finished.add(stack.pop().pause());
            if (!stack.isEmpty()) {
                stack.peek().restart().start();
                Integer requestCode = requestCodes.remove(done);
                if (requestCode != null && requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                stack.peek().resume().visible();
            }
            busy = true;
        }
        for (ActivityController<? extends Activity> done : finished) {
            done.stop().destroy(); // as Android does: once a screen stays in front
        }
        return busy;
    }

    /**
     * The system creates the surface of each SurfaceView shown, once, and tells its holder's
     * callbacks (created, then its size), as a device's window manager does.
     */
    private boolean createSurfaces(View view) {
        if (view instanceof android.view.SurfaceView && view.isShown() && surfaces.add(view)) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = params != null && params.width > 0 ? params.width : view.getWidth();
            int height = params != null && params.height > 0 ? params.height : view.getHeight();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, android.graphics.PixelFormat.RGB_565, width, height);
            }
            return true;
        }
        boolean created = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                created |= createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
        return created;
    }

    /**
     * The phone's graphics chip draws each GL surface shown when its view asks for a frame, with a
     * GL that keeps no pixels: Robolectric has no EGL, so a GLSurfaceView's own GL thread waits
     * for ever. The renderer is told of the surface and its size first, as that thread would.
     */
    private boolean render(View view) {
        if (view instanceof android.opengl.GLSurfaceView && view.isShown() && view.getWidth() > 0) {
            Object thread = ReflectionHelpers.getField(view, "mGLThread");
            android.opengl.GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            List<Integer> size = java.util.Arrays.asList(view.getWidth(), view.getHeight());
            boolean requested = ReflectionHelpers.getField(thread, "mRequestRender");
            if (!size.equals(drawn.get(view))) {
                if (drawn.put(view, size) == null) {
                    renderer.onSurfaceCreated(GPU, null);
                }
                renderer.onSurfaceChanged(GPU, view.getWidth(), view.getHeight());
                requested = true;
            }
            if (requested) {
                ReflectionHelpers.setField(thread, "mRequestRender", false);
                renderer.onDrawFrame(GPU);
            }
            return requested;
        }
        boolean rendered = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rendered |= render(((ViewGroup) view).getChildAt(i));
            }
        }
        return rendered;
    }

    /** A GL that draws nothing: each call does nothing and returns zero, but new textures get names. */
    private static final GL11 GPU = (GL11) java.lang.reflect.Proxy.newProxyInstance(GL11.class.getClassLoader(),
            new Class<?>[] {GL11.class}, new java.lang.reflect.InvocationHandler() {
                private int textures;

                @Override
                public Object invoke(Object gl, java.lang.reflect.Method method, Object[] args) {
                    if (method.getName().equals("glGenTextures")) {
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            ((int[]) args[1])[(Integer) args[2] + i] = ++textures;
                        }
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : null;
                }
            });

    /**
     * Touches the screen at this point of the view, down at the first y, moving through the next and
     * up at the last (a tap: down, then up at y), as the system hands a touch to the window.
     */
    private void touch(View view, float x, float... ys) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time, action, at[0] + x, at[1] + ys[i], 0);
            top().dispatchTouchEvent(event);
            event.recycle();
        }
        settle(3000);
    }

    /** Touches the screen's GL surface at (x, y), given as fractions of its width and height. */
    public void touchGL(float x, float y) {
        GLRootView surface = (GLRootView) first(top().getWindow().getDecorView(), v -> v instanceof GLRootView);
        touch(surface, surface.getWidth() * x, surface.getHeight() * y, surface.getHeight() * y);
    }

    /** Taps the text drawn on the GL surface of the foreground screen, at its middle. */
    public void tapGL(String text) {
        GLRootView surface = (GLRootView) first(top().getWindow().getDecorView(), v -> v instanceof GLRootView);
        GLView view = findGL(((GLScene) ReflectionHelpers.getField(surface, "scene")).getRoot(), text);
        if (view == null) {
            throw new IllegalArgumentException("no " + text + " on the GL surface");
        }
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        for (GLView v = view; v != null; v = v.getParent()) {
            android.graphics.Rect bounds = ReflectionHelpers.getField(v, "bounds");
            x += bounds.left;
            y += bounds.top;
        }
        touch(surface, x, y, y); // the scene is not turned, as in portrait
    }

    /** The first view of this tree, depth first, that is visible, within visible parents, and matches. */
    private static View first(View view, java.util.function.Predicate<View> matches) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static GLView findGL(GLView view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof GLTextView && ((GLTextView) view).getText().equals(text)) {
            return view;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            GLView found = findGL(view.getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the app until the condition holds (true) or the time is up (false). */
    public boolean waitFor(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(200);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * The other app that the app last asked for a result answers: with this picture file as a
     * gallery does (the picture's media-store Uri as the result's data) or, when the app passed an
     * "output" Uri, as a camera does (the picture written there); with null it is cancelled.
     */
    public void answer(String picture) throws IOException {
        if (asked == null || asker.isFinishing()) {
            throw new IllegalStateException("no other app was asked for a result");
        }
        Intent result = null;
        if (picture != null) {
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    out.write(java.nio.file.Files.readAllBytes(new File(picture).toPath()));
                }
            } else {
                result = new Intent().setData(media.add(new File(picture)));
            }
        }
        shadowOf(asker).callOnActivityResult(asked.requestCode, picture == null ? Activity.RESULT_CANCELED
                : Activity.RESULT_OK, result);
        asked = null;
        settle(3000);
    }

    /** The intents the app sent to other apps (a browser, say), oldest first. */
    public List<Intent> outside() {
        return outside;
    }

    /**
     * Loads the page the foreground screen's WebView was asked to open, plus a query string to
     * add (a form's answer), as the phone's web engine would, and returns its text.
     */
    public String webPage(String addedQuery) throws IOException {
        WebView web = (WebView) first(top().getWindow().getDecorView(), v -> v instanceof WebView);
        String url = shadowOf(web).getLastLoadedUrl() + (addedQuery == null ? "" : addedQuery);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            outside.add(intent); // another app's screen: not run here
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service running = services.get(name);
        if (running == null) {
            try {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, running);
        }
        running.onStartCommand(intent, 0, 1);
    }

    /** Logs in from the account screen the launcher leads to, and waits for the rooms list. */
    public void logIn(String user, String password) {
        tap("btnLogin");
        type("txtLoginUser", user);
        type("txtLoginPassword", password);
        tap("btnLogin");
        waitFor(com.teltelin.ui.VideoRoomsListActivity.class, 60000);
    }

    /** Both users logged in at once, the other phone in a thread of its own. */
    public static void logInBoth(Phone phone, String user, String password, OtherPhone other, String otherUser,
            String otherPassword) throws Exception {
        Exception[] failed = new Exception[1];
        Thread login = new Thread(() -> {
            try {
                other.logIn(otherUser, otherPassword);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        login.start();
        phone.launch();
        phone.logIn(user, password);
        login.join();
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    /** Runs the app until the given screen is in front, at most maxMillis. */
    public boolean waitFor(Class<? extends Activity> screen, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (top() == null || top().getClass() != screen || top().isFinishing()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(500);
        }
        return true;
    }

    /** The phone is on a Wi-Fi network (Robolectric's default is a slow mobile one). */
    public void onWifi() {
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The user speaks into the microphone: a steady 440 Hz tone at 8 kHz. */
    public static void speak() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000));
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                return sizeInBytes & ~1;
            }
        });
    }

    /** The phone has a back camera (id 0) and a front camera (id 1), as Robolectric's camera lists them. */
    public static void cameras() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
    }

    /** The camera in preview delivers frames for the given time, one each 1/15 s; false if none previews. */
    public boolean film(long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean filmed = false;
        while (System.currentTimeMillis() < end) {
            DeviceCamera camera = DeviceCamera.previewing;
            if (camera != null) {
                camera.deliverFrame();
                filmed = true;
            }
            step();
            try {
                Thread.sleep(66);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return filmed;
            }
        }
        return filmed;
    }

    /** The latest dialog showing over the foreground activity (one left over a covered activity is not seen). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (owner == top() || !(owner instanceof Activity))) {
                return dialog;
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View find(String idName) {
        Resources res = app.getResources();
        int id = res.getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = res.getIdentifier(idName, "id", "android");
        }
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on this screen");
        }
        return view;
    }

    public void tap(String idName) {
        find(idName).performClick();
        settle(3000);
    }

    /** Taps the view that shows this text (a row of a dialog without ids): the view or the nearest one that takes clicks. */
    public void tapText(String text) {
        View view = first(root(), v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
        if (view == null) {
            throw new IllegalArgumentException("no text " + text + " on this screen");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            tapRow(list, view, list.getPositionForView(view));
            return;
        }
        view.performClick();
        settle(3000);
    }

    /** Presses and releases a hardware key (KeyEvent.KEYCODE_*): the system hands it to the foreground screen. */
    public void key(int keyCode) {
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
        settle(1000);
    }

    /** The phone has a proximity sensor (reads 0 cm near, its maximum range of 5 cm away), as most phones do. */
    public static void proximitySensor() {
        android.hardware.Sensor sensor = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY);
        shadowOf(sensor).setMaximumRange(5);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.hardware.SensorManager.class)).addSensor(sensor);
    }

    /** The phone is held at the ear (near) or taken away: the proximity sensor reports the distance to its listeners. */
    public void near(boolean near) {
        android.hardware.SensorManager sensors = app.getSystemService(android.hardware.SensorManager.class);
        android.hardware.Sensor sensor = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {near ? 0 : sensor.getMaximumRange()})
                .setTimestamp(System.nanoTime()).build());
        settle(2000);
    }

    /** A Bluetooth headset is paired: the adapter is on and SCO audio is available, as the phone reports them. */
    public static void headset() {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.media.AudioManager.class))
                .setIsBluetoothScoAvailableOffCall(true);
    }

    /** The headset's link comes up: the system's ACL_CONNECTED broadcast with the device. */
    public void headsetLinks() {
        Intent intent = new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE,
                android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        app.sendBroadcast(intent);
        settle(1000);
    }

    /** The headset's SCO audio connects or drops: the system's SCO state broadcasts, old and new. */
    public void scoAudio(boolean connected) {
        int state = connected ? android.media.AudioManager.SCO_AUDIO_STATE_CONNECTED
                : android.media.AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        for (String action : new String[] {android.media.AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED,
                android.media.AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED}) {
            app.sendBroadcast(new Intent(action).putExtra(android.media.AudioManager.EXTRA_SCO_AUDIO_STATE, state));
        }
        settle(1000);
    }

    /** Taps the child at the given index of a view group (keys of a keypad have no ids). */
    public void tapChild(String idName, int index) {
        ((ViewGroup) find(idName)).getChildAt(index).performClick();
        settle(1000);
    }

    /** Taps the row at the given position of a list. */
    public void tapItem(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list); // scrolled into view
        }
        tapRow(list, row, position);
    }

    private void tapRow(AdapterView<?> list, View row, int position) {
        if (row.hasOnClickListeners()) {
            row.performClick(); // a row that takes its own clicks gets the touch, as on a screen
        } else if (list.getAdapter() instanceof android.widget.ListAdapter
                && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
            throw new IllegalArgumentException("row " + position + " takes no clicks"); // the list ignores the touch
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        settle(3000);
    }

    /** Long-presses the row at the given position of a list: the list shows the row's context menu. */
    public void longPressItem(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        settle(3000);
    }

    /** Pulls a list down from its top by half its height and lets go, as to refresh it. */
    public void pull(String idName) {
        View list = find(idName);
        float pulled = 1 + list.getHeight() / 2f;
        touch(list, list.getWidth() / 2f, 1, pulled, pulled);
    }

    /** Taps the view of the given id inside the row at the given position of a list or grid. */
    public void tapItem(String idName, int position, String childIdName) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        View row = list.getAdapter().getView(position, null, list);
        int id = app.getResources().getIdentifier(childIdName, "id", app.getPackageName());
        View child = id == 0 ? null : row.findViewById(id);
        if (child == null) {
            throw new IllegalArgumentException("no view " + childIdName + " in row " + position + " of " + idName);
        }
        child.performClick();
        settle(3000);
    }

    /** Types into a field, which first takes the focus as a tap into it would. */
    public void type(String idName, String text) {
        TextView field = (TextView) find(idName);
        field.requestFocus();
        settle(1000);
        field.setText(text);
        settle(1000);
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle(3000);
    }

    /** Opens the options menu and returns the titles of its items. */
    public List<String> menu() {
        menu = new RoboMenu(top());
        top().onCreateOptionsMenu(menu);
        top().onPrepareOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    /** Opens the foreground screen's options menu and picks the item of this title. */
    public void menuItem(String title) {
        menu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                top().onOptionsItemSelected(item);
                settle(3000);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** The visible views of the foreground screen, or of its dialog: one line each. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(top() == null ? "(none)" : top().getClass().getSimpleName());
        if (dialog() != null) {
            out.append(" + dialog");
        }
        out.append('\n');
        if (top() != null) {
            dump(root(), out, "  ");
        }
        return out.toString();
    }

    /**
     * What the phone shows besides the screen, one line each: the toasts shown since the last call,
     * the intents handed to other apps since (action and data; a chooser's inner action and files
     * attached) and the SMS sent, the notifications up in the status bar (id, title and text), and
     * how many frames of a call's picture its screen drew since the last call.
     */
    public String news() {
        StringBuilder out = new StringBuilder();
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast \"").append((Object) ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text")).append("\"\n");
        }
        for (; outsideSeen < outside.size(); outsideSeen++) {
            Intent intent = outside.get(outsideSeen);
            out.append("to another app: ").append(intent.getAction()).append(intent.getData() == null ? "" : " " + intent.getData());
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                List<?> files = inner.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                out.append(" (").append(inner.getAction()).append(", ").append(files != null ? files.size()
                        : inner.getParcelableExtra(Intent.EXTRA_STREAM) != null ? 1 : 0).append(" files)");
            }
            out.append('\n');
        }
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms =
                shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && sms != smsSeen) {
            out.append("sms to ").append(sms.getDestinationAddress()).append(" \"").append(sms.getText()).append("\"\n");
        }
        smsSeen = sms;
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (android.service.notification.StatusBarNotification shown : shadowOf(manager).getActiveNotifications()) {
            android.os.Bundle extras = shown.getNotification().extras;
            out.append("notification ").append(shown.getId()).append(" \"").append(extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                    .append(": ").append(extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append("\"\n");
        }
        int frames = DeviceSurfaceView.posted.get();
        if (frames > framesSeen) {
            out.append("picture: ").append(frames - framesSeen).append(" frames drawn\n");
        }
        framesSeen = frames;
        return out.toString();
    }

    private void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "#" + view.getId();
            }
        }
        boolean shown = !id.isEmpty() || view instanceof TextView;
        if (shown) {
            out.append(indent).append(id.isEmpty() ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (view instanceof android.widget.ImageView) {
                out.append(image(((android.widget.ImageView) view).getDrawable()));
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, shown ? indent + "  " : indent);
            }
        }
        if (view instanceof GLRootView) {
            dump(((GLScene) ReflectionHelpers.getField(view, "scene")).getRoot(), out, indent);
        }
    }

    /** What an image view shows: a picture that came from data (a photo), with its size, or one of the app's icons. */
    private static String image(android.graphics.drawable.Drawable drawable) {
        if (!(drawable instanceof android.graphics.drawable.BitmapDrawable)) {
            return drawable == null ? "" : " icon";
        }
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return ""; // an empty bitmap shows nothing
        }
        return shadowOf(drawable).getCreatedFromResId() == -1 && shadowOf(bitmap).getCreatedFromResId() <= 0
                ? " picture " + bitmap.getWidth() + "x" + bitmap.getHeight() : " icon";
    }

    /** The texts drawn on a GL surface, one line each. */
    private void dump(GLView view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof GLTextView && !((GLTextView) view).getText().trim().isEmpty()) {
            out.append(indent).append("- ").append(view.getClass().getSimpleName()).append(" \"")
                    .append(((GLTextView) view).getText()).append("\"\n");
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            dump(view.getChild(i), out, indent);
        }
    }

    /** Taps the notification of this id in the status bar once it shows: the system sends its intent and clears an auto-cancel one. */
    public void tapNotification(int id) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(manager).getNotification(id) == null; i++) {
            settle(200);
        }
        android.app.Notification notification = shadowOf(manager).getNotification(id);
        if (notification == null) {
            throw new IllegalStateException("no notification " + id);
        }
        notification.contentIntent.send();
        if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(id);
        }
        settle(3000);
    }

    /**
     * The phone has started: the system's BOOT_COMPLETED broadcast, to the app in a new process,
     * where its exit and logout flags are as at process start.
     */
    public void boot() {
        com.teltelin.ui.BaseTeltelinActivity.exiting = false;
        com.teltelin.ui.BaseTeltelinActivity.loggingOut = false;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(3000);
    }

    /** The phone's own GSM call changes state (TelephonyManager.CALL_STATE_*): the system tells the call-state listeners. */
    public void callState(int state) {
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setCallState(state);
        settle(2000);
    }

    /** An SMS arrives: the system's SMS_RECEIVED broadcast, with the message as a GSM deliver PDU. */
    public void receiveSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        String digits = from.replaceAll("[^0-9]", "");
        pdu.write(digits.length());
        pdu.write(0x91); // international number, BCD digits low nibble first
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0); // protocol id
        pdu.write(0); // GSM 7-bit alphabet
        pdu.write(new byte[] {0x52, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00}, 0, 7); // sent at
        try {
            byte[] body = GsmAlphabet.stringToGsm7BitPacked(text); // length in septets, then the text
            pdu.write(body, 0, body.length);
        } catch (EncodeException e) {
            throw new IllegalArgumentException(e);
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        settle(3000);
    }

    /** Puts a person with mobile numbers into the phone's address book. */
    public void addContact(String name, String... numbers) {
        ContentValues person = new ContentValues();
        person.put("display_name", name);
        person.put("lookup", name);
        long id = ContentUris.parseId(contacts.insert(ContactsContract.Contacts.CONTENT_URI, person));
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.put("data1", number);
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            contacts.insert(ContactsContract.Data.CONTENT_URI, phone);
        }
    }

    /**
     * The phone's media store, which Robolectric lacks: it scans a file into a content Uri (its
     * "scan_file" call, as Android does for a file Uri handed to a camera) and opens the file.
     */
    public static final class MediaProvider extends PhoneProvider {
        private final List<File> files = new ArrayList<>();

        Uri add(File file) {
            files.add(file);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
        }

        @Override
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return out;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** A provider of the phone's own that keeps no rows and takes no changes but what its subclass adds. */
    abstract static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's contacts provider, which Robolectric lacks: its contacts and data tables (the
     * columns the app reads) in an in-memory database; other paths (photos) have no rows.
     */
    public static final class ContactsProvider extends PhoneProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name, lookup)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id, mimetype, data1, data2, data3,"
                    + " data4, data7, data10)");
            // the old API's phones (authority "contacts"): a row per number, with its person's name
            db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, contact_id AS person, display_name,"
                    + " display_name AS name, data1 AS number, data2 AS type FROM data JOIN contacts"
                    + " ON contacts._id = contact_id WHERE mimetype = '"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            if (path.size() == 2 && android.provider.Contacts.AUTHORITY.equals(uri.getAuthority())) {
                return db.query(path.get(0), projection, "_id = ?", new String[] {path.get(1)}, null, null, order);
            }
            return path.size() != 1 ? null : db.query(path.get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }
    }
}
