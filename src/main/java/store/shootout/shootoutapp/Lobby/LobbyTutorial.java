/*
 * Runs the in-app tutorial as a chain of TutorialWindow steps over the lobby screen. Each step
 * method shows one window and hands it a lambda naming the next step, so control moves from window
 * to window instead of through a loop; a step that passes null as its continuation chains nothing
 * further. Branches read live state at the moment a step runs: the visibility of the GPS and
 * network error views, and lobby.IsAdmin(). Highlighters created outside a window are registered
 * with that window's OnDismiss so they disappear together. The public methods let the chain be
 * entered at the intro, at the status checks, or at game setup.
 */
package store.shootout.shootoutapp.Lobby;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.AnimatedMultiButtonView;
import store.shootout.shootoutapp.ui.gui.MarkerHighlighter;
import store.shootout.shootoutapp.ui.gui.Placement;
import store.shootout.shootoutapp.ui.gui.TutorialWindow;
import store.shootout.shootoutapp.ui.gui.Utilities;
import store.shootout.shootoutapp.ui.gui.ViewHighlighter;
import store.shootout.shootoutapp.utilities.CollectionUtilities;

/**
 * Holds no state; every method is static and takes the LobbyLayout that supplies the views and
 * game objects each step points at.
 */
public class LobbyTutorial {

