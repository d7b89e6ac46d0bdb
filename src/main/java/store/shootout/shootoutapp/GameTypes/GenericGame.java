/*
 * Implements the game-client listener callbacks so the server can build and update a game screen.
 * Widget instructions such as sub-views, buttons, text fields, images and two-color bars go to one
 * HierarchicalView in the bottom section, where each widget is addressed by a string key under a
 * parent key. Map areas are kept as keyed polygons, and final scores and the winner text go to
 * FinalScoreView. The constructor registers this object as the client's listener. SetClient later
 * swaps in a new client, and button clicks report back to whichever client is current.
 */
package store.shootout.shootoutapp.GameTypes;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Game.GameLayout;
import store.shootout.shootoutapp.Game.GameTutorial;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.GenericClient;
import store.shootout.shootoutapp.net.IGenericGameClientListener;
import store.shootout.shootoutapp.ui.IVibrationManager;
import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.ui.gui.HierarchicalView;
import store.shootout.shootoutapp.ui.gui.PolygonProxy;
import store.shootout.shootoutapp.utilities.Pair;

// Game whose bottom section views are built from instructions sent by the server.
public class GenericGame extends GameLayout implements IGenericGameClientListener {
    private AppCompatActivity _activity;
    private GenericClient _client;
    private String _playerName = "";
    private GameMapView _mapFragment;
    /**
     * Holds one polygon per server-chosen key, so a repeated key replaces that area instead of
     * stacking a second polygon.
     */
    HashMap<String, PolygonProxy> _visibleAreas = new HashMap<>();

    private HierarchicalView _bottomView;
    private List<Pair<String, Integer>> _scores = new LinkedList<>();

    public GenericGame(AppCompatActivity activity, IVibrationManager vibrationManager, String playerName,
                       GenericClient client, boolean peaceful) {
        // The bottom HierarchicalView is created and added to the bottom section only here, so
        // every later widget callback writes into this same view.
        super(activity, vibrationManager, playerName, client, peaceful);
        client.SetListener(this);
        _activity = activity;
        this._client = client;
        _mapFragment = (GameMapView) this.findViewById(R.id.maps_fragment);

        _bottomView = new HierarchicalView(_activity);
        this.AddViewInBottomSection(_bottomView);
    }

    @Override
    public void SetClient(GenericClient client) {
        super.SetClient(client);
        client.SetListener(this);
        if(_client != null)
            _client.Disconnect();
        _client = client;
        OnConnectionOk();
    }

    @Override
    public void AddAreaToMap(String key, int fillColor, LatLng[] latLngs) {
        // Deletes any polygon already drawn under this key before storing the new one, otherwise
        // it would stay on the map with nothing referencing it.
        if(_visibleAreas.containsKey(key))
            _visibleAreas.get(key).Delete();
        _visibleAreas.put(key, _mapFragment.GetMapManager().AddPolygon(fillColor, latLngs));
    }

    @Override
    public void HideRespawnArea() {
        SetShowRespawnArea(false);
    }

    @Override
    public void SetBlockRespawn(boolean block) {
        _respawnView.SetBlockRespawn(block);
    }

    @Override
    public void ClearViews() {
        _bottomView.Clear();
    }

    @Override
    public void AddSubView(String parent, String viewKey, String iconName, String text) {
        _bottomView.AddSubView(parent, viewKey, iconName, text);
    }
    @Override
    public void AddScrollingSubView(String parent, String viewKey, String iconName, String text) {
        _bottomView.AddScrollingSubView(parent, viewKey, iconName, text);
    }

    @Override
    public void HideView(String parent) {
        _bottomView.HideView(parent);
    }

    @Override
    public void ShowView(String parent) {
        _bottomView.ShowView(parent);
    }

    @Override
    public void AddButton(String parent, String viewKey, String iconName, String text,
                          int buttonID, String tooltip) {
        // The click lambda reads the _client field when it runs, not when the button is built, so
        // a button created before SetClient reports to the new client. It passes the parent key.
        _bottomView.AddButton(parent, viewKey, iconName, text, buttonID, tooltip, () -> _client.ClickButton(parent));

    }

    @Override
    public void DisableButton(String key) {
        _bottomView.SetButtonEnabled(key, false);
    }
    @Override
    public void EnableButton(String key) {
        _bottomView.SetButtonEnabled(key, true);
    }

    @Override
    public void AddTextField(String parent, String viewKey, String iconName, String text, int buttonID, String tooltip) {
        _bottomView.AddTextField(parent, viewKey, iconName, text, buttonID, tooltip);
    }

    @Override
    public void UpdateTextField(String viewKey, String text) {
        _bottomView.UpdateTextField(viewKey, text);
    }

    @Override
    public void AddNewLine() {
        _bottomView.AddNewLine();
    }

    @Override
    public void AddImage(String parent, String viewKey, String iconName, String text, String imageName) {
        _bottomView.AddImageField(parent, viewKey, iconName, text, imageName);
    }

    @Override
    public void RemoveImage(String key) {
        _bottomView.RemoveView(key);
    }

    @Override
    public void RemoveAllViews(String parent) {
        _bottomView.RemoveAllViews(parent);
    }

    @Override
    public void AddTwoColorHorizontalBar(String parent, String viewKey, String iconName, String text, int color1, int color2) {
        _bottomView.AddTwoColorHorizontalBar(parent, viewKey, iconName, text, color1, color2);
    }

    @Override
    public void SetBarValues(String key, double amount1, double amount2) {
        _bottomView.SetBarValues(key, amount1, amount2);
    }

    @Override
    public void OnConnectionReset() {
        _clearSupplyPackages();
    }

    @Override
    public void ReceivePlayerIDAndName(String playerID, String playerName) {
        // Stores the name locally first, then lets the base class handle the ID and name.
        _playerName = playerName;
        super.ReceivePlayerIDAndName(playerID, playerName);
    }

    @Override
    public void PostMessage(String msg) {
        // Goes through runOnUiThread because a Toast has to be shown on the UI thread, and this
        // callback may come from elsewhere.
        _activity.runOnUiThread(() -> Toast.makeText(_activity.getBaseContext(), msg, Toast.LENGTH_LONG).show());
    }

    @Override
    public void SetFinalScore(String playerName, int score) {
        FinalScoreView.AddScore(playerName, score);
    }

    @Override
    public void SetWinnerText(String winnerText) {
        FinalScoreView.SetWinnerText(winnerText);
    }

    @Override
    public void OnResume() {
        // Empties the server-built widgets before the base resume logic runs.
        _bottomView.Clear();
        super.OnResume();
    }

    public void StartTutorial() {
        // Posts to the main looper so the tutorial starts on the UI thread whichever thread calls
        // this method.
        new Handler(Looper.getMainLooper()).post(() -> GameTutorial.TutorialIntro(this));
    }
}
