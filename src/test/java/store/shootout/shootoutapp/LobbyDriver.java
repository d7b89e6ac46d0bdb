/*
 * Drives the Lobby activity under Robolectric for tests. Start clears static state by reflection,
 * writes the server address, port and optional name into shared preferences, grants location
 * permissions, sets the activity up and feeds a first GPS fix. Run and RunUntil advance the main
 * looper in 100 ms steps and refeed GPS, and MoveTo changes the fed position. Stop tears the
 * activity down and puts back the uncaught-exception handler that Start saved, so Stop belongs
 * after Start. VisibleTexts and Screenshot read the view tree.
 */
package store.shootout.shootoutapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


import standin.StandInServer;
import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.ui.gui.TutorialWindow;
import store.shootout.shootoutapp.utilities.LocationManager2;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.ResourceGetterSound;

/** Runs the Lobby activity as its host does, against the stand-in server. Used by the start and the tests. */
public class LobbyDriver {
    /**
     * The position fed as a GPS fix until MoveTo changes it.
     */
    public static final double LATITUDE = 59.3293, LONGITUDE = 18.0686;

    public final StandInServer server;
    public ActivityController<Lobby> controller;
    /**
     * Saved by Start and restored by Stop, so a default handler set while the activity runs does
     * not outlive it; if Start never ran it is null and Stop sets the default handler to null.
     */
    private Thread.UncaughtExceptionHandler _handlerBefore;
    private double _latitude = LATITUDE, _longitude = LONGITUDE;
    /** The horizontal dilution of precision that the fed NMEA sentences carry: above 3 is weak GPS. */
    public double hdop = 1.0;

    public LobbyDriver(StandInServer server) {
        this.server = server;
    }

    /**
     * Start writes the server address, port and player name into this preferences file before
     * setting up the activity.
     */
    public static android.content.SharedPreferences Preferences() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("Lobby.Lobby", Context.MODE_PRIVATE);
    }

    /** Points the lobby at the stand-in, grants location and starts the activity, as in a new process. */
    public Lobby Start(String playerName) {
        // Clears static state first so the activity set up below starts without values left by an
        // earlier test.
        NewProcess();
        android.content.SharedPreferences.Editor editor = Preferences().edit()
                .putString("LobbyServerAddress", "127.0.0.1")
                .putInt("LobbyServerPort", server.LobbyPort());
        // A null name leaves any PlayerName already stored unchanged.
        if (playerName != null)
            editor.putString("PlayerName", playerName);
        // commit writes synchronously, so the values are in place before setup runs.
        editor.commit();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Taken before setup, so the handler saved is the one from before the activity existed.
        _handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        // setup drives the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(Lobby.class).setup();
        // The first fix is fed only after setup, once the activity is running.
        FeedGps();
        return controller.get();
    }

    /** Closes the activity as the host does, so that its clients disconnect, and restores the crash handler. */
    public void Stop() {
        // Without an earlier Start there is no activity to close, and only the handler is
        // restored.
        if (controller != null)
            controller.pause().stop().destroy();
        Thread.setDefaultUncaughtExceptionHandler(_handlerBefore);
    }

    /** Forgets the app's static state, as a new process of the app starts without it, on a device with storage. */
    public static void NewProcess() {
        // Each reset sets a static field to null; a field name that does not exist makes _field
        // throw AssertionError and fail the test.
        _resetStatic(LocationManager2.class, "_theInstance");
        _resetStatic(LocationManager2.class, "_locationProviderClient");
        _resetStatic(TutorialWindow.class, "_theInstance");
        ((java.util.Map<?, ?>) _static(ResourceGetterBitmap.class, "_cache")).clear();
        ((java.util.Map<?, ?>) _static(ResourceGetterSound.class, "_soundsLoaded")).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
    }

    /**
     * getDeclaredField finds only fields declared on the type itself, not inherited ones;
     * setAccessible opens private ones, and any lookup failure becomes an AssertionError.
     */
    private static java.lang.reflect.Field _field(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A static field is read by passing null as the instance.
     */
    private static Object _static(Class<?> type, String field) {
        try {
            return _field(type, field).get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void _resetStatic(Class<?> type, String field) {
        try {
            _field(type, field).set(null, null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public void MoveTo(double latitude, double longitude) {
        _latitude = latitude;
        _longitude = longitude;
        FeedGps();
    }

    /**
     * Feeds one fix to the shadow location manager: a location at the current position with 5 m
     * accuracy stamped now, an empty GNSS status, and a GGA sentence whose HDOP field is hdop.
     * With hdop 1.0 that field reads "08,1.0,".
     */
    public void FeedGps() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(_latitude);
        location.setLongitude(_longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        // Stamps the elapsed-realtime clock too, so code comparing a fix's age against SystemClock
        // sees it as fresh.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        shadowOf(manager).simulateGnssStatus(new android.location.GnssStatus.Builder().build());
        shadowOf(manager).simulateNmeaMessage("$GPGGA,120000.00,5919.758,N,01804.116,E,1,08," + hdop
                + ",10.0,M,0.0,M,,*00", System.currentTimeMillis());
    }

    /** Runs the main looper for the given time in steps of 100 ms, real and simulated, feeding GPS each second. */
    public void Run(long millis) {
        // With millis 250, t takes 0, 100 and 200, so three steps run (300 ms); a millis of 0 or
        // less runs none.
        for (long t = 0; t < millis; t += 100) {
            try {
                // A real sleep beside the simulated time gives threads outside the main looper
                // real time to work.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the run early.
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // t is a multiple of 100, so this holds at 0, 1000, 2000 and so on: a fix at the first
            // step and every tenth after it.
            if (t % 1000 == 0)
                FeedGps();
        }
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public void RunUntil(BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked before each step, so one already true returns at once without
        // running the looper; t counts only looper steps, not time spent evaluating the condition.
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            // With a timeout of 250, steps at t 0, 100 and 200 run, and the check fails when t
            // reaches 300.
            if (t > timeoutMillis)
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            Run(100);
        }
    }

    /**
     * Needs Start first, since controller is null until then.
     */
    public View Root() {
        return controller.get().getWindow().getDecorView();
    }

    /** The texts of the visible text views, buttons included, in tree order. */
    public static List<String> VisibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        _collect(view, texts);
        return texts;
    }

    private static void _collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so children of a hidden
        // group are never collected.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                _collect(((ViewGroup) view).getChildAt(i), texts);
    }

    public void Screenshot(String path) throws IOException {
        View root = Root();
        // A root not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
