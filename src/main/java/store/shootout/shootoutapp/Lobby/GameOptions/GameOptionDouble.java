/*
 * Decimal lobby option built on GameOptionNumeric. It supplies a default-locale parser and
 * formatter, along with plain Double parsing, toString and an identity function.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.Pair;

public class GameOptionDouble extends GameOptionNumeric<Double>
{
    private static NumberFormat _numberFormat = java.text.NumberFormat.getInstance(Locale.getDefault());

    public GameOptionDouble(GameOptions gameOptions, LobbyClient client, String key, String description, Pair<Double, Double> minMaxValue)
    {
        super(gameOptions, client, key, description, minMaxValue, GameOptionDouble::parse, Double::parseDouble, v -> v.toString(), GameOptionDouble::_prettyPrint, v -> v);

        AllowsComma = true;
    }

    /**
     * Parses by locale: with a German default locale, "2,5" gives 2.5. Text that does not start
     * with a number gives 0 instead of an error, and parsing stops at the first character it
     * cannot use.
     */
    private static double parse(String value)
    {
        try
        {
            return _numberFormat.parse(value).doubleValue();
        }
        catch(ParseException e)
        {
            return 0;
        }
    }

    private static String _prettyPrint(double value)
    {
        return _numberFormat.format(value);
    }
}
