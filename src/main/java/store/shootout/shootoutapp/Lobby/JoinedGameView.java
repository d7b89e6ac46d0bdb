/*
 * Lobby panel for a game the player has joined. It has a two-tab pager: game options at index 0
 * and game field at index 1. It also has buttons for reset, load, save, save-as, leave, ready and
 * start, each of which forwards to LobbyLayout. Construction inflates the layout and wires the
 * buttons, but the client and map root are attached only when Initialize runs. Map, position and
 * lifecycle calls pass through to the game-field view.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.List;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.gui.CommonPagerAdapter;
import store.shootout.shootoutapp.ui.gui.ConfirmationDialog;
import store.shootout.shootoutapp.ui.gui.Dialogs;
import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.utilities.Utilities;

public class JoinedGameView extends LinearLayout {
    private static final String ReservedChars = "|\\?*<\":>+[]/'";

    LobbyGameOptionsView _gameOptionsView;
    LobbyGameFieldView _gameFieldView;
    private LobbyLayout _lobby;
    private AppCompatActivity _activity;
    ViewPager _viewPager;
    private TabLayout _tabLayout;

    public JoinedGameView(AppCompatActivity activity, LobbyLayout lobby) {
        super(activity);
        init(activity, lobby,null, 0);
    }

    public LobbyGameOptionsView GetGameOptionsView() {
        return _gameOptionsView;
    }

    /**
     * Posts to the main looper so callers on any thread can switch tabs, because the pager is
     * changed only on the UI thread.
     */
    public void SetFocusOn(int index) {  // 0 = options, 1 = field
        new Handler(Looper.getMainLooper()).post(() -> _viewPager.setCurrentItem(index));
    }

    public TabLayout GetTabLayout() {
        return _tabLayout;
    }

    private void init(AppCompatActivity activity, LobbyLayout lobby, AttributeSet attrs, int defStyle) {
        _activity = activity;
        _lobby = lobby;
        View v = inflate(activity, R.layout.joined_game_layout, this);

        _gameOptionsView = v.findViewById(R.id.lobbyGameOptionsView);
        _gameFieldView = v.findViewById(R.id.lobbyGameFieldView);
        _viewPager = v.findViewById(R.id.viewPager);
        _tabLayout = v.findViewById(R.id.tabs);

        // Insertion order sets the tab indices that SetFocusOn relies on: options is inserted
        // first as 0, and field second as 1.
        CommonPagerAdapter pagerAdapter = new CommonPagerAdapter();
        pagerAdapter.insertViewId(R.id.lobbyGameOptionsView, "Game options");
        pagerAdapter.insertViewId(R.id.lobbyGameFieldView, "Game field");
        _viewPager.setAdapter(pagerAdapter);
        _tabLayout.setupWithViewPager(_viewPager);

        (v.findViewById(R.id.newSetupButton)).setOnClickListener(this::ClickResetGame);
        (v.findViewById(R.id.loadGameButton)).setOnClickListener(this::ClickLoadGame);
        (v.findViewById(R.id.saveGameButton)).setOnClickListener(this::ClickSaveGame);
        (v.findViewById(R.id.saveGameAsButton)).setOnClickListener(this::ClickSaveGameAs);
        (v.findViewById(R.id.leaveGameButton)).setOnClickListener(this::ClickLeaveGame);
        (v.findViewById(R.id.readyButton)).setOnClickListener(this::ClickReady);
        (v.findViewById(R.id.startGameButton)).setOnClickListener(this::ClickStartGame);
    }

    /**
     * Must run after construction and before the options or field views talk to the server. Until
     * then neither child view has a client.
     */
    public void Initialize(AppCompatActivity activity, LobbyClient client) {
        _gameOptionsView.SetClient(client);
        _gameOptionsView.SetLobbyGameFieldView(_gameFieldView);
        _gameFieldView.SetClient(client);
        _gameFieldView.SetRootLayout(activity.findViewById(R.id.mapFragmentRootLayoutLobbyAct));
    }

    public void OnMapFragmentReady(GameMapView mapFragment) {
        _gameFieldView.OnMapFragmentReady(mapFragment);
    }
    public void OnResume() {
        // These pass-throughs and ClearMap all guard against a missing field view or map manager,
        // so they do nothing when either is absent.
        if (_gameFieldView != null) _gameFieldView.OnResume();
    }
    public void OnPause() {
        if (_gameFieldView != null) _gameFieldView.OnPause();
    }
    public void ClearMap() {
        if (_gameFieldView != null) {
            MapManager mm = _gameFieldView.GetMapManager();
            if (mm != null)
                mm.Clear();
        }
    }

    public void SetPosition(LatLng position, Float direction) {
        if (_gameFieldView != null) {
            _gameFieldView.SetPosition(position, direction);
        }
    }
    public void SetHeading(Float direction) {
        if (_gameFieldView != null) {
            _gameFieldView.SetHeading(direction);
        }
    }

    public void ClickStartGame(View view) {
        if (_lobby != null)
            _lobby.StartGame();
    }

    public void ClickReady(View view) {
        if (_lobby != null)
            _lobby.Ready();
    }

    public void ClickLeaveGame(View view) {
        Dialogs.hideKeyboard(_activity);
        _lobby.LeaveGame();
    }

    public void ClickResetGame(View v) {
        // Reset happens only if the user confirms, and "No" does nothing.
        ConfirmationDialog.Show(_activity, "Clear setup?", "Reset all setup?", "Yes", "No", () -> _lobby.ResetGame(), null);
    }

    public void ClickSaveGame(View v) {
        // With no current save name there is nothing to overwrite silently, so saving falls back
        // to the save-as dialog.
        if (_lobby.GetCurrentSaveGameName() == null)
            ClickSaveGameAs(v);
        else
            _lobby.SaveGame(_lobby.GetCurrentSaveGameName());
    }

    public void ClickSaveGameAs(View v) {
        String previousGameName = "";
        if (_lobby.GetCurrentSaveGameName() != null) {
            previousGameName = _lobby.GetCurrentSaveGameName();
        }
        // The name box is prefilled with the current save name, or left empty if there is none.
        Dialogs.showTextInputDialog(_activity, "Enter file name",
                "Enter name for save file", previousGameName, true,
                (fileName, dialog) -> {
                    // For an existing file, saving and closing the input dialog happen only after
                    // overwrite is confirmed. If the user declines, the input dialog stays open so
                    // another name can be typed.
                    if (_lobby.FileExists(fileName)) {
                        ConfirmationDialog.Show(_activity, "Overwrite?","File \"" + fileName + "\" exists. Overwrite?",
                                "Yes", "No",
                                () -> { _lobby.SaveGame(fileName); dialog.dismiss(); },
                                null);
                    } else {
                        _lobby.SaveGame(fileName);
                        dialog.dismiss();
                    }
                },
                (fileName) -> {
                    // The validator accepts any non-empty name.
                    return fileName.length() > 0;
                }
        );
    }

    public void ClickLoadGame(View v) {
        int normalTextColor = Utilities.GetColor(getContext(), R.attr.LobbyGameOptionField);

        List<SavedSetupInfo> setupInfos = _lobby.GetSavedSetupInfos();
        // Sorts the saved setups in place using SavedSetupInfo.CompareTo before they are shown.
        Collections.sort(setupInfos, (setup1, setup2) -> setup1.CompareTo(setup2));

        SavedSetupArrayAdapter setupListAdapter = new SavedSetupArrayAdapter(
                _activity, setupInfos, s -> _lobby.DeleteGame(s));
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(_activity);
        TextView myMsg = new TextView(getContext());
        myMsg.setText("Select file to load:");
        myMsg.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);
        myMsg.setTextColor(normalTextColor);
        myMsg.setPadding(50, 40, 20, 20);
        builderSingle.setCustomTitle(myMsg);

        builderSingle.setCancelable(true).setAdapter(setupListAdapter, (dialog, which) -> {
            // Loads the setup picked by its index in the adapter, using its stored name.
            SavedSetupInfo info = (SavedSetupInfo)setupListAdapter.getItem(which);
            _lobby.LoadGame(info.GetName());
        });

        builderSingle.setNegativeButton("Cancel", null);
        AlertDialog dialog = builderSingle.create();

        // Buttons only exist once the dialog is shown, so the Cancel color is set in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> {
            Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btn.setTextColor(normalTextColor);
        });
        dialog.show();
        // The background and width are set after show(), when the dialog's window has been laid
        // out.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);

        Dialogs.SetDialogWidth(dialog);
    }
}
