/*
 * Checks what a weapon row's "more info" control opens. The long description shows as text in a
 * dialog. A description starting with LINK opens a web view loading that page. The helper renders
 * a row, clicks its control and returns the decor view of the dialog that LobbyViews.LatestDialog
 * gives, so each check reads the dialog its own click opened.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.R;

@RunWith(RobolectricTestRunner.class)
public class WeaponListAdapterTest {
    private static View _moreInfo(WeaponListAdapter adapter, int position) {
        // A null convertView with a fresh parent makes the adapter build a new row for each call
        // rather than reuse one.
        adapter.getView(position, null, new FrameLayout(adapter.getContext()))
                .findViewById(R.id.weapon_more_info).performClick();
        return LobbyViews.LatestDialog().getWindow().getDecorView();
    }

    /** "More info" shows the long text, or the page a "LINK" names, relative to the server's BaseURL. */
    @Test
    public void moreInfoShowsTheLongTextOrTheLinkedPage() {
        Lobby lobby = Robolectric.buildActivity(Lobby.class).create().get();
        WeaponListAdapter adapter = new WeaponListAdapter(lobby, android.R.layout.select_dialog_singlechoice, Arrays.asList(
                new WeaponInfo("M4", "M4", "m4.png", 30, "Carbine", "Light and accurate."),
                new WeaponInfo("Bow", "Bow", "bow.png", 30, "Bow", " LINK weapons/bow.html "),
                new WeaponInfo("Net", "Net", "net.png", 30, "Net", "LINK https://example.org/net")),
                false, 30, "http://127.0.0.1:4347/");

        View text = _moreInfo(adapter, 0);
        assertNotNull(LobbyViews.Text(text, "Light and accurate."));
        // Plain text is shown without any web view in the dialog.
        assertNull(LobbyViews.Find(text, WebView.class, v -> true));
        assertEquals("http://127.0.0.1:4347/weapons/bow.html", shadowOf(LobbyViews.Find(_moreInfo(adapter, 1),
                WebView.class, v -> true)).getLastLoadedUrl());
        // An absolute address is loaded as given, without the base.
        assertEquals("https://example.org/net", shadowOf(LobbyViews.Find(_moreInfo(adapter, 2),
                WebView.class, v -> true)).getLastLoadedUrl());
    }
}
