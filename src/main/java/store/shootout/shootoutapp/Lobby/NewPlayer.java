/*
 * Mutable record of one lobby player: name, team, admin flag and ready flag, each with a plain
 * getter and setter that store values unchecked.
 */
package store.shootout.shootoutapp.Lobby;

public class NewPlayer {
    private String _name;
    private String _team;
    private boolean _isAdmin;
    private boolean _isReady;

    public NewPlayer(String name, boolean isAdmin, boolean isReady){
        _name = name;
        // The team is not a constructor argument; it starts as an empty string until SetTeam
        // assigns one.
        _team = "";
        _isAdmin = isAdmin;
        _isReady = isReady;
    }

    public String GetName(){
        return _name;
    }
    public void SetName(String name){
        _name = name;
    }

    public String GetTeam(){
        return _team;
    }
    public void SetTeam(String team){
        _team = team;
    }

    public boolean IsAdmin(){
        return _isAdmin;
    }
    public void SetIsAdmin(boolean isAdmin){
        _isAdmin = isAdmin;
    }
    public boolean IsReady(){
        return _isReady;
    }
    public void SetIsReady(boolean isReady){
        _isReady = isReady;
    }

}
