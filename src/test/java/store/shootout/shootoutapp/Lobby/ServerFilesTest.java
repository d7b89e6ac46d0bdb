/*
 * Checks how the app obtains the images and sounds the server names. Files are fetched from the
 * server's files port, kept under resources/ in the app's external files directory, and then shown
 * on the game's buttons. Bitmap lookup goes to assets, then kept files, then the server, and gives
 * a 48 px cross on a miss. Sound requests that arrive while a sound loads are queued and each one
 * plays at its own volume. A download that is cut off midway is not kept. Every test begins with
 * LobbyDriver.NewProcess().
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.ResourceGetterSound;
import store.shootout.shootoutapp.WithStandIn;
import store.shootout.shootoutapp.ui.SoundManager;

/** Images and sounds that the server names: fetched from its files, kept, shown; the lookup order. */
public class ServerFilesTest extends WithStandIn {

    @Before
    public void setUp() throws Exception {
        LobbyDriver.NewProcess();
    }

    private static File _kept(String name) {
        // The place where a fetched file with this name is kept.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "resources/" + name);
    }

    /**
     * Writes a size-by-size PNG as a kept file. A bitmap's width then tells which source answered:
     * 10 or 20 px for kept files, 32 px for files the server serves, 48 px for the cross.
     */
    private static void _keep(String name, int size) throws Exception {
        _kept(name).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(_kept(name))) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theServersFilesAreFetchedKeptAndShown() {
        _driver.Start("Alice");
        GameStart.Joined(_driver);
        // Waits for all five files to be kept. The length comparison with the served original
        // shows that the sound arrived whole.
        _driver.RunUntil(() -> _kept("supply.png").exists() && _kept("shot.png").exists() && _kept("shot.wav").exists()
                && _kept("k47.png").exists() && _kept("spawn.png").exists(), 10000);
        assertEquals(new File("stubs/server/standin/files/shot.wav").length(), _kept("shot.wav").length());

        // The equipment button shows K47's picture and the marker button the spawn point's (32 px, not the 48 px cross).
        _driver.RunUntil(() -> !Screen.All(_driver.Root(), TextView.class, v -> v.getText().toString().equals("K47")
                && v.getCompoundDrawables()[1] instanceof BitmapDrawable
                && ((BitmapDrawable) v.getCompoundDrawables()[1]).getBitmap().getWidth() == 32).isEmpty(), 10000);
        // The marker button's first child is the ImageView whose drawable is checked for the 32 px
        // bitmap.
        ImageView spawn = (ImageView) ((android.view.ViewGroup) Screen.MarkerButton(_driver, "Spawn point")).getChildAt(0);
        _driver.RunUntil(() -> ((BitmapDrawable) spawn.getDrawable()).getBitmap().getWidth() == 32, 10000);
    }

    @Test
    public void aNameIsLookedUpInAssetsThenKeptFilesThenTheServerAndAMissShowsTheCross() throws Exception {
        // Points the bitmap getter at the app and the server directly, without starting the lobby.
        ResourceGetterBitmap.SetContext(RuntimeEnvironment.getApplication());
        ResourceGetterBitmap.SetBaseURL("http://127.0.0.1:" + _server.FilesPort() + "/");
        _keep("move.png", 10); // also an asset
        _keep("m4.png", 10);   // also on the server
        // move.png exists both as an asset and as a 10 px kept file, and the result has the
        // asset's width, so assets are checked first.
        assertEquals(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication().getAssets().open("move.png")).getBitmap().getWidth(),
                ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWeb("move.png").getWidth());
        // The kept 10 px m4.png wins over the server's copy. sniper.png exists only on the server,
        // so it comes back at 32 px and is kept afterwards.
        assertEquals(10, ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWeb("m4.png").getWidth());
        assertEquals(32, ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWeb("sniper.png").getWidth());
        assertTrue(_kept("sniper.png").exists());

