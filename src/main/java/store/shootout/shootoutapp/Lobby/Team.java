/*
 * Immutable team record: the description titles the team's column, the server code is what
 * requests and player lookups use, and the color tints that column's lines and border.
 */
package store.shootout.shootoutapp.Lobby;

public class Team
{
	private String _description;
	private int _color;
	private String _serverCode;

	public Team(String description, String serverCode, int color)
	{
		_description = description;
		_serverCode = serverCode;
		_color = color;
	}
	
	public String GetDescription()
	{
		return _description;
	}

	public String GetServerCode() {return _serverCode;};

	public int GetColor()
	{
		return _color;
	}
}
