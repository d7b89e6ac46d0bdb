package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.ResourceGetterSound;
import store.shootout.shootoutapp.WithStandIn;

/** Images and sounds that the server names: fetched from its files, kept, shown; the lookup order. */
public class ServerFilesTest extends WithStandIn {

    @Before
    public void setUp() throws Exception {
        LobbyDriver.NewProcess();
    }

    private static File _kept(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "resources/" + name);
    }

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
        _driver.RunUntil(() -> _kept("supply.png").exists() && _kept("shot.png").exists() && _kept("shot.wav").exists()
                && _kept("k47.png").exists() && _kept("spawn.png").exists(), 10000);
        assertEquals(new File("stubs/server/standin/files/shot.wav").length(), _kept("shot.wav").length());

        // The equipment button shows K47's picture and the marker button the spawn point's (32 px, not the 48 px cross).
        _driver.RunUntil(() -> !Screen.All(_driver.Root(), TextView.class, v -> v.getText().toString().equals("K47")
                && v.getCompoundDrawables()[1] instanceof BitmapDrawable
                && ((BitmapDrawable) v.getCompoundDrawables()[1]).getBitmap().getWidth() == 32).isEmpty(), 10000);
        ImageView spawn = (ImageView) ((android.view.ViewGroup) Screen.MarkerButton(_driver, "Spawn point")).getChildAt(0);
        _driver.RunUntil(() -> ((BitmapDrawable) spawn.getDrawable()).getBitmap().getWidth() == 32, 10000);
    }

    @Test
    public void aNameIsLookedUpInAssetsThenKeptFilesThenTheServerAndAMissShowsTheCross() throws Exception {
        ResourceGetterBitmap.SetContext(RuntimeEnvironment.getApplication());
        ResourceGetterBitmap.SetBaseURL("http://127.0.0.1:" + _server.FilesPort() + "/");
        _keep("move.png", 10); // also an asset
        _keep("m4.png", 10);   // also on the server
        assertEquals(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication().getAssets().open("move.png")).getBitmap().getWidth(),
                ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWeb("move.png").getWidth());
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
}
