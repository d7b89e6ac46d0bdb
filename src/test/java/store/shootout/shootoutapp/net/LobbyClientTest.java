package store.shootout.shootoutapp.net;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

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
public class LobbyClientTest {
    /** The client's listener calls, each as its method name followed by its arguments. */
    private final List<List<Object>> _calls = new ArrayList<>();

    private LobbyClient _client() {
        AppCompatActivity activity = Robolectric.buildActivity(Lobby.class).get();
        LobbyClient client = new LobbyClient(activity, "127.0.0.1", 1, null, "Alice");
        client.SetListener((ILobbyClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILobbyClientListener.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null)
                        call.addAll(Arrays.asList(args));
                    _calls.add(call);
                    return null;
                }));
        return client;
    }

    @Test
    public void availableGamesBecomeTheGameList() {
        _client().HandleMessagesFromServer(
                "AvailableGames 7 Park Deathmatch 3 Alice 9 Woods Flag 1 Bob".split(" "));
        assertEquals(1, _calls.size());
        assertEquals("OnAvailableGames", _calls.get(0).get(0));
        assertEquals("{7=(Park, Deathmatch, 3, Alice), 9=(Woods, Flag, 1, Bob)}",
                _calls.get(0).get(1).toString());
    }
}
