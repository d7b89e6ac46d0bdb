/*
 * Base TLS line client. A background thread loads a BKS truststore from a raw resource to build
 * the SSLContext, and connecting retries every second. Two worker threads do the traffic: one
 * drains the outgoing queue, the other reads lines and passes decoded token arrays to
 * HandleMessagesFromServer. Each outgoing message is an argument list written as one
 * space-separated line, with spaces inside an argument sent as _ and newlines as #, and existing _
 * and # escaped with a backslash; the reader reverses this. Connect and Disconnect each work on a
 * new thread and coordinate through _disconnect and _shouldConnect, and a failed read reconnects
 * while _shouldConnect is set.
 */
package store.shootout.shootoutapp.net;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import store.shootout.shootoutapp.R;

public abstract class NewClient {
    /**
     * Streams of the current socket; _doConnect replaces both on every successful connection.
     */
    private BufferedReader in;
    private BufferedWriter out;

    private TrustManager[] trustManagers;
    private SSLContext sc;
    /**
     * Must be set before Connect, because failed connects and reads call it.
     */
    IClientListener connectionListener;

    private SSLSocket socket;
    /**
     * Set by Connect and cleared by Disconnect; the read loop reconnects after a failed read only
     * while it is true.
     */
    private boolean _shouldConnect = false;
    /**
     * Communicate appends here and the output thread takes from the front, so messages are written
     * in call order. Messages queued while disconnected stay queued until a writer runs.
     */
    private final LinkedBlockingDeque<List<Object>> _outgoingMessageQueue = new LinkedBlockingDeque<>();
    private final String address;
    private final int port;
    private Thread _outputThread = null;
    private Thread _responseThread = null;

    /**
     * Volatile because Disconnect sets it on the caller's thread while the connect, read and write
     * loops poll it on theirs.
     */
    private volatile boolean _disconnect = false;
    private boolean _isConnected = false;

    protected NewClient(AppCompatActivity context, String address, int port) {

        this.address = address;
        this.port = port;
        socket = null;
        // Until this thread has set sc, each connection attempt fails at sc.getSocketFactory and
        // is retried a second later.
        Thread sslSetupThread = new Thread(() -> {
            try {
                KeyStore trusted = KeyStore.getInstance("BKS");
                InputStream input = context.getResources().openRawResource(R.raw.truststore);
                trusted.load(input, "TRUSTSTORE_PASSWORD".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
                kmf.init(trusted, "TRUSTSTORE_PASSWORD".toCharArray());
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(trusted);
                sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagerFactory.getTrustManagers(), null);

            } catch (Exception e) {
            }
        });
        sslSetupThread.start();
    }

    public void SetListener(IClientListener listener) {
        connectionListener = listener;
    }

    /**
     * Wraps the arguments in a list; for example, Communicate("JoinGame", name) queues a
     * two-element message.
     */
    protected void Communicate(Object... args) {
        List<Object> list = Arrays.asList(args);
        Communicate(list);
    }

    /**
     * Only enqueues the message; the socket write happens later on the output thread.
     */
    protected void Communicate(List<Object> args) {
        _outgoingMessageQueue.addLast(args);
    }

    private void _communicateLoop() {
        //Runs on its own thread so messages are written to the socket one at a time
        while (true) {
            //wait for queued outgoing messages
            List<Object> args;
            try {
                // Blocks until a message is queued. An interrupt from Disconnect or from a later
                // _doConnect ends this writer thread.
                args = _outgoingMessageQueue.takeFirst();
            } catch (InterruptedException e) {
                return;
            }
            LinkedList<Object> list = new LinkedList<>(args);
            List<String> encodedArgs = new ArrayList<>(list.size());
            for (Object o : list) {
                if (o != null) {
                    // The order matters: _ and # are escaped before spaces become _ and newlines
                    // become #. For example, "a_b c" is sent as a\_b_c. A null argument is
                    // appended by TextUtils.join as the text null.
                    encodedArgs.add(o.toString()
                            .replace("_", "\\_")
                            .replace(" ", "_")
                            .replace("#", "\\#")
                            .replace("\n", "#"));
                } else {
                    encodedArgs.add(null);
                }
            }
            try {
                // On an I/O error the message is dropped and the loop moves on to the next one.
                out.write(TextUtils.join(" ", encodedArgs) + "\n");
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    private void _runResponseThread() {
        // Starts a reader only when none is alive, so repeated Connect calls do not stack readers.
        if (_responseThread == null || !_responseThread.isAlive()) {
            //create a new thread to handle responses
            _responseThread = new Thread(this::_runResponseLoop);

            //start the new thread
            _responseThread.start();
        }
    }

    public void Disconnect() {
        // Flags are cleared before cleanup starts, so the read and connect loops stop retrying and
        // do not reconnect. Not synchronized, so a connect loop that holds the lock sees them.
        _disconnect = true;
        _isConnected = false;
        _shouldConnect = false;
        // Cleanup runs on a new thread so the caller never blocks on the lock or on socket I/O.
        Thread t = new Thread(this::_doDisconnect);
        t.start();
    }

    /**
     * Synchronized with _doConnect, so cleanup cannot interleave with setting up a socket; a
     * retrying _doConnect sees _disconnect within about a second and releases the lock.
     */
    private synchronized void _doDisconnect() {
        if (_outputThread != null && _outputThread.isAlive()) {
            _outputThread.interrupt();
        }
        if (_responseThread != null && _responseThread.isAlive()) {
            _responseThread.interrupt();
        }

        // Writes a quit line before closing anything. A failure here or in any close reports
        // OnConnectionError, but the remaining close steps still run.
        try {
            if (out != null) {
                out.write("quit\n");
                out.flush();
            }
        } catch (IOException e) {
            connectionListener.OnConnectionError();
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                connectionListener.OnConnectionError();
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                connectionListener.OnConnectionError();
            }
        }
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                connectionListener.OnConnectionError();
            }
        }
    }

