/*
 * Runs the in-game tutorial as a chain of static steps, each display step opening one
 * TutorialWindow on the GameLayout and passing the next step as its continuation. Some steps pass
 * a null continuation and instead move on through a game event (a supply becoming ready, a marker
 * click or a respawn) using listeners on GameLayout that clear themselves after the first match.
 * Dispatch steps pick solo or multiplayer text from the player count, skip the weapon lessons in
 * peaceful mode or without a primary weapon, and add mode-specific steps. Two steps start
 * background threads that stop through an AtomicBoolean cleared when their window closes.
 */
package store.shootout.shootoutapp.Game;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.AnimatedMultiButtonView;
import store.shootout.shootoutapp.ui.gui.MarkerHighlighter;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;
import store.shootout.shootoutapp.ui.gui.Placement;
import store.shootout.shootoutapp.ui.gui.ProgressBarButton;
import store.shootout.shootoutapp.ui.gui.TutorialWindow;
import store.shootout.shootoutapp.ui.gui.ViewHighlighter;
import store.shootout.shootoutapp.utilities.CollectionUtilities;

public class GameTutorial {

    /**
     * Entry point of the tutorial. The extra paragraph about staying together is appended only
     * when GetNumberOfPlayers() is above 1, so a game with 1 or 0 players sees only the countdown
     * text.
     */
    public static void TutorialIntro(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(100),
                () -> TutorialIntro2(gameLayout),
                "The game is about to start!<br><br>At the beginning of the game, there is a 15 seconds countdown. This "
                        + "gives everyone time to run for cover before the game starts." +
                        (gameLayout.GetNumberOfPlayers() > 1 ?
                                "<br><br>However, since this is a tutorial, you should just stick together for now. It" +
                                        " will be easier to learn the game when you're not too far away from each other."
                                : ""));
    }

    private static void TutorialIntro2(GameLayout gameLayout) {
        // Fetches the map's navigation button group so that its current button can be highlighted
        // while the map text is shown.
        AnimatedMultiButtonView mapNavigationButtons = (AnimatedMultiButtonView)gameLayout.findViewById(R.id.maps_fragment)
                .findViewById(R.id.positionAndRotationButtons);

        // The continuation is chosen here, when the window is created. Peaceful mode is checked
        // first, then an enabled primary weapon button (button 1) leads to the weapon lessons, and
        // otherwise the no-weapon text runs. Both non-weapon branches rejoin at TutorialClock,
        // skipping every step from shooting through being killed.
        TutorialWindow tutorialWindow = TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(100),
                gameLayout.IsPeaceful() ? () -> TutorialIntroPeaceful(gameLayout) :
                        gameLayout.GetWeaponButtons().GetButton1().IsEnabled() ? () -> TutorialIntroWeapons(gameLayout) :
                                () -> TutorialIntroNoWeapons(gameLayout),
                "The game screen consist of the map, which can be navigated as in the lobby.<br><br>Remember, if you" +
                        " get lost and can't see your player marker, click the upper right button to center the map " +
                        "on your current position!");

        // The highlighter is dismissed either when it is tapped itself or when the window closes,
        // so it does not stay on screen after this step.
        ViewHighlighter mapNavigationHelp = new ViewHighlighter(gameLayout, mapNavigationButtons.GetCurrentButton(), 20);
        mapNavigationHelp.SetOnClickListener(() -> mapNavigationHelp.Dismiss());
        tutorialWindow.OnDismiss(() -> mapNavigationHelp.Dismiss());
    }

    private static void TutorialIntroPeaceful(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(100),
                () -> TutorialClock(gameLayout),
                "Since this game is set to peaceful mode, you will not learn the basics of weapons and shooting now. " +
                        "However, the tutorial will take you though the rest of the basics of the game.<br><br>To learn" +
                        " about weapons and shooting, please restart the tutorial and start a game in non-peaceful mode.");
    }

    private static void TutorialIntroNoWeapons(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(100),
                () -> TutorialClock(gameLayout),
                "Since you do not have a primary weapon, you will not learn the basics of weapons and shooting now. " +
                        "However, the tutorial will take you though the rest of the basics of the game.<br><br>To learn" +
                        " about weapons and shooting, please restart the tutorial and start a game in non-peaceful mode.");
    }

    private static void TutorialIntroWeapons(GameLayout gameLayout) {
        // Uses the wait-for-interaction window tied to the primary weapon's button, so the
        // continuation is linked to the player tapping that button rather than to reading alone.
        TutorialWindow.CreateAtBottomWaitForInteraction(gameLayout, Placement.Bottom(200),
                gameLayout.GetWeaponButtons().GetButton1().GetButton(), () -> TutorialIntroPrimaryClicked(gameLayout),
                "Once the game starts, you will see a few buttons at the bottom of the screen.\n\nThe bottom row shows" +
                        " your equipped weapons. Now, tap your primary weapon to activate it.");
    }

    private static void TutorialIntroPrimaryClicked(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialIntroPrimary2(gameLayout),
                "Depending on the weapon, it may take a few seconds to activated it. Once it's activated, you should" +
                        " see a red circle on the map around your player character. This shows the range of the weapon.",
                "If you cannot see the circle on the map, you can tap the weapon button again. This will center the " +
                        "map on your position, and zoom to fit the weapon's range.");
    }

    private static void TutorialIntroPrimary2(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialIntroPrimary3(gameLayout),
                "To fire your weapon, tap on the map somewhere within the weapon's range.",
                "Some weapons allow you to fire multiple shots continuously, by tapping and holding your finger (or" +
                        " dragging it around on the map)."
        );
    }

    private static void TutorialIntroPrimary3(GameLayout gameLayout) {
        // Highlights weapon button 3 alongside the text, because the second string refers to it as
        // the deactivate button.
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout, Placement.Bottom(200),
                () -> TutorialIntroPrimaryShooting(gameLayout),
                gameLayout.GetWeaponButtons().GetButton3(),
                "If you do not fire for a while, your weapon will automatically deactivate.",
                "You can also deactivate your weapon by tapping this button."
        );
    }

    private static void TutorialIntroPrimaryShooting(GameLayout gameLayout) {
        // One player or fewer means aiming at an imagined target; more means aiming at a real
        // fellow player. Both paths rejoin at TutorialIntroPrimaryShootingInGeneral.
        boolean alone = gameLayout.GetNumberOfPlayers() <= 1;
        if (alone) {
            TutorialIntroPrimaryShootingAlone(gameLayout);
        } else {
            TutorialIntroPrimaryShootingMultiplayer(gameLayout);
        }
    }

    private static void TutorialIntroPrimaryShootingMultiplayer(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialIntroPrimaryShootingInGeneral(gameLayout),
                "Look up from your screen, into the real world, and look for one of your fellow players.",
                "Note that other players do not show up in your map, so you will have to locate your opponents in the " +
                        "real world in order to aim accurately!",
                "Look at the map on your phone again. Try to figure out where your fellow player is located, and" +
                        " fire a few shots at that position."
        );
    }

    private static void TutorialIntroPrimaryShootingAlone(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialIntroPrimaryShootingInGeneral(gameLayout),
                "Now, since you're playing single player, there will be no one to shoot at. So we'll just imagine some" +
                        " other player for now.",
                "Look up from your screen, into the real world. Let's pretend there another player standing somewhere" +
                        " near you (say, up to 40-50 meters away).",
                "Look at the map on your phone again. Locate the position of the imagined player on your map, and" +
                        " fire a few shots at that position."
        );
    }

    private static void TutorialIntroPrimaryShootingInGeneral(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialLieDown(gameLayout),
                "Your shots will hit close to where you tap, depending on the weapon's accuracy.",
        "Hits are determined by opponents' proximity to the selected location in real life, with damage varying based on distance.",
                "Note that other players do not show up on the map, so you will have to locate your opponents in the real world in order to aim accurately!",
                "Gunfire in ShootOUT! is not affected by obstacles like buildings etc.",
                "So you can't take cover, however you can hide! If you're out of sight, it will be more difficult for" +
                        " your opponents to target you."
        );
    }

    private static void TutorialLieDown(GameLayout gameLayout) {
        // Looks up the lie-down view by id and casts it. The window is placed 50 above it and
        // waits for a tap on its inner button before continuing to TutorialLieDown2.
        ProgressBarButton button = (ProgressBarButton) gameLayout.findViewById(R.id.liedown_button_fragment);
        TutorialWindow.CreateAtBottomWaitForInteraction(gameLayout, Placement.Above(button, 50),
                button.GetButton(),() -> TutorialLieDown2(gameLayout),"Tap this button to lie down.");
    }

    private static void TutorialLieDown2(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Above(gameLayout.findViewById(R.id.liedown_button_fragment), 50),
                () -> TutorialAmmoSupplies(gameLayout),
                "Lying down reduces damage when you're hit.",
                "You will automatically stand up if you move more than a couple of meters."
        );
    }

    private static void TutorialAmmoSupplies(GameLayout gameLayout) {
        // Collects every marker currently on the map whose class is the supply package image. The
        // list is taken once here and handed to the following steps, so markers added later are
        // not part of it.
        List<MarkerProxy> ammoMarkers = CollectionUtilities.Filter(
                gameLayout.GetMapView().GetMapManager().GetAllMarkers(),
                m -> m.IsClass("supply_package.png"));
        // With at least one supply marker the interactive supply lesson runs; with none, a single
        // text window leads straight to the being-shot-at steps.
        if (!ammoMarkers.isEmpty()) {
            TutorialAmmoSupplies2(gameLayout, ammoMarkers);
        } else {
            TutorialNoAmmoSupplies(gameLayout);
        }
    }

    private static void TutorialAmmoSupplies2(GameLayout gameLayout, List<MarkerProxy> ammoMarkers) {
        TutorialWindow window = TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialAmmoSupplies3(gameLayout, ammoMarkers),
                "If you need more ammo, you can usually find ammo supplies on the map.<br><br>(If you do not see any" +
                        " ammo supplies on the map, you may need to zoom out until you find one.)");

        // Creates one highlighter per supply marker, and all of them are dismissed together when
        // the window closes.
        Collection<MarkerHighlighter> markerHighlighters =
                CollectionUtilities.Map(ammoMarkers, m -> new MarkerHighlighter(gameLayout, m, 40));
        window.OnDismiss(() -> CollectionUtilities.ForEach(markerHighlighters, MarkerHighlighter::Dismiss));
    }

    private static void TutorialAmmoSupplies3(GameLayout gameLayout, List<MarkerProxy> ammoMarkers) {
        // Readiness is checked when this step runs, because markers may have become ready while
        // the previous window was open. For example, if two markers were found and one is ready
        // now, only that one is highlighted in the ready path.
        Collection<MarkerProxy> readyAmmoMarkers = CollectionUtilities.Filter(ammoMarkers,
                m -> m.IsClass("supply_package.png") && m.IsReady());
        if (readyAmmoMarkers.isEmpty()) {
            TutorialAmmoSuppliesNoMarkerReady(gameLayout, ammoMarkers);
        } else {
            TutorialAmmoSuppliesMarkerReady(gameLayout, readyAmmoMarkers);
        }
    }

    private static void TutorialAmmoSuppliesNoMarkerReady(GameLayout gameLayout, List<MarkerProxy> ammoMarkers) {
        // This window has no continuation; it moves on only through the supply-ready listener
        // registered below.
        TutorialWindow window = TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                null,
                "Make your way to an ammo supply now. To do so, you have to move (in the real world) to the position" +
                        " of an ammo supply on the map.<br><br>Note that ammo supplies expire after some time - if that" +
                        " happens, new supplies will appear somewhere else.");

        // The listener fires once. On the first ready event for a supply-package marker it
        // unregisters itself, so later supplies do not start step 4 again; ready events for other
        // marker classes leave it registered.
        gameLayout.SetOnNextSupplyReadyListener(sp -> {
            if (sp.GetMarker().IsClass("supply_package.png")) {
                gameLayout.SetOnNextSupplyReadyListener(null);
                // The next step is queued on the main looper so it runs on the UI thread. It runs
                // only if a tutorial window is still showing, so a tutorial closed in the meantime
                // is not reopened.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (TutorialWindow.IsShowing()) {
                        TutorialAmmoSupplies4(gameLayout, sp.GetMarker());
                    }
                });
            }
        });

        // Highlights every supply marker from the earlier list, ready or not, so the player can
        // see where to walk.
        Collection<MarkerHighlighter> markerHighlighters =
                CollectionUtilities.Map(ammoMarkers, m -> new MarkerHighlighter(gameLayout, m, 40));
        window.OnDismiss(() -> CollectionUtilities.ForEach(markerHighlighters, MarkerHighlighter::Dismiss));
    }

    private static void TutorialAmmoSuppliesMarkerReady(GameLayout gameLayout, Collection<MarkerProxy> readyAmmoMarkers) {
        // This window also has no continuation; it advances only when a supply-package marker is
        // clicked.
        TutorialWindow window = TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                null,
                "There's an ammo supply ready to be picked up! Tap it to take it (deactivate your weapon first if it's active).<br><br>" +
                        "Note that ammo supplies expire after some time - if that happens, new supplies will appear" +
                        " somewhere else, and you will have to move there instead.");

        Collection<MarkerHighlighter> markerHighlighters =
                CollectionUtilities.Map(readyAmmoMarkers, m -> new MarkerHighlighter(gameLayout, m, 40));
        window.OnDismiss(() -> CollectionUtilities.ForEach(markerHighlighters, MarkerHighlighter::Dismiss));

        // Clearing the listener on the first supply click keeps further clicks from re-entering
        // the tutorial. Unlike the supply-ready path, this calls the next step directly without
        // posting to the main looper.
        gameLayout.SetMarkerClickedListener(m -> {
            if (m.GetMarker().IsClass("supply_package.png")) {
                gameLayout.SetMarkerClickedListener(null);
                if (TutorialWindow.IsShowing()) {
                    TutorialIntroBeingShotAt(gameLayout);
                }
            }
        });
    }

    private static void TutorialAmmoSupplies4(GameLayout gameLayout, MarkerProxy marker) {
        TutorialWindow window = TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                null,
                "The ammo supply lights up, meaning that it's ready to be picked up. Tap it to take it!<br><br>(If your" +
                        " weapon is active, you have to deactivate it first.)");

        // Highlights only the marker that just became ready, not the whole earlier list.
        MarkerHighlighter markerHighlighter = new MarkerHighlighter(gameLayout, marker, 40);
        window.OnDismiss(markerHighlighter::Dismiss);

        // Same one-shot click handling as the ready-marker path; both lead to
        // TutorialIntroBeingShotAt.
        gameLayout.SetMarkerClickedListener(m -> {
            if (m.GetMarker().IsClass("supply_package.png")) {
                gameLayout.SetMarkerClickedListener(null);
                if (TutorialWindow.IsShowing()) {
                    TutorialIntroBeingShotAt(gameLayout);
                }
            }
        });
    }

    private static void TutorialNoAmmoSupplies(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialIntroBeingShotAt(gameLayout),
                "If you need more ammo, you can usually find ammo supplies on the map.");
    }

    private static void TutorialIntroBeingShotAt(GameLayout gameLayout) {
        // Uses the same player-count split as the shooting steps. Both branches reach
        // TutorialHealth, and the solo branch first passes through a simulated gunfire step.
        boolean alone = gameLayout.GetNumberOfPlayers() <= 1;
        if (alone) {
            TutorialIntroBeingShotAtAlone(gameLayout);
        } else {
            TutorialIntroBeingShotAtMultiplayer(gameLayout);
        }
    }

    private static void TutorialIntroBeingShotAtMultiplayer(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialHealth(gameLayout),
                "If other player nearby shoot, you will hear the shot and see a red edge on the map indicating the" +
                        " approximate direction to the sound.");
    }

    private static void TutorialIntroBeingShotAtAlone(GameLayout gameLayout) {
        // Shows the same text as the multiplayer version, but continues into the simulated gunfire
        // step instead of going straight to health.
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> TutorialIntroBeingShotAtAlone2(gameLayout),
                "If other player nearby shoot, you will hear the shot and see a red edge on the map indicating the" +
                        " approximate direction to the sound.");
    }

    private static void TutorialIntroBeingShotAtAlone2(GameLayout gameLayout) {
        // Atomic, so the thread sees the change that the lambdas make to the flag.
        final AtomicBoolean running = new AtomicBoolean();
        // Both the continuation and OnDismiss clear the flag, so the gunfire thread ends whether
        // the player moves on or the window is closed another way.
        TutorialWindow window = TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(200),
                () -> {
                    running.set(false);
                    TutorialHealth(gameLayout);
                },
                "Since there are no other players in this game, let's just pretend someone is a bit to your north-east," +
                        " firing their gun at random intervals.");

        // The flag is set after the window exists and before the thread starts, so the first loop
        // check sees true.
        running.set(true);
        // Simulated bursts of gunfire from the north-east until the window is dismissed
        new Thread(() -> {
           // An interrupt during any sleep lands in the outer catch, which ends the thread.
           try {
               Random random = new Random();
               // The flag is checked only between bursts, so a burst already started and the pause
               // after it finish before the thread exits.
               while (running.get()) {
                  // Each burst fires 1 to 6 shots (nextInt(6) gives 0 to 5) spaced 166 ms apart,
                  // so a 4-shot burst takes about 664 ms.
                  int numBullets = random.nextInt(6) + 1;
                  for (int i=0; i<numBullets; i++) {
                      gameLayout.OnSoundInDirection("gunshot_M4A4.mp3", 70.0, 45.0, 60.0);
                      Thread.sleep(166);
                  }
                  // The pause between bursts is 1.0 to just under 4.0 seconds; a nextDouble() of
                  // 0.5 gives t = 2.5 and a 2500 ms sleep.
                  double t = 1.0 + random.nextDouble() * 3.0;
                  Thread.sleep((int)(t * 1000));
               }
           }
           catch(InterruptedException ex) {}
        }).start();

        window.OnDismiss(() -> running.set(false));
    }

    private static void TutorialHealth(GameLayout gameLayout) {
        // Both the placement and the highlight use the health view, so the text sits 50 above the
        // bar it describes.
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout,
                Placement.Above(gameLayout.GetHealthView(), 50),
                () -> TutorialBeingWounded(gameLayout),
                gameLayout.GetHealthView(),
                "This bar shows your current health level. When you're hit, your health will decrease, and if depleted, you will be killed.");
    }

    private static void TutorialBeingWounded(GameLayout gameLayout) {
        // One player or fewer takes the simulated-hit path; more players wait for a real kill.
        // Both end at TutorialBeingWoundedKilled.
        boolean alone = gameLayout.GetNumberOfPlayers() <= 1;
        if (alone) {
            TutorialBeingWoundedAlone(gameLayout);
        } else {
            TutorialBeingWoundedMultiplayer(gameLayout);
        }
    }

    private static void TutorialBeingWoundedMultiplayer(GameLayout gameLayout) {
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Above(gameLayout.GetHealthView(), 50),
                () -> TutorialBeingWoundedMultiplayer2(gameLayout),
                "If hit, your health will decrease. If the health level reaches zero, you will be killed.");
    }

    private static void TutorialBeingWoundedMultiplayer2(GameLayout gameLayout) {
        // If health is already at or below zero, the step skips the waiting window and goes
        // straight to the killed explanation.
        if (gameLayout.GetHealthView().GetCurrentHealth() > 0.0) {
            TutorialWindow window = TutorialWindow.CreateAtBottom(gameLayout, Placement.Above(gameLayout.GetHealthView(), 50),
                    null,
                    "Now, have one of your fellow players shoot at you until you are killed!");

            // A background thread polls every 100 ms for the respawn view becoming visible, which
            // this step treats as the player having been killed. It then posts the killed step to
            // the main looper and returns. Dismissing the window clears the flag, so polling stops
            // without a kill.
            final AtomicBoolean running = new AtomicBoolean(true);
            Thread tutorialThread = new Thread(() -> {
                while (running.get()) {
                    if (gameLayout.findViewById(R.id.respawn_view).getVisibility() == View.VISIBLE) {
                        new Handler(Looper.getMainLooper()).post(() -> TutorialBeingWoundedKilled(gameLayout));
                        return;
                    }
                    // An interrupt here is swallowed, so the loop keeps polling until the flag or
                    // the respawn view stops it.
                    try { Thread.sleep(100); } catch (InterruptedException ex) { }
                }
            });

            tutorialThread.start();

            window.OnDismiss(() -> running.set(false));
        } else {
            TutorialBeingWoundedKilled(gameLayout);
        }
    }

    private static void TutorialBeingWoundedAlone(GameLayout gameLayout) {
        // Solo path; its continuation applies the simulated hit.
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Above(gameLayout.GetHealthView(), 50),
                () -> TutorialBeingWoundedAloneHit(gameLayout),
                "Since there's no one else in this game, you will not get shot by anyone.",
                "So let's just pretend again that someone's shooting at you. When you tap \"Next\", you will get hit."
        );
    }
    private static void TutorialBeingWoundedAloneHit(GameLayout gameLayout) {
        double currentHealth = gameLayout.GetHealthView().GetCurrentHealth();
        // The damage is capped at 30 and at 5 below the truncated health: a health of 100 gives
        // min(30, 95) = 30, and 20.7 gives min(30, 15) = 15.
        gameLayout.GetClient().DamageSelf(Math.min(30, (int)currentHealth - 5));
        TutorialWindow.CreateAtBottom(gameLayout, Placement.Above(gameLayout.GetHealthView(), 50),
                () -> TutorialBeingWoundedKilled(gameLayout),
                "If hit, your health will decrease. If the health level reaches zero, you will be killed.",
                "Tap \"Next\" again to see what happens when you're killed."
        );
    }

    private static void TutorialBeingWoundedKilled(GameLayout gameLayout) {
        // Deals a flat 1000 damage, far beyond the 30-point cap of the solo hit step. This step
        // runs both for solo players and after a multiplayer death has been detected.
        gameLayout.GetClient().DamageSelf(1000);
        View respawnView = gameLayout.findViewById(R.id.respawn_view);
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout, Placement.Above(respawnView, 50),
                () -> TutorialClock(gameLayout),
                respawnView,
                "When you're killed, a message at the bottom of the screen will tell you how to respawn again.",
                "As long as you are dead, you will show up on the other players' maps as a ghost. This way," +
                        " they will know that you are not a threat at the moment.",
                "You can not take any action (e.g. shoot or interact with markers) until you respawn.");

        // The step has two ways to continue: the window's continuation, or the next respawn, which
        // is posted to the main looper and runs only while a tutorial window is showing.
        // TutorialClock clears this respawn listener, so a later respawn does not run it again.
        gameLayout.ListenForNextRespawn(() ->
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (TutorialWindow.IsShowing()) {
                        TutorialClock(gameLayout);
                    }
                }));
    }

    private static void TutorialClock(GameLayout gameLayout) {
        // Clears the respawn listener set by the killed step. This step is reached from the killed
        // step's window, from a respawn, or from the peaceful and no-weapon intros.
        gameLayout.ListenForNextRespawn(null);

        View clockView = gameLayout.findViewById(R.id.countdownview);
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout, Placement.Below(clockView, 30),
                () -> TutorialGameSpecific(gameLayout),
                clockView,
                "The countdown at the top of the screen shows the remaining time - when this countdown reaches zero, the game ends.");
    }

    private static void TutorialGameSpecific(GameLayout gameLayout) {
        // Requires an exact string match on the mode name. Only that mode gets the three-step flag
        // lesson; every other mode gets one generic window. Both paths end at TutorialDone.
        if (gameLayout.GetGameMode().equals("KingOfTheHill2")) {
            TutorialGameSpecificKingOfTheHill(gameLayout);
        } else {
            TutorialGameSpecificOther(gameLayout);
        }
    }

    private static void TutorialGameSpecificKingOfTheHill(GameLayout gameLayout) {
        View gameSpecificView = gameLayout.findViewById(R.id.bottom_section);
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout, Placement.Below(gameSpecificView, 30),
                () -> TutorialGameSpecificKingOfTheHill2(gameLayout),
                gameSpecificView,
                "This box shows details based on the current game mode.");
    }

    private static void TutorialGameSpecificKingOfTheHill2(GameLayout gameLayout) {
        View gameSpecificView = gameLayout.findViewById(R.id.bottom_section);
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout, Placement.Below(gameSpecificView, 30),
                () -> TutorialGameSpecificKingOfTheHill3(gameLayout),
                gameSpecificView,
                "In King of the Hill, it shows the team scores - your team's score is on the left.",
                "The team controlling the most flags will gradually increase their score. If a team fills the entire bar, they win.");
    }

    private static void TutorialGameSpecificKingOfTheHill3(GameLayout gameLayout) {
        View gameSpecificView = gameLayout.findViewById(R.id.bottom_section);
        // Unlike the other two steps for this mode, the window sits at the screen bottom rather
        // than below the box, while still highlighting the box.
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout, Placement.Bottom(100),
                () -> TutorialDone(gameLayout),
                gameSpecificView,
                "To capture a flag from the other team, move to it, and once you're close enough it will light up." +
                        " Now you can tap it to change its color - first to gray, then to your team's color.",
                "Note that you can only capture a flag if no one from the opposing team is nearby."
                );
    }

     private static void TutorialGameSpecificOther(GameLayout gameLayout) {
        View gameSpecificView = gameLayout.findViewById(R.id.bottom_section);
        // Shows the generic mode text, which contains an HTML link to a mode reference page.
        TutorialWindow.CreateAtBottomWithHighlight(gameLayout, Placement.Below(gameSpecificView, 30),
                () -> TutorialDone(gameLayout),
                gameSpecificView,
                "This box shows details based on the current game mode. See the <a href=\"https://www.arena-play.example/pedia.html\">ShootOUTPedia</a> for more information about the available game modes.");
    }

    private static void TutorialDone(GameLayout gameLayout) {
         // Final step with a null continuation, so the tutorial chain ends here.
         TutorialWindow.CreateAtBottom(gameLayout, Placement.Bottom(100),
                 null,
                "You have now mastered the basics of ShootOUT!<br><br>You can continue exploring in this game, or tap the \"Back\" button on your phone to return to the main screen.");
    }

}
