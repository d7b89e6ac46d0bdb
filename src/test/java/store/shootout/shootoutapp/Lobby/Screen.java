package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;

/** What the lobby tests do and see on the screen as a user: touches in window coordinates, dialogs, texts. */
class Screen {
    static LobbyLayout Lobby(LobbyDriver driver) {
        ViewGroup root = driver.Root().findViewById(R.id.main_root);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof LobbyLayout)
                return (LobbyLayout) root.getChildAt(i);
        return null;
    }

    /** The shown views of the type in the tree that match, in tree order. */
    static <T extends View> List<T> All(View view, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return found;
        if (type.isInstance(view) && match.test(type.cast(view)))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(All(((ViewGroup) view).getChildAt(i), type, match));
        return found;
    }

    /** The first shown text view with the text; fails if there is none. */
    static TextView Text(View root, String text) {
        List<TextView> found = All(root, TextView.class, v -> v.getText().toString().equals(text));
        assertTrue("shows " + text, !found.isEmpty());
        return found.get(0);
    }

    /**
     * Taps the joined game's tab and runs until its page has scrolled into view, drawing a frame
     * of the window as a device does (Robolectric draws none, and the pager scrolls on drawing).
     */
    static void ShowTab(LobbyDriver driver, int index) {
        JoinedGameView joined = Lobby(driver).GetJoinedGameView();
        Tap(driver, joined.GetTabLayout().getTabAt(index).view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        driver.RunUntil(() -> {
            driver.Root().draw(canvas);
            return joined._viewPager.getScrollX() == index * joined._viewPager.getWidth();
        }, 10000);
    }

    /** The lobby's game field map and the view it is drawn in. */
    static GoogleMap Map(LobbyDriver driver) {
        return Lobby(driver).GetJoinedGameView()._gameFieldView.GetMapView().GetMap();
    }

    static View MapView(LobbyDriver driver) {
        return Lobby(driver).GetJoinedGameView()._gameFieldView.GetMapView().findViewById(R.id.map);
    }

    /** The game field's button for the marker type, by its label. */
    static View MarkerButton(LobbyDriver driver, String label) {
        for (View b : Lobby(driver).GetJoinedGameView()._gameFieldView.GetMarkerButtons())
            if (LobbyDriver.VisibleTexts(b).contains(label))
                return b;
        throw new AssertionError("no marker button " + label);
    }

    /** The positions of the markers placed on the game field (those with the server's id), in map order. */
    static List<LatLng> Placed(LobbyDriver driver) {
        List<LatLng> placed = new ArrayList<>();
        for (Marker m : Map(driver).getMarkers())
            if (((MarkerProxy) m.getTag()).GetID() != null)
                placed.add(m.getPosition());
        return placed;
    }

    /** The point on the screen (window) at the middle of the map, moved by dx, dy. */
    static Point MapPoint(LobbyDriver driver, int dx, int dy) {
        int[] at = new int[2];
        MapView(driver).getLocationInWindow(at);
        return new Point(at[0] + MapView(driver).getWidth() / 2 + dx, at[1] + MapView(driver).getHeight() / 2 + dy);
    }

    /** The position the map shows at the point on the screen. */
    static LatLng OnMap(LobbyDriver driver, Point p) {
        int[] at = new int[2];
        MapView(driver).getLocationInWindow(at);
        return Map(driver).getProjection().fromScreenLocation(new Point(p.x - at[0], p.y - at[1]));
    }

    /** The point on the screen where the map shows the position. */
    static Point OnScreen(LobbyDriver driver, LatLng position) {
        Point p = Map(driver).getProjection().toScreenLocation(position);
        int[] at = new int[2];
        MapView(driver).getLocationInWindow(at);
        return new Point(p.x + at[0], p.y + at[1]);
    }

    static void Touch(LobbyDriver driver, long downTime, int action, Point p) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
        driver.Root().dispatchTouchEvent(event);
        event.recycle();
    }

    static void Tap(LobbyDriver driver, Point p) {
        long down = SystemClock.uptimeMillis();
        Touch(driver, down, MotionEvent.ACTION_DOWN, p);
        Touch(driver, down, MotionEvent.ACTION_UP, p);
        driver.Run(400);
    }

    /** Taps the middle of the view, reaching whatever lies on top there. */
    static void Tap(LobbyDriver driver, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Tap(driver, new Point(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
    }

    /** Presses at one point, moves in steps to the other and lifts. */
    static void Drag(LobbyDriver driver, Point from, Point to) {
        long down = SystemClock.uptimeMillis();
        Touch(driver, down, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++) {
            driver.Run(100);
            Touch(driver, down, MotionEvent.ACTION_MOVE,
                    new Point(from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5));
        }
        Touch(driver, down, MotionEvent.ACTION_UP, to);
        driver.Run(400);
    }

    /** Taps away the alert bar at the bottom, as a user does when it covers what they want. */
    static void DismissAlerts(LobbyDriver driver) {
        View text = driver.Root().findViewById(R.id.snackbar_text);
        if (text == null || !text.isShown())
            return;
        Tap(driver, (View) text.getParent().getParent());
        driver.RunUntil(() -> !text.isShown(), 10000);
    }

    /** The dialog showing last; fails if none shows. */
    static AlertDialog Dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static List<String> Texts(Dialog dialog) {
        return LobbyDriver.VisibleTexts(dialog.getWindow().getDecorView());
    }

    static void Press(LobbyDriver driver, int button) {
        Dialog().getButton(button).performClick();
        driver.Run(200);
    }

    /** Types into the dialog's text field of that index. */
    static void Type(Dialog dialog, int index, String text) {
        All(dialog.getWindow().getDecorView(), android.widget.EditText.class, v -> true).get(index).setText(text);
    }
}