    public boolean IsConnected() {
        return _isConnected;
    }

    /**
     * Only starts a thread, so the lock is held just long enough to create it; the actual connect
     * happens off the caller's thread.
     */
    public synchronized void Connect() {
        Thread connectThread = new Thread(() -> {
            // _isConnected becomes true only after _doConnect returns with a socket and its
            // streams, not when it returns because of Disconnect.
            _disconnect = false;
            _shouldConnect = true;
            _doConnect();
            _isConnected = !_disconnect;
            // The reader starts even after a disconnect-ended attempt, but its loop exits at once
            // when _disconnect is set.
            _runResponseThread();
        });
        connectThread.start();
    }

    private synchronized void _doConnect() {
        // Interrupting the previous writer makes it stop at its next take, so after a reconnect
        // only the new writer drains the queue.
        if (_outputThread != null && _outputThread.isAlive()) {
            _outputThread.interrupt();
        }
        // Retries every second until Disconnect, reporting OnConnectionError on each failure.
        while (!_disconnect) {
            //Try connecting to server
            try {
                SSLSocketFactory sf = sc.getSocketFactory();
                socket = (SSLSocket) sf.createSocket(address, port);
                // A timeout of 0 means reads block until data arrives or the socket fails.
                socket.setSoTimeout(0);
                // The handshake runs here, so a TLS failure counts as a failed attempt and is
                // retried.
                socket.startHandshake();
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                break;
            } catch (Exception e) {
                connectionListener.OnConnectionError();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // When Disconnect ended the retries, no writer is started and OnConnect is not called.
        if (_disconnect) {
            return;
        }
        _outputThread = new Thread(this::_communicateLoop);
        _outputThread.start();
        OnConnect();
        connectionListener.OnConnectionOk();
    }

    /**
     * Blocks until a line arrives. On end of stream or an error it reports OnConnectionError,
     * waits a second, reconnects if still wanted, and reads again. It returns "" only after
     * Disconnect.
     */
    private String _readNextMessageFromServer() {
        //Read the next message from the server
        while (!_disconnect) {
            try {
                String s = in.readLine();
                if (s == null) {
                    //couldn't read line
                    connectionListener.OnConnectionError();
                } else {
                    connectionListener.OnConnectionOk();
                    return s;
                }
            } catch (Exception e) {
                //couldnt read line
                connectionListener.OnConnectionError();
            }

            //sleep for 1s so we don't waste CPU time
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }

            //Try reconnecting to the server
            if (_shouldConnect) {
                // The reconnect runs on this reader thread and replaces in, so the next readLine
                // uses the new socket.
                _doConnect();
            }
        }
        // "" splits into a single empty token, which the response loop still passes to
        // HandleMessagesFromServer.
        return "";
    }

    private void _runResponseLoop() {
        //while the client should be connected, wait for new messages and process them
        while (!_disconnect) {
            String response = _readNextMessageFromServer();
            // Splits on runs of whitespace, then undoes the sender's encoding. Escaped \_ and \#
            // are first parked as placeholders, bare _ and # become space and newline, and then
            // the placeholders become _ and #. For example, a\_b_c decodes to "a_b c".
            String[] split = response.split("\\s+");
            for (int i = 0; i < split.length; ++i) {
                split[i] = split[i]
                        .replaceAll("\\\\_", "{UNDERSCORES}")
                        .replaceAll("\\\\#", "{KRYSS}")
                        .replaceAll("_", " ")
                        .replaceAll("#", "\n")
                        .replaceAll("\\{UNDERSCORES\\}", "_")
                        .replaceAll("\\{KRYSS\\}", "#");
            }
            HandleMessagesFromServer(split);
        }
    }


    /**
     * Called on the connecting thread after every successful connection, including reconnects made
     * from the read loop.
     */
    abstract protected void OnConnect();

    /**
     * Called on the reader thread once per received line, with the decoded tokens.
     */
    abstract protected void HandleMessagesFromServer(String[] arguments);

}
