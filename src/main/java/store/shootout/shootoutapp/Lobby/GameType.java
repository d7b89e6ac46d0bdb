/*
 * Immutable pairing of a game-type code with its display name. toString returns the name, so list
 * widgets show the name.
 */
package store.shootout.shootoutapp.Lobby;

public class GameType {
    private String _code;
    private String _name;

    public String GetCode() {
        return _code;
    }

    public String GetName() {
        return _name;
    }

    public GameType(String code, String name) {
        _code = code;
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
