/*
 * Checks how a LobbyClient talks to a server started in-process on a free port: how names are
 * escaped on the wire and decoded back, and how reconnect attempts stop after Disconnect. Each
 * test builds the client on a Robolectric Lobby activity. Its listener is a
 * java.lang.reflect.Proxy that records just one callback and returns null for every call.
 */
package store.shootout.shootoutapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
            // The wire form escapes '_' as \_ and '#' as \#, and turns each space into '_':
            // "Al_ice B#" goes out as Al\_ice_B\#.
            assertNotNull(server.WaitFor("lobby: NewUser Al\\_ice_B\\#", 10000));
            client.SetName("a b_c#d\ne\\_");
            // Traced from the literals, the sent text is a_b\_c\#d#e\\_. The newline became '#'
            // and the backslash was doubled.
            assertNotNull(server.WaitFor("lobby: SetName a_b\\_c\\#d#e\\\\_", 10000));
            // The rename callback gets the old and new names fully decoded, so the round trip
            // gives back the exact input. poll gives null after 10 s, which fails the check.
            assertEquals("Al_ice B#|a b_c#d\ne\\_", renames.poll(10, TimeUnit.SECONDS));
        } finally {
            client.Disconnect();
            server.Stop();
        }
    }

    /** Disconnect while the server cannot be reached returns at once, and the client stops trying. */
    @Test
    public void disconnectWhileTheServerIsUnreachableStopsTheRetries() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port number on which nothing
        // listens, so every connect attempt fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        AtomicInteger errors = new AtomicInteger();
        LobbyClient client = new LobbyClient(Robolectric.buildActivity(Lobby.class).get(), "127.0.0.1", port, null, "Al");
        client.SetListener((ILobbyClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILobbyClientListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("OnConnectionError"))
                        errors.incrementAndGet();
                    return null;
                }));
        client.Connect();
        // Waits at most 100 × 100 ms = 10 s for a second error.
        for (int t = 0; errors.get() < 2 && t < 100; t++)
            Thread.sleep(100);
        assertTrue(errors.get() >= 2); // retrying, once a second
        // Disconnect runs on its own thread so that a Disconnect that blocks shows up as a thread
        // still alive after 5 s, instead of hanging the test.
        Thread disconnect = new Thread(client::Disconnect);
        disconnect.start();
        disconnect.join(5000);
        assertFalse(disconnect.isAlive());
        Thread.sleep(1500); // a try under way when Disconnect came may still fail
        int after = errors.get();
        // At one try a second, a client still retrying would report about three more errors in
        // these 3 s.
        Thread.sleep(3000);
        assertEquals(after, errors.get());
    }
}
