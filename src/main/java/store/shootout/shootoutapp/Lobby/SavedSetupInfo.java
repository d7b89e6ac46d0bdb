/*
 * Holds one saved game setup and reads it from a text file. The first line containing a colon must
 * have the key GameType, or the read gives null. After that, the first GameTypeName line supplies
 * the display name, and every later line is collected into the setup string. CompareTo orders
 * entries by game type, then by name.
 */
package store.shootout.shootoutapp.Lobby;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SavedSetupInfo
{
	private String _name, _setupString, _gameType, _gameTypeName;
	
	public String GetName()
	{
		return _name;
	}
	
	public String GetGameType()
	{
		return _gameType;
	}
	
	public String GetGameTypeName()
	{
		return _gameTypeName;
	}

	public String GetSetupString()
	{
		return _setupString;
	}
	
	public SavedSetupInfo(String name, String gameType, String gameTypeName, String setupString)
	{
		_name = name;
		_gameType = gameType;
		_gameTypeName = gameTypeName;
		_setupString = setupString;
	}
	
	public static SavedSetupInfo ReadFromFile(String name, File file)
	{
		BufferedReader reader = null;
		StringBuilder setupString = new StringBuilder();
		String gameType=null, gameTypeName=null;
		try 
		{
			reader = new BufferedReader(new FileReader(file));
			
			String line = reader.readLine();
			
			while (line != null)
			{
				// Lines without a colon before the GameType line are skipped; the value is
				// everything after the first colon, leading spaces included.
				if (gameType == null)
				{
					int idx = line.indexOf(':');
					if (idx == -1)
					{
						line = reader.readLine();
						continue;
					}
					
					// The first "key:value" line has to be the game type
					if (line.substring(0, idx).equals("GameType"))
						gameType = line.substring(idx + 1);
					else
						return null;
					
					line = reader.readLine();
					continue;
				}
				
				// Until GameTypeName is found, all other lines are dropped. For "GameType:ctf",
				// then "x", then "GameTypeName:Flag", then "a=1", the setup string is "a=1\n". A
				// file with no GameTypeName line gives an empty setup string.
				if (gameTypeName == null)
				{
					int idx = line.indexOf(':');
					if (idx != -1)
					{
						if (line.substring(0, idx).equals("GameTypeName"))
							gameTypeName = line.substring(idx + 1);
					}
				}
				else
				{
					setupString.append(line);
					setupString.append("\n");
				}
				
				line = reader.readLine();
			}
		}
		catch (IOException e)
		{
			// Keep whatever was read before the failure
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (IOException e)
			{
			}
		}
		
		// An empty file, or one with no colon at all, still returns an entry, but with a null game
		// type and name.
		return new SavedSetupInfo(name, gameType, gameTypeName, setupString.toString());
	}
	/**
	 * Both entries need a non-null game type and name. The comparison is case-sensitive String
	 * order, so "B" sorts before "a".
	 */
	public int CompareTo(SavedSetupInfo s)
	{
		int id = _gameType.compareTo(s._gameType);
		if (id != 0)
			return id;

		return _name.compareTo(s._name);
	}
}