    /**
     * Entry step: highlights the how-to-play button and continues with GPSCheck, so the status
     * checks always run right after the welcome text.
     */
    public static void TutorialIntro(final LobbyLayout lobby) {

        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Bottom(200),
                ()-> GPSCheck(lobby),
                lobby.findViewById(R.id.howToPlayButton),
                "Welcome to ShootOUT!<br><br>This tutorial will guide you through the basic steps of setting up and playing the game.<br><br>Tip: You can drag this window to a different location if it gets in the way.<br><br>You can access this tutorial at any time by clicking this button.");
    }

    /**
     * Picks the next step from what the lobby currently shows: a visible gpsError view leads to
     * NoGPS, otherwise the GPS step is skipped and NetworkCheck runs directly. Visibility is read
     * when this method runs, not when the intro window was built.
     */
    public static void GPSCheck(final LobbyLayout lobby){
        final boolean gpsError = lobby.findViewById(R.id.gpsError).getVisibility()==View.VISIBLE;
        if(gpsError){
            LatLng currentLocation = lobby.GetLocationManager().GetCurrentLocation();
            // A null location, or exactly (0, 0), counts as no fix at all. Example: latitude 0,
            // longitude 0 gives true and the "cannot find your position" text; latitude 55.6,
            // longitude 12.5 gives false and the "weak signal" text, because the error view is
            // visible but a position exists.
            final boolean noGPSLocationAtAll = (currentLocation == null || (currentLocation.longitude==0 && currentLocation.latitude ==0));
            NoGPS(lobby, noGPSLocationAtAll);
        }else{
            NetworkCheck(lobby);
        }
    }

    /**
     * Builds one message from two ternaries on the same flag, so the opening and the middle
     * sentence always agree; both variants then continue to NetworkCheck, so network status is
     * covered whatever the GPS state.
     */
    private static void NoGPS(final LobbyLayout lobby, boolean noGPSLocationAtAll){
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Below(lobby.findViewById(R.id.gpsError), 50),
                ()-> NetworkCheck(lobby),
                lobby.findViewById(R.id.gpsError),
                (noGPSLocationAtAll ? "The app cannot find your position" : "The GPS signal is weak") + " (as indicated by this message).<br><br>" +
                (noGPSLocationAtAll ? "In most cases, it can take a few seconds to start the GPS system. The game needs access to GPS, so if the error persists, you will not be able to play the game." : "In most cases, it can take a few seconds to start the GPS system. The game needs access to a good GPS signal, so if the warning persists, you may experience inaccuracies in the game.") +
                "<br><br>If the indicator does not go away within a minute or two, please make sure your phone's GPS is turned on, and that you are in an area with good GPS coverage. GPS can be blocked by buidlings and other physical obstructions.");
    }

    /**
     * Same pattern as GPSCheck, applied to the network error view: visible leads to NoNetwork,
     * hidden goes straight to the lobby-buttons step.
     */
    public static void NetworkCheck(final LobbyLayout lobby){
        boolean networkError = lobby.findViewById(R.id.networkError).getVisibility() == View.VISIBLE;
        if(networkError){
            NoNetwork(lobby);
        }else{
            LobbyButtons(lobby);
        }
    }

    /**
     * Continues to LobbyButtons, so both NetworkCheck branches converge on the same next step.
     */
    private static void NoNetwork(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Below(lobby.findViewById(R.id.networkError), 50),
                ()-> LobbyButtons(lobby),
                lobby.findViewById(R.id.networkError),
                "There is a problem with the connection to the game server (as indicated by this message).<br><br>Make sure your phone has a network connection, and that mobile data is enabled.");
    }

    private static void LobbyButtons(final LobbyLayout lobby){
        // Collects the four lobby buttons into one list so a single window highlights them
        // together; the window is placed above the feedback button, the first one added.
        List<View> buttonsToHighlight = new LinkedList<View>();
        buttonsToHighlight.add(lobby.findViewById(R.id.giveFeedbackButton));
        buttonsToHighlight.add(lobby.findViewById(R.id.color_button));
        buttonsToHighlight.add(lobby.findViewById(R.id.invite_button));
        buttonsToHighlight.add(lobby.findViewById(R.id.profile_button));
        TutorialWindow.CreateAtBottomWithHighlights(lobby,
                Placement.Above(lobby.findViewById(R.id.giveFeedbackButton), 50),
                ()-> ClickJoin(lobby),
                buttonsToHighlight,
                "This is the main starting screen.<br><br>You'll probably want to start or join a game, but from here you can also use the indicated buttons to change color scheme, invite your friends to join, change your nickname, or give feedback to the developers.");
    }

    private static void ClickJoin(final LobbyLayout lobby){
        // Uses the wait-for-interaction variant with the Join button as its target, so the
        // JoinGame continuation is tied to that button and not to a plain next action; JoinGame's
        // text assumes the join screen is showing by then.
        TutorialWindow.CreateAtBottomWaitForInteraction(lobby,
                Placement.Below(lobby.findViewById(R.id.JoinGameButton), 50),
                lobby.findViewById(R.id.JoinGameButton),
                ()->JoinGame(lobby),
                "ShootOUT is primarily a multiplayer game. Click this button to learn how to join a game in your vicinity!");
    }

    /**
     * JoinGame, JoinGame2 and JoinGame3 form a straight run over the join screen; this first step
     * highlights nothing and passes two message strings to one window.
     */
    private static void JoinGame(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(200),
                ()->JoinGame2(lobby),
                "Here you will see a list of game you can join.<br><br>If anyone sets up a game nearby, it will appear here, and you can tap the \"Join\" button to join.",
                "ShootOUT differs from other online multiplayer games. Instead of playing with strangers worldwide, you play with friends in your local area, moving around in the real world.");
    }

    /**
     * Highlights invite_button2, the control the text calls the top right button, which is a
     * different view from the lobby's invite_button highlighted earlier.
     */
    private static void JoinGame2(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Bottom(200),
                ()->JoinGame3(lobby),
                lobby.findViewById(R.id.invite_button2),
                "Therefore, you will need to gather a few friends if you want to play a multiplayer game. Once ready, one of you can create a game, and the others can join via this screen.<br><br>If your friends have not yet installed ShootOUT, you can tap the top right button to share a download link."
                );
    }

    /**
     * Waits on goHomeButton and continues to MainScreenCreateGame, which points at the Create Game
     * button back on the lobby.
     */
    private static void JoinGame3(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottomWaitForInteraction(lobby,
                Placement.Bottom(200),
                lobby.findViewById(R.id.goHomeButton),
                ()->MainScreenCreateGame(lobby),
                "If you are just exploring the game by yourself, you can still complete the tutorial. Tap \"Home\" to return to the main screen and create a new game."
                );
    }

    /**
     * Passes null as the next step, so a window shown here chains nothing further.
     */
    private static void JoinedGame(final LobbyLayout lobby) {
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(200),
                null,
                "Joined game");
    }

    /**
     * Ends this part of the chain with null: pressing New game is left to the user, and the
     * game-setup walkthrough begins at the public GameSetup1 rather than from a lambda here.
     */
    private static void MainScreenCreateGame(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Below(lobby.findViewById(R.id.CreateGameButton), 50),
                null,
                lobby.findViewById(R.id.CreateGameButton),
                "To create a new game, hit the \"New game\" button!"
                );
    }

    /**
     * Second entry point, for the game setup screen. The window is created first so its OnDismiss
     * can be wired to the highlighters built afterwards.
     */
    public static void GameSetup1(final LobbyLayout lobby){

        TutorialWindow w = TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(200),
                ()-> GameSetupPlayerList(lobby),
                "This is the game setup screen.<br><br>Tap these buttons to expand/collapse the different sections.");

        // Selects every view in the lobby tree whose tag compares == to the "MINIMIZE" literal and
        // wraps each in a ViewHighlighter; the result is kept in a final local so the OnDismiss
        // lambda can capture it. If nothing matches, the collection is empty and the dismiss loop
        // does nothing.
        final Collection<ViewHighlighter> highlights = CollectionUtilities.Map(Utilities.FindAllMatchingViewsInTree(lobby, v -> v.getTag()=="MINIMIZE"),
                b-> new ViewHighlighter(lobby, b, 10));

        // Closing the window removes every highlight as well, so none outlive this step.
        w.OnDismiss(()->CollectionUtilities.ForEach(highlights, h->h.Dismiss()));
    }

    /**
     * Splits on lobby.IsAdmin() as it is at this moment; both branches rejoin later at
     * GameSetupGameOptionsAndSettings.
     */
    private static void GameSetupPlayerList(final LobbyLayout lobby){
        final boolean isAdmin = lobby.IsAdmin();
        if(isAdmin){
            GameSetupPlayerListAdmin(lobby);
        }else{
            GameSetupPlayerListNotAdmin(lobby);
        }
    }

    private static void GameSetupPlayerListNotAdmin(final LobbyLayout lobby) {
        // Takes the first view tagged "PLAYERS"; at least one must exist, because next() on an
        // empty iterator throws NoSuchElementException.
        View playerListTitle = Utilities.FindAllMatchingViewsInTree(lobby, v->v.getTag()=="PLAYERS").iterator().next();
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Below(playerListTitle, 50),
                () -> GameSetupGameOptionsAndSettings(lobby),
                playerListTitle,
                "The top section lists the joined players. The admin player is marked with a star.<br><br>Most game options can only be modified by the admin player."
        );
    }

    /**
     * Admin variant: same anchor and highlight as the non-admin step but different text, and it
     * inserts GameSetupPlayerListAdmin2 before the shared settings step.
     */
    private static void GameSetupPlayerListAdmin(final LobbyLayout lobby){
        View playerListTitle = Utilities.FindAllMatchingViewsInTree(lobby, v->v.getTag()=="PLAYERS").iterator().next();
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Below(playerListTitle,50),
                ()-> GameSetupPlayerListAdmin2(lobby),
                playerListTitle,
                "The top section lists the joined players. The admin player is marked with a star.<br><br>In team based game modes, the players will be divided into teams."
        );
    }

    private static void GameSetupPlayerListAdmin2(final LobbyLayout lobby){
        // Same first-match rule as the PLAYERS lookup, here for the "PLAYERLISTBUTTONS" tag; if no
        // such view exists, next() throws.
        View listButtons = Utilities.FindAllMatchingViewsInTree(lobby, v->v.getTag()=="PLAYERLISTBUTTONS").iterator().next();
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Below(listButtons,50),
                ()-> GameSetupGameOptionsAndSettings(lobby),
                listButtons,
                "The admin player may tap the symbols on the right to kick other players out of the game, assign a new admin player, or (in team based modes) shuffle the teams."
        );
    }

    /**
     * The continuation is chosen when the window is created: admins get the extra recommended-mode
     * step, others go straight to equipment. If admin status changes while this window is open,
     * the choice is not revisited.
     */
    private static void GameSetupGameOptionsAndSettings(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Top(200),
                lobby.IsAdmin() ? ()->GameSetupGameOptionsAndSettingsRecommendedGameMode(lobby) : ()->GameSetupEquipment(lobby),
                "The next three section contains game mode specific settings, general game settings and equipment selection."
        );
    }

    /**
     * Admin-only step; both paths meet again at GameSetupEquipment.
     */
    private static void GameSetupGameOptionsAndSettingsRecommendedGameMode(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Top(200),
                ()->GameSetupEquipment(lobby),
                "We recommend that you select the game mode \"King of the Hill\" for the tutorial, and make sure that \"Peaceful\" is NOT checked."
        );
    }

    private static void GameSetupEquipment(final LobbyLayout lobby){
        // All views tagged "EQUIPMENTBUTTON" are highlighted, and the window is placed above
        // whichever one the collection's iterator yields first; an empty result makes that next()
        // throw before any window is created.
        Collection<View> equipmentButtons = Utilities.FindAllMatchingViewsInTree(lobby, v->v.getTag()=="EQUIPMENTBUTTON");
        TutorialWindow.CreateAtBottomWithHighlights(lobby,
                Placement.Above(equipmentButtons.iterator().next(), 50),
                ()->GoToGameField(lobby),
                equipmentButtons, 10,
                "Each player can usually equip two items: The primary equipment (e.g. an assault rifle), and the secondary equipment (e.g. a pisol or hand grenade).<br><br>Tap these buttons to change your equipment."
        );
    }

    private static void GoToGameField(final LobbyLayout lobby){
        // Tab index 1 is the second tab of the layout returned by GetTabLayout(); the same tab
        // view serves as both the anchor and the interaction target, and GameField follows.
        TutorialWindow.CreateAtBottomWaitForInteraction(lobby,
                Placement.Below(lobby.GetJoinedGameView().GetTabLayout().getTabAt(1).view, 50),
                lobby.GetJoinedGameView().GetTabLayout().getTabAt(1).view,
                0,
                ()-> GameField(lobby),
                "Now, tap the \"Game Field\" tab to edit the game field"
        );
    }

    private static void GameField(final LobbyLayout lobby){
        // GameField and GameField2 describe the map before its controls; both place the window
        // with Bottom(50) instead of the Bottom(200) used on the lobby screens.
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(50),
                ()-> GameField2(lobby),
                "This is the game field screen. The map can be navigated like in most other map apps. That is, you can pan by dragging with one finger, or zoom and rotate using two fingers."
                );
    }

    private static void GameField2(final LobbyLayout lobby){
        TutorialWindow w = TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(50),
                ()-> GameFieldNavButtons(lobby),
                "Your current position is indicated by the highlighted icon. The arrow represents the app's estimate of your current orientation."
        );

        // Highlights the player marker taken from the map manager; this highlighter is separate
        // from the window, so the OnDismiss call below is what removes it.
        final MarkerHighlighter h = new MarkerHighlighter(lobby, lobby.GetJoinedGameView()._gameFieldView.GetMapManager().GetPlayerMarker(), 40);
        w.OnDismiss(()->h.Dismiss());
    }

    private static void GameFieldNavButtons(final LobbyLayout lobby){
        // This view must be an AnimatedMultiButtonView. Placement and highlight
        // target whichever button is current at this moment.
        AnimatedMultiButtonView navButtons = lobby.GetJoinedGameView()._gameFieldView.GetMapView().findViewById(R.id.positionAndRotationButtons);
        TutorialWindow w = TutorialWindow.CreateAtBottom(lobby,
                Placement.Below(navButtons.GetCurrentButton(), 50),
                ()-> GameFieldNavButtons2(lobby),
                "If you get lost on the map, you can tap here to center the map on your current position, and also rotate it according to your current orientation or phone magnetic sensor (if available)"
        );

        // The highlighter dismisses itself through its click listener and again when the window
        // closes, so it goes away on whichever happens first.
        final ViewHighlighter h = new ViewHighlighter(lobby, navButtons.GetCurrentButton(), 20);
        h.SetOnClickListener(()->h.Dismiss());
        w.OnDismiss(()->h.Dismiss());
    }

    private static void GameFieldNavButtons2(final LobbyLayout lobby){
        // Unlike the previous step, the window is anchored to the whole mapTypeButtons view, while
        // only its current button is highlighted.
        final AnimatedMultiButtonView mapTypeButtons = lobby.GetJoinedGameView()._gameFieldView.GetMapView().findViewById(R.id.mapTypeButtons);
        TutorialWindow w = TutorialWindow.CreateAtBottom(lobby,
                Placement.Below(mapTypeButtons, 50),
                ()-> GameFieldBottomPart(lobby),
                "Tap here to switch between map and satellite view."
        );

        final ViewHighlighter h = new ViewHighlighter(lobby, mapTypeButtons.GetCurrentButton(), 20);
        h.SetOnClickListener(()->h.Dismiss());
        w.OnDismiss(()->h.Dismiss());
    }

    /**
     * Second admin split, again read from lobby.IsAdmin(): admins go through the marker tools and
     * their bottom-row buttons, others through leave, save and ready.
     */
    private static void GameFieldBottomPart(final LobbyLayout lobby){
        if(lobby.IsAdmin()){
            GameFieldMarkerButtons(lobby);
        }else{
            GameFieldBottomRowNonAdmin(lobby);
        }
    }

    private static void GameFieldBottomRowNonAdmin(final LobbyLayout lobby){
        // Non-admin path: three messages are passed as one string array, with the leave button
        // highlighted.
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.leaveGameButton), 50),
                ()-> GameFieldBottomRowNonAdmin2(lobby),
                lobby.GetJoinedGameView().findViewById(R.id.leaveGameButton),
                0,
                new String[]{
                "Since you are not the admin of this game, there's not much you can do on the map. The admin uses the map to define the game area by placing various markers, depending on game mode.",
                "When the admin places markers on the map, they should appear on your map as well.",
                "If you want to leave the current game, you can do so by tapping this button."}
        );
    }

    private static void GameFieldBottomRowNonAdmin2(final LobbyLayout lobby){
        // Highlights saveGameAsButton and saveGameButton together in one window, each followed by
        // its own int argument of 0; the window sits above saveGameAsButton.
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.saveGameAsButton), 50),
                ()-> GameFieldBottomRowNonAdminReady(lobby),
                lobby.GetJoinedGameView().findViewById(R.id.saveGameAsButton),
                0,
                lobby.GetJoinedGameView().findViewById(R.id.saveGameButton),
                0,
                "You can tap here to save the current game setup to your phone."
        );
    }

    private static void GameFieldBottomRowNonAdminReady(final LobbyLayout lobby){
        // Waits on the ready button, then GameFieldWaitForAdmin shows the closing message above
        // that same button.
        TutorialWindow.CreateAtBottomWaitForInteraction(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.readyButton), 50),
                lobby.GetJoinedGameView().findViewById(R.id.readyButton),
                0,
                ()-> GameFieldWaitForAdmin(lobby),
                "Finally, tap here to indicate to the admin player that you are ready to play!"
        );
    }

    /**
     * Final non-admin step: the null continuation ends the chain here.
     */
    private static void GameFieldWaitForAdmin(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.readyButton), 50),
                null,
                "Great! Now you just have to wait for the admin player to start the game."
        );
    }

    private static void GameFieldMarkerButtons(final LobbyLayout lobby){
        // The admin path starts here; the game_field_buttons container is both anchor and
        // highlight, and it also anchors every marker-tool step that follows.
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView()._gameFieldView.findViewById(R.id.game_field_buttons), 50),
                ()-> GameFieldMarkerButtonsGameSpecific(lobby),
                lobby.GetJoinedGameView()._gameFieldView.findViewById(R.id.game_field_buttons),
                10,
                "The admin player can use the buttons below the map to place markers on the map."
        );
    }

    private static void GameFieldMarkerButtonsGameSpecific(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Above(lobby.GetJoinedGameView()._gameFieldView.findViewById(R.id.game_field_buttons), 50),
                ()-> GameFieldMarkerButtonsGameSpecific2(lobby),
                "The available markers depend on the game mode. E.g., in King of the Hill, you may place blue, red and gray (neutral) flags."
        );
    }

    private static void GameFieldMarkerButtonsGameSpecific2(final LobbyLayout lobby){
        // Highlights every button from GetMarkerButtons() and waits for interaction with them
        // before moving to GameFieldMarkerButtonsGameSpecific3.
        TutorialWindow.CreateAtBottomWithHighlightsWaitForInteraction(lobby,
                Placement.Above(lobby.GetJoinedGameView()._gameFieldView.findViewById(R.id.game_field_buttons), 50),
                lobby.GetJoinedGameView()._gameFieldView.GetMarkerButtons(),
                0,
                ()-> GameFieldMarkerButtonsGameSpecific3(lobby),
                "Tap a button to place a marker on the map!"
        );
    }

    private static void GameFieldMarkerButtonsGameSpecific3(final LobbyLayout lobby){
        // No highlight and anchored at the bottom, leaving the map free for the tap the text asks
        // for.
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(50),
                ()-> GameFieldMarkerButtonsMove(lobby),
                "Now, tap the map to place a marker. Make sure to place markers where you can reach them (physically) - e.g. avoid placing them in water, inside other peoples properties etc.",
                "Also, make sure to place everything within walking distance - otherwise playing the game may become quite exhausting"
        );
    }

    private static void GameFieldMarkerButtonsMove(final LobbyLayout lobby){
        // Move and delete are highlighted in separate steps, while the window stays anchored above
        // the same button container.
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView()._gameFieldView.findViewById(R.id.game_field_buttons), 50),
                ()-> GameFieldMarkerButtonsDelete(lobby),
                lobby.GetJoinedGameView()._gameFieldView.GetMoveButton(),
                0,
                "When the move button is activated, you may press and hold markers on the map to move them."
        );
    }

    private static void GameFieldMarkerButtonsDelete(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView()._gameFieldView.findViewById(R.id.game_field_buttons), 50),
                ()-> GameFieldBottomRowAdmin(lobby),
                lobby.GetJoinedGameView()._gameFieldView.GetDeleteButton(),
                0,
                "When the delete button is activated, tap markers on the map to remove them."
        );
    }

    private static void GameFieldBottomRowAdmin(final LobbyLayout lobby){
        // The admin bottom row runs leave, reset, load/save, then start; the leave text matches
        // the non-admin path.
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.leaveGameButton), 50),
                ()-> GameFieldBottomRowReset(lobby),
                lobby.GetJoinedGameView().findViewById(R.id.leaveGameButton),
                0,
                "If you want to leave the current game, you can do so by tapping this button."
        );
    }

    private static void GameFieldBottomRowReset(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.newSetupButton), 50),
                ()-> GameFieldBottomRowAdminLoadAndSave(lobby),
                lobby.GetJoinedGameView().findViewById(R.id.newSetupButton),
                0,
                "You can tap here to reset the current game to its default settings. This will also remove all markers placed on the map."
        );
    }

    private static void GameFieldBottomRowAdminLoadAndSave(final LobbyLayout lobby){
        // Highlights the load, save-as and save buttons in one window, anchored above save-as.
        TutorialWindow.CreateAtBottomWithHighlight(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.saveGameAsButton), 50),
                ()-> GameFieldBottomStartGame(lobby),
                lobby.GetJoinedGameView().findViewById(R.id.loadGameButton),
                0,
                lobby.GetJoinedGameView().findViewById(R.id.saveGameAsButton),
                0,
                lobby.GetJoinedGameView().findViewById(R.id.saveGameButton),
                0,
                "You can use these buttons to load and save the current game setup to your phone."
        );
    }

    private static void GameFieldBottomStartGame(final LobbyLayout lobby){
        // Last admin step: the null continuation ends the chain, and the start-button highlight is
        // tied to the window's dismissal.
        TutorialWindow w = TutorialWindow.CreateAtBottom(lobby,
                Placement.Above(lobby.GetJoinedGameView().findViewById(R.id.startGameButton), 50),
                null,
                "Finally, when you're ready to start the game, tap this button!"
        );

        final ViewHighlighter h = new ViewHighlighter(lobby, lobby.GetJoinedGameView().findViewById(R.id.startGameButton), 0);
        w.OnDismiss(()->h.Dismiss());
    }

    /**
     * Wraps every marker returned by GetAllMarkers() in a MarkerHighlighter after the window is
     * shown, then continues to _tutorialDone.
     */
    private static void GameFieldMarkerButtons2(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(200),
                ()-> _tutorialDone(lobby),
                "This is the game field screen. The map can be navigated like in most other map apps.\n\nYour current position is indicated by the highlighted marker.");
        CollectionUtilities.Map(lobby.GetJoinedGameView()._gameFieldView.GetMapManager().GetAllMarkers(), m-> new MarkerHighlighter(lobby, m, 40));
    }

    /**
     * Closing message with a null continuation.
     */
    private static void _tutorialDone(final LobbyLayout lobby){
        TutorialWindow.CreateAtBottom(lobby,
                Placement.Bottom(200),
                null,
                "Congratulations! You have completed the tutorial!!!!");
    }
}
