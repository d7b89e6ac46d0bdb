/*
 * Checks what the app does when it is started again. A game stored in preferences is checked with
 * its server: it is forgotten if the server has no such game, and resumed if the server runs it.
 * An uncaught exception is stored by the app's handler and sent to the server once at the next
 * start. The app installs a process-wide default handler, so setUp and tearDown save and restore
 * the one that was there before. This keeps later tests from inheriting the app's handler.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.WithStandIn;

/** What the app does on its next start: resume a running game, report the last crash. */
public class NextStartTest extends WithStandIn {
    private Thread.UncaughtExceptionHandler _original;

    @Before
    public void setUp() throws Exception {
        _original = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(_original);
    }

    /**
     * Counts the server's received lines with the prefix, to prove a message was sent an exact
     * number of times.
     */
    private long _count(String prefix) {
        return _server.Received().stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void aStoredGameIsResumedWhenItsServerRunsItAndForgottenOtherwise() {
        LobbyDriver.Preferences().edit().putString("ActiveGameServerAddress", "127.0.0.1")
                .putInt("ActiveGameServerPort", _server.GamePort()).putString("ActiveGamePlayerID", "7").commit();
        _driver.Start("Alice");
        _driver.RunUntil(() -> GameStart.Received(_driver, "game: CheckGameStatus 7")
                && !LobbyDriver.Preferences().contains("ActiveGameServerAddress"), 10000);
        _driver.Run(300);
        assertNull(GameStart.Game(_driver));

        // Runs a real game, then restarts the app. The count of 2 for "SetUser 1" expects one line
        // from the game run before the restart and one from the resumed game.
        GameStart.Run(_driver);
        _driver.Stop();
        _driver.Start("Alice");
        _driver.RunUntil(() -> GameStart.Received(_driver, "game: CheckGameStatus 1")
                && _count("game: SetUser 1 ") == 2 && GameStart.Game(_driver) != null, 10000);
    }

    @Test
    public void anUncaughtExceptionIsStoredAndSentOnceOnTheNextStart() {
        // The handler the app chains to ends the test's part before the app's System.exit. It
        // counts the app's handlers that the crash went through: one, also after a rotation.
        long[] appHandlers = new long[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // Counts the frames of uncaughtException in Lobby's nested classes on the stack. A
            // second handler chained in after recreate() would make this 2.
            appHandlers[0] = Arrays.stream(new Throwable().getStackTrace()).filter(f -> f.getMethodName()
                    .equals("uncaughtException") && f.getClassName().startsWith(Lobby.class.getName() + "$")).count();
            throw new IllegalStateException("stop");
        });
        _driver.Start("Alice");
        _driver.controller.recreate();
        try {
            // Calls the current default handler, which is the app's, directly on this thread. If
            // the call returns instead of reaching the throwing handler above, fail() ends the
            // test.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("Boom"));
            fail();
        } catch (IllegalStateException stopped) {
        }
        assertEquals(1, appHandlers[0]);
        assertTrue(LobbyDriver.Preferences().getString("exception", "").startsWith("java.lang.RuntimeException: Boom "));
        _driver.Stop();
        _driver.Start("Alice");
        // In the sent line the exception text has its spaces replaced by underscores. After a
        // further 300 ms, the stored key must be gone and exactly one such line must have been
        // sent.
        _driver.RunUntil(() -> GameStart.Received(_driver, "lobby: Exception java.lang.RuntimeException:_Boom_"), 10000);
        _driver.Run(300);
        assertTrue(!LobbyDriver.Preferences().contains("exception"));
        assertEquals(1, _count("lobby: Exception "));
    }
}
