/*
 * A second player that talks to the test server over TLS, trusting the certificates in a PKCS12
 * store file. A daemon thread reads lines into _received under the client's own lock and wakes any
 * waiter. WaitFor scans that list for a line with the given prefix that it has not yet returned,
 * marking its index in _taken so each line is handed out at most once. Send, WaitFor and the
 * reader all share the one monitor.
 */
package store.shootout.shootoutapp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/** A second player for the tests: a plain TLS client of the stand-in, one message a line, tokens as given. */
public class PlayerClient implements AutoCloseable {
    private final SSLSocket _socket;
    private final Writer _out;
    private final List<String> _received = new ArrayList<>();
    /**
     * Indexes into _received of lines WaitFor has already returned.
     */
    private final java.util.Set<Integer> _taken = new java.util.HashSet<>();

    public PlayerClient(int port) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/standin/server.p12")) {
            trusted.load(in, "standin".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        // With no key managers the client presents no certificate of its own; the trust managers
        // accept only what the loaded store holds.
        tls.init(null, trust.getTrustManagers(), null);
        _socket = (SSLSocket) tls.getSocketFactory().createSocket("127.0.0.1", port);
        _out = new OutputStreamWriter(_socket.getOutputStream(), StandardCharsets.UTF_8);
        // Inside the lambda, this is the PlayerClient, so the reader locks the same monitor as
        // Send and WaitFor.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), StandardCharsets.UTF_8))) {
                // Stops at end of stream or on any read error, such as when close shuts the
                // socket.
                for (String line; (line = in.readLine()) != null; )
                    synchronized (this) {
                        _received.add(line);
                        notifyAll();
                    }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a client left open does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends one line as it is (tokens already in the protocol's encoding). */
    public synchronized void Send(String line) throws Exception {
        _out.write(line + "\n");
        _out.flush();
    }

    /** Waits for a received line that starts with the prefix and that no earlier call returned, and returns it, or fails. */
    public synchronized String WaitFor(String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Scans from the oldest line, so of two matching lines the earlier is returned first
            // and the later on the next call.
            for (int i = 0; i < _received.size(); i++)
                if (!_taken.contains(i) && _received.get(i).startsWith(prefix)) {
                    _taken.add(i);
                    return _received.get(i);
                }
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                throw new AssertionError("no line starting with '" + prefix + "' in " + _received);
            // wait releases the lock so the reader can add lines; after a notify, a timeout or a
            // spurious wakeup the loop scans again and rechecks the time left.
            wait(left);
        }
    }

    @Override
    public void close() throws Exception {
        _socket.close();
    }
}
