/*
 * Checks how the lobby client passes "error" lines to its listener. A two-token line passes its
 * text, a third token is passed as well, and a line of four tokens gives the fixed text "Server
 * error".
 */
package store.shootout.shootoutapp.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.shootout.shootoutapp.Lobby.Lobby;

@RunWith(RobolectricTestRunner.class)
public class LobbyErrorsTest {
    @Test
    public void anErrorLineCarriesItsTextAndMaybeTheTabToShow() {
        List<List<Object>> calls = new ArrayList<>();
        LobbyClient client = new LobbyClient(Robolectric.buildActivity(Lobby.class).get(), "127.0.0.1", 1, null, "Alice");
        client.SetListener((ILobbyClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILobbyClientListener.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>(List.of(method.getName()));
                    call.addAll(Arrays.asList(args));
                    calls.add(call);
                    return null;
                }));
        client.HandleMessagesFromServer(new String[] {"error", "No such game."});
        // The third token is passed as a second argument to OnError.
        client.HandleMessagesFromServer(new String[] {"error", "Place a flag first.", "1"});
        // With four tokens the text is not rebuilt from the split words; the listener gets only
        // "Server error".
        client.HandleMessagesFromServer(new String[] {"error", "Place", "a", "flag"});
        assertEquals("[[OnError, No such game.], [OnError, Place a flag first., 1], [OnError, Server error]]", calls.toString());
    }
}