        // A name nobody has gives the cross and is not remembered: a file kept later is found.
        assertEquals(48, ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWeb("nosuch.png").getWidth());
        _keep("nosuch.png", 10);
        assertEquals(10, ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWeb("nosuch.png").getWidth());

        // What is found is remembered: the kept file no longer matters.
        _keep("m4.png", 20);
        assertEquals(10, ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWeb("m4.png").getWidth());
    }

    /**
     * Reads the private map of pending sound loads under the class lock, the same monitor the test
     * holds while it asks twice.
     */
    private static boolean _loading(String sound) {
        synchronized (ResourceGetterSound.class) {
            return ((Map<?, ?>) ReflectionHelpers.getStaticField(ResourceGetterSound.class, "_soundLoadedWaiters")).containsKey(sound);
        }
    }

    private SoundPool _sounds() {
        ResourceGetterSound.SetContext(RuntimeEnvironment.getApplication());
        ResourceGetterSound.SetBaseURL("http://127.0.0.1:" + _server.FilesPort() + "/");
        // The private SoundPool is fetched by reflection so that its Robolectric shadow can report
        // loads and record playbacks.
        return ReflectionHelpers.getField(SoundManager.TheInstance, "soundPool");
    }

    @Test
    public void aSoundAskedForWhileItLoadsPlaysOnceLoadedAtEachVolume() {
        SoundPool pool = _sounds();
        synchronized (ResourceGetterSound.class) { // the second asks before the first load is through
            ResourceGetterSound.LoadSoundFromAssetOrFileOrWebAsync("shot.wav", 0.5f);
            ResourceGetterSound.LoadSoundFromAssetOrFileOrWebAsync("shot.wav", 0.8f);
        }
        _driver.RunUntil(() -> !_loading("shot.wav"), 10000);
        // This third request comes after the file is kept but before SoundPool reports the load,
        // so nothing plays yet. Once notifyPathLoaded fires, all three requests play with volumes
        // in the order they were made: 0.5, 0.8, 0.3.
        ResourceGetterSound.LoadSoundFromAssetOrFileOrWebAsync("shot.wav", 0.3f); // before SoundPool reports the load
        String path = _kept("shot.wav").getPath();
        assertTrue(shadowOf(pool).getPathPlaybacks(path).isEmpty());
        shadowOf(pool).notifyPathLoaded(path, true);
        assertEquals(List.of(0.5f, 0.8f, 0.3f),
                shadowOf(pool).getPathPlaybacks(path).stream().map(p -> p.leftVolume).collect(Collectors.toList()));
    }

    @Test
    public void aSoundCutOffOnTheWayIsNotKeptAndIsFetchedAgainLater() throws Exception {
        _sounds();
        // A one-connection loopback server on a free port. It reads the request and promises 90000
        // bytes but sends only four. It then waits up to 10 s (100 × 100 ms) for the file to
        // appear, and closes with SO_LINGER 0 so the connection drops.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 90000\r\n\r\nRIFF".getBytes());
                    for (int t = 0; !_kept("shot.wav").exists() && t < 100; t++)
                        Thread.sleep(100);
                    s.setSoLinger(true, 0); // the connection drops
                } catch (Exception ignored) {
                }
            }).start();
            ResourceGetterSound.SetBaseURL("http://127.0.0.1:" + cut.getLocalPort() + "/");
            ResourceGetterSound.LoadSoundFromAssetOrFileOrWebAsync("shot.wav", 0);
            _driver.RunUntil(() -> !_loading("shot.wav"), 10000);
        }
        // The cut download must not be kept. Fetching again from the real server must produce a
        // kept file with the original's length.
        assertFalse(_kept("shot.wav").exists());

        ResourceGetterSound.SetBaseURL("http://127.0.0.1:" + _server.FilesPort() + "/");
        ResourceGetterSound.LoadSoundFromAssetOrFileOrWebAsync("shot.wav", 0);
        _driver.RunUntil(() -> _kept("shot.wav").length() == new File("stubs/server/standin/files/shot.wav").length()
                && !_loading("shot.wav"), 10000);
    }
}
