package store.shootout.shootoutapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import store.shootout.shootoutapp.Lobby.Lobby;

@RunWith(RobolectricTestRunner.class)
public class NewClientTest {
    /** Spaces, newlines, '_' and '#' inside tokens, both ways, against the stand-in's own codec. */
    @Test
    public void tokensKeepSpacesNewlinesUnderscoresAndHashes() throws Exception {
        StandInServer server = StandInServer.Start(0, 0, 0);
        BlockingQueue<String> renames = new ArrayBlockingQueue<>(4);
        LobbyClient client = new LobbyClient(Robolectric.buildActivity(Lobby.class).get(), "127.0.0.1",
                server.LobbyPort(), null, "Al_ice B#");
        client.SetListener((ILobbyClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILobbyClientListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("OnNameChanged"))
                        renames.add(args[0] + "|" + args[1]);
                    return null;
                }));
        try {
            client.Connect();
            assertNotNull(server.WaitFor("lobby: NewUser Al\\_ice_B\\#", 10000));
            client.SetName("a b_c#d\ne\\_");
            assertNotNull(server.WaitFor("lobby: SetName a_b\\_c\\#d#e\\\\_", 10000));
            assertEquals("Al_ice B#|a b_c#d\ne\\_", renames.poll(10, TimeUnit.SECONDS));
        } finally {
            client.Disconnect();
            server.Stop();
        }
    }
}
