/*
 * Stand-in for the servers the app talks to, which are not part of this project: the lobby server
 * (net/LobbyClient, from Lobby/LobbyLayout), the game server (net/GenericClient, from Lobby.GotoGame
 * and Lobby/ActiveGameChecker) and the web host that "BaseURL" names for images and sounds. It lets
 * the app run and be tested on this machine only.
 * - Lobby and game: TLS on 127.0.0.1 with the key pair in server.p12 beside this file, whose
 *   certificate src/main/res/raw/truststore trusts. One message a line, tokens separated by
 *   spaces, in net/NewClient's token encoding.
 * - lobby.txt beside it holds the game types, their option fields and the equipment;
 *   game-opening.txt the lines a player gets on arriving on the game port; files/ what BaseURL serves.
 * - The game port acknowledges a player's own actions; everything else comes from its operator:
 *   each line on standard input (or handed to SendToGame by a test) goes as it is to the players.
 * Every line received is printed. Alone, from the project root:
 *   java stubs/server/standin/StandInServer.java [lobby port [game port [files port]]]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final String HOST = "127.0.0.1";
    static final Path DIR = Paths.get("stubs", "server", "standin");
    static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();

    // From lobby.txt, split at '|': type, field, option and weapon lines.
    private final List<String[]> _types = new ArrayList<>(), _fields = new ArrayList<>(),
            _options = new ArrayList<>(), _weapons = new ArrayList<>();
    private final List<String> _opening = new ArrayList<>();

    private final Map<String, User> _users = new HashMap<>();
    private final Map<String, Game> _games = new LinkedHashMap<>();   // open in the lobby
    private final Map<String, Game> _running = new LinkedHashMap<>(); // started, on the game port
    private final List<Conn> _conns = new CopyOnWriteArrayList<>();
    private int _nextUser = 1, _nextGame = 1, _nextMarker = 1;

    private final List<String> _received = new ArrayList<>();
    private final Set<Integer> _taken = new HashSet<>();

    private ServerSocket _lobbySocket, _gameSocket;
    private HttpServer _files;

    static class User {
        String id, name, lat = "0", lng = "0";
        Conn conn;
        Game game;

        User(String id, String name) { this.id = id; this.name = name; }

        void Send(Object... tokens) { if (conn != null) conn.Send(tokens); }
    }

    static class Game {
        String id, type;
        User admin;
        final List<User> players = new ArrayList<>();
        final Map<User, Boolean> ready = new HashMap<>();
        final Map<User, String> teams = new LinkedHashMap<>();
        Map<String, String> options = new LinkedHashMap<>();
        final List<String[]> markers = new ArrayList<>(); // id, type, lat, lng

        void SendAll(Object... tokens) { for (User p : players) p.Send(tokens); }
    }

    static class Conn {
        final Socket socket;
        final boolean lobby;
        final Writer out;
        User user;

        Conn(Socket socket, boolean lobby) throws IOException {
            this.socket = socket;
            this.lobby = lobby;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void Send(Object... tokens) { SendList(Arrays.asList(tokens)); }

        void SendList(List<?> tokens) {
            List<String> encoded = new ArrayList<>();
            for (Object t : tokens) encoded.add(Encode(t));
            SendLine(String.join(" ", encoded));
        }

        synchronized void SendLine(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    // net/NewClient's token encoding: '_' for a space and '#' for a newline, "\_" and "\#" for
    // the characters themselves.
    static String Encode(Object token) {
        return String.valueOf(token).replace("_", "\\_").replace(" ", "_")
                .replace("#", "\\#").replace("\n", "#");
    }

    static String Decode(String token) {
        return token.replace("\\_", "\u0000").replace("\\#", "\u0001").replace('_', ' ')
                .replace('#', '\n').replace('\u0000', '_').replace('\u0001', '#');
    }

    // -============================-
    // For tests and the operator
    // -============================-

    /**
     * Starts the lobby, game and files servers on 127.0.0.1; a port of 0 takes any free one.
     */
    public static StandInServer Start(int lobbyPort, int gamePort, int filesPort) throws Exception {
        StandInServer server = new StandInServer();
        server._start(lobbyPort, gamePort, filesPort);
        return server;
    }

    public int LobbyPort() { return _lobbySocket.getLocalPort(); }

    public int GamePort() { return _gameSocket.getLocalPort(); }

    public int FilesPort() { return _files.getAddress().getPort(); }

    public void Stop() {
        try {
            _lobbySocket.close();
            _gameSocket.close();
            for (Conn c : _conns) c.socket.close();
        } catch (IOException ignored) {
        }
        _files.stop(0);
    }

    /**
     * Sends an operator line, in wire form, as it is to the players on the game port.
     */
    public void SendToGame(String line) {
        for (Conn c : _conns)
            if (!c.lobby && c.user != null) c.SendLine(line);
    }

    /**
     * Every line received so far, in wire form, as "lobby: <line>" or "game: <line>".
     */
    public synchronized List<String> Received() {
        return new ArrayList<>(_received);
    }

    /**
     * Waits up to millis for a received line that starts with prefix (e.g. "lobby: CreateGame")
     * and that no earlier call returned; null if none came.
     */
    public synchronized String WaitFor(String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (int i = 0; i < _received.size(); i++) {
                if (!_taken.contains(i) && _received.get(i).startsWith(prefix)) {
                    _taken.add(i);
                    return _received.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) return null;
            wait(left);
        }
    }

    public static void main(String[] args) throws Exception {
        int[] ports = {4345, 4346, 4347};
        for (int i = 0; i < args.length && i < 3; i++) ports[i] = Integer.parseInt(args[i]);
        StandInServer server = Start(ports[0], ports[1], ports[2]);
        System.out.println("Stand-in lobby on " + HOST + ":" + server.LobbyPort() + ", game on "
                + HOST + ":" + server.GamePort() + ", files at http://" + HOST + ":"
                + server.FilesPort() + "/. Lines typed here go to the game's players.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) server.SendToGame(line);
        // Without standard input it goes on serving until it is stopped.
        Thread.sleep(Long.MAX_VALUE);
    }

    // -============================-
    // Connections
    // -============================-

    private void _start(int lobbyPort, int gamePort, int filesPort) throws Exception {
        for (String line : Files.readAllLines(DIR.resolve("lobby.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            (f[0].equals("type") ? _types : f[0].equals("field") ? _fields
                    : f[0].equals("option") ? _options : _weapons).add(f);
        }
        for (String line : Files.readAllLines(DIR.resolve("game-opening.txt"), StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) _opening.add(line);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
            keys.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        InetAddress host = InetAddress.getByName(HOST);
        _lobbySocket = tls.getServerSocketFactory().createServerSocket(lobbyPort, 50, host);
        _gameSocket = tls.getServerSocketFactory().createServerSocket(gamePort, 50, host);
        _files = HttpServer.create(new InetSocketAddress(host, filesPort), 0);
        _files.createContext("/", this::_serveFile);
        _files.start();
        _thread(() -> _accept(_lobbySocket, true));
        _thread(() -> _accept(_gameSocket, false));
    }

    private static void _thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void _accept(ServerSocket server, boolean lobby) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                _thread(() -> _serve(socket, lobby));
            } catch (IOException ignored) {
            }
        }
    }

    private void _serve(Socket socket, boolean lobby) {
        Conn c = null;
        try (socket) {
            c = new Conn(socket, lobby);
            _conns.add(c);
            c.Send("BaseURL", "http://" + HOST + ":" + FilesPort() + "/");
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                synchronized (this) {
                    String kind = lobby ? "lobby" : "game";
                    System.out.println(kind + " " + (c.user == null ? "-" : c.user.id) + " < " + line);
                    _received.add(kind + ": " + line);
                    notifyAll();
                    String[] t = line.split(" ", -1);
                    for (int i = 0; i < t.length; i++) t[i] = Decode(t[i]);
                    if (t[0].equals("quit")) break;
                    try {
                        if (lobby) _lobby(c, t);
                        else _game(c, t);
                    } catch (RuntimeException e) {
                        System.out.println("stand-in could not handle it: " + e);
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            _conns.remove(c);
            synchronized (this) {
                if (c != null && c.user != null && c.user.conn == c) c.user.conn = null;
            }
        }
    }

    private void _serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = DIR.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
        try (exchange) {
            if (path.endsWith("/") || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "audio/wav");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private User _newUser(String id, String name) {
        while (id == null && _users.containsKey(String.valueOf(_nextUser))) _nextUser++;
        User u = new User(id == null ? String.valueOf(_nextUser++) : id, name);
        _users.put(u.id, u);
        return u;
    }

    // -============================-
    // Lobby
    // -============================-

    private void _lobby(Conn c, String[] t) {
        User u = c.user;
        switch (t[0]) {
            case "NewUser":
                _bind(c, _newUser(null, t[1]));
                c.Send("NewUserID", c.user.id, c.user.name);
                return;
            case "SetUser":
                u = _users.get(t[1]);
                if (u == null) u = _newUser(t[1], t[2]);
                u.name = t[2];
                _bind(c, u);
                // Back after a lost connection: the game's state again.
                if (u.game != null) _sendJoined(u);
                return;
        }
        if (u == null) return;
        switch (t[0]) {
            case "SetName":
                _rename(u, t[1]);
                return;
            case "SetPosition":
                u.lat = t[1];
                u.lng = t[2];
                return;
            case "GetGames":
                List<Object> games = new ArrayList<>(List.of("AvailableGames"));
                for (Game g : _games.values())
                    Collections.addAll(games, g.id, g.options.get("GameName"), _type(g.type)[2], g.players.size(), g.admin.name);
                c.SendList(games);
                return;
            case "CreateGame": // <game name> <game type>
                if (u.game != null) _leave(u, null);
                Game g = new Game();
                g.id = String.valueOf(_nextGame++);
                g.type = _type(t[2]) != null ? t[2] : _types.get(0)[1];
                g.admin = u;
                g.options.put("GameName", t[1]);
                _defaults(g);
                _games.put(g.id, g);
                _join(u, g);
                return;
            case "JoinGame":
                Game target = _games.get(t[1]);
                if (target == null) {
                    u.Send("error", "No such game.");
                } else if (target != u.game) {
                    if (u.game != null) _leave(u, null);
                    _join(u, target);
                }
                return;
        }
        Game g = u.game;
        if (g == null) return;
        switch (t[0]) {
            case "LeaveGame":
                _leave(u, "LeftGame");
                return;
            case "SetReady":
                g.ready.put(u, Boolean.parseBoolean(t[1]));
                g.SendAll("UserReady", u.name, g.ready.get(u));
                return;
            case "SetGameOptions":
                _setOption(u, g, t[1], String.join(" ", Arrays.copyOfRange(t, 2, t.length)));
                return;
            case "SetGameType": // sent with a null type when the app builds its options view
                if (_type(t[1]) == null) return;
        }
        if (!Arrays.asList("SetGameType", "ClearMarkers", "Reset", "KickPlayer", "SetAdminPlayer", "StartGame").contains(t[0]))
            return;
        if (g.admin != u) {
            u.Send("error", "Only the game's admin can do that.");
            return;
        }
        User p = t.length > 1 ? _player(g, t[1]) : null;
        switch (t[0]) {
            case "SetGameType":
                g.type = t[1];
                g.teams.clear();
                _clearMarkers(g);
                _defaults(g);
                for (User q : g.players) {
                    q.Send("GameType", g.type);
                    _sendFields(q, g);
                }
                _sendOptions(g);
                return;
            case "ClearMarkers":
                _clearMarkers(g);
                return;
            case "Reset":
                _clearMarkers(g);
                _defaults(g);
                _sendOptions(g);
                return;
            case "KickPlayer":
                if (p == null) u.Send("error", "No such player.");
                else _leave(p, "KickedOut");
                return;
            case "SetAdminPlayer":
                if (p == null) {
                    u.Send("error", "No such player.");
                } else {
                    g.admin = p;
                    g.SendAll("NewAdmin", p.name);
                }
                return;
            case "StartGame":
                _games.remove(g.id);
                _running.put(g.id, g);
                String json = _json(g);
                for (User q : g.players) {
                    q.game = null;
                    q.Send("GameStarted", HOST, GamePort(), json);
                }
        }
    }

    private void _bind(Conn c, User u) {
        c.user = u;
        u.conn = c;
    }

    private void _rename(User u, String name) {
        // Only to the renamed player: LobbyClient takes the new name in NameChanged as its own.
        String old = u.name;
        u.name = name;
        u.Send("NameChanged", old, name);
        if (u.game != null) u.Send("GameOption", "PlayerName", name);
    }

    private String[] _type(String code) {
        for (String[] type : _types)
            if (type[1].equals(code)) return type;
        return null;
    }

    private User _player(Game g, String name) {
        for (User p : g.players)
            if (p.name.equals(name)) return p;
        return null;
    }

    private void _defaults(Game g) {
        Map<String, String> options = new LinkedHashMap<>();
        options.put("GameName", g.options.get("GameName"));
        for (String[] o : _options) options.put(o[1], o[2]);
        for (String[] f : _fields)
            if (f[1].equals(g.type) && !f[5].isEmpty()) options.put(f[3], f[5]);
        g.options = options;
    }

    private void _join(User u, Game g) {
        g.SendAll("UserJoined", u.name);
        g.players.add(u);
        u.game = g;
        // In a game with teams the newcomer goes to the smallest team (_sendJoined tells it).
        List<String> codes = _teamCodes(g);
        if (!codes.isEmpty()) {
            String team = codes.get(0);
            for (String code : codes)
                if (Collections.frequency(g.teams.values(), code) < Collections.frequency(g.teams.values(), team)) team = code;
            g.teams.put(u, team);
            for (User p : g.players) if (p != u) p.Send("GameOption", "AssignedTeam", u.name, team);
        }
        _sendJoined(u);
    }

    private List<String> _teamCodes(Game g) {
        List<String> codes = new ArrayList<>();
        for (String[] f : _fields) {
            if (f[1].equals(g.type) && f[4].startsWith("Teams(")) {
                String[] e = f[4].substring(6, f[4].length() - 1).split(",");
                for (int i = 1; i < e.length; i += 3) codes.add(e[i]);
            }
        }
        return codes;
    }

    private void _sendJoined(User u) {
        Game g = u.game;
        u.Send("JoinedGame", g.id, g.type, g.admin == u);
        u.Send("GameType", g.type);
        List<Object> types = new ArrayList<>(List.of("SetAvailableGameTypes"));
        for (String[] type : _types) types.addAll(Arrays.asList(type).subList(1, 5));
        if (u.conn != null) u.conn.SendList(types);
        _sendFields(u, g);
        for (String kind : List.of("primary", "secondary")) {
            List<Object> weapons = new ArrayList<>(List.of("AllowedWeapons", kind));
            for (String[] w : _weapons)
                if (w[1].equals(kind)) weapons.addAll(Arrays.asList(w).subList(2, 8));
            if (u.conn != null) u.conn.SendList(weapons);
        }
        for (Map.Entry<String, String> o : g.options.entrySet()) u.Send("GameOption", o.getKey(), o.getValue());
        u.Send("GameOption", "PlayerName", u.name); // each player's own option: its name
        for (User p : g.players) u.Send("UserInGame", p.name);
        u.Send("NewAdmin", g.admin.name);
        for (Map.Entry<User, Boolean> r : g.ready.entrySet()) u.Send("UserReady", r.getKey().name, r.getValue());
        for (Map.Entry<User, String> a : g.teams.entrySet()) u.Send("GameOption", "AssignedTeam", a.getKey().name, a.getValue());
        for (String[] m : g.markers) u.Send("GameOption", "Marker", m[0], m[1], _index(g, m), m[2], m[3]);
        // The game's own images and sound, to be fetched from the files port before it starts.
        u.Send("PrepareBitmap", "supply.png");
        u.Send("PrepareBitmap", "shot.png");
        u.Send("PrepareSound", "shot.wav");
    }

    private void _sendFields(User u, Game g) {
        // One token of title;key;kind triples, as LobbyLayout.SetGameOptionsFields reads it.
        List<String> fields = new ArrayList<>();
        for (String[] f : _fields)
            if (f[1].equals(g.type)) Collections.addAll(fields, f[2], f[3], f[4]);
        u.Send("GameOptionFields", String.join(";", fields));
    }

    private void _sendOptions(Game g) {
        for (Map.Entry<String, String> o : g.options.entrySet()) g.SendAll("GameOption", o.getKey(), o.getValue());
    }

    private void _leave(User u, String toLeaver) {
        Game g = u.game;
        g.players.remove(u);
        g.ready.remove(u);
        g.teams.remove(u);
        u.game = null;
        if (toLeaver != null) u.Send(toLeaver);
        g.SendAll("UserLeft", u.name);
        if (g.players.isEmpty()) {
            _games.remove(g.id);
        } else if (g.admin == u) {
            g.admin = g.players.get(0);
            g.SendAll("NewAdmin", g.admin.name);
        }
    }

    private void _setOption(User u, Game g, String key, String value) {
        switch (key) {
            case "Primary":
            case "Secondary":
                u.Send("GameOption", key, value);
                return;
            case "PlayerName":
                _rename(u, value);
                return;
            case "AssignedTeam":
                g.teams.put(u, value);
                g.SendAll("GameOption", key, u.name, value);
                return;
        }
        if (g.admin != u) {
            u.Send("error", "Only the game's admin can do that.");
            return;
        }
        String[] v = value.split(" ");
        switch (key) {
            case "RandomTeams":
                List<String> codes = _teamCodes(g);
                if (codes.isEmpty()) return;
                List<User> shuffled = new ArrayList<>(g.players);
                Collections.shuffle(shuffled);
                for (int i = 0; i < shuffled.size(); i++) {
                    g.teams.put(shuffled.get(i), codes.get(i % codes.size()));
                    g.SendAll("GameOption", "AssignedTeam", shuffled.get(i).name, codes.get(i % codes.size()));
                }
                return;
            case "AddMarker":
            case "AddMarkerNoReorder": // <type lat lng>; both add at the end of that type's markers
                String[] m = {String.valueOf(_nextMarker++), v[0], v[1], v[2]};
                g.markers.add(m);
                g.SendAll("GameOption", "Marker", m[0], m[1], _index(g, m), m[2], m[3]);
                return;
            case "MoveMarker": // <id lat lng>
                for (String[] marker : g.markers) {
                    if (marker[0].equals(v[0])) {
                        marker[2] = v[1];
                        marker[3] = v[2];
                        g.SendAll("GameOption", "MarkerMoved", v[0], v[1], v[2]);
                    }
                }
                return;
            case "RemoveMarker": // <id>
                if (g.markers.removeIf(marker -> marker[0].equals(v[0])))
                    g.SendAll("GameOption", "MarkerRemoved", v[0]);
                return;
        }
        g.options.put(key, value);
        g.SendAll("GameOption", key, value);
    }

    private int _index(Game g, String[] marker) {
        int index = 0;
        for (String[] m : g.markers) {
            if (m == marker) return index;
            if (m[1].equals(marker[1])) index++;
        }
        return index;
    }

    private void _clearMarkers(Game g) {
        for (String[] m : g.markers) g.SendAll("GameOption", "MarkerRemoved", m[0]);
        g.markers.clear();
    }

    private String _json(Game g) {
        StringBuilder json = new StringBuilder("{\"GameID\":" + _quote(g.id) + ",\"GameType\":" + _quote(g.type));
        for (Map.Entry<String, String> o : g.options.entrySet()) {
            String value = o.getValue();
            json.append(',').append(_quote(o.getKey())).append(':')
                    .append(value.equals("true") || value.equals("false") ? value : _quote(value));
        }
        return json.append('}').toString();
    }

    private static String _quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // -============================-
    // Game
    // -============================-

    private void _game(Conn c, String[] t) {
        switch (t[0]) {
            case "NewUser":
                c.user = _newUser(null, t[1]);
                c.Send("NewUserID", c.user.id, c.user.name);
                for (String line : _opening) c.SendLine(line);
                return;
            case "SetUser":
                // The app's game client sends a made-up name; a lobby user keeps the lobby's.
                c.user = _users.containsKey(t[1]) ? _users.get(t[1]) : new User(t[1], t[2]);
                for (String line : _opening) c.SendLine(line);
                return;
            case "CheckGameStatus":
                Game running = _runningGame(t[1]);
                if (running == null) c.Send("NoSuchGame");
                else c.Send("InGame", running.id);
                return;
            case "draw-weapon":
                c.Send("weapon-ready", t[1].equals("secondary") ? 1 : 0);
                return;
            case "holster-weapon":
                c.Send("holstered");
                return;
            case "lie-down":
                c.Send("lying-down");
                return;
            case "stand-up":
                c.Send("standing-up");
                return;
            case "respawn":
                c.Send("respawned");
                return;
            case "take":
                SendToGame("supply-gone " + Encode(t[1]));
                return;
            case "LeaveGame":
                if (c.user == null) return;
                SendToGame("PlayerLeft " + Encode(c.user.name));
                Game g = _runningGame(c.user.id);
                if (g != null) {
                    g.players.remove(c.user);
                    if (g.players.isEmpty()) _running.remove(g.id);
                }
        }
    }

    private Game _runningGame(String userId) {
        for (Game g : _running.values())
            for (User p : g.players)
                if (p.id.equals(userId)) return g;
        return null;
    }
}
