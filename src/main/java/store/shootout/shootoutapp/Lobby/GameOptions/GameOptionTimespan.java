/*
 * An Integer option counted in seconds and typed on the pad as a digit string read from the right.
 * The last two digits are seconds, the two before them are minutes, and any remaining digits are
 * hours. The server form is plain integer seconds, the field shows H:MM:SS, and the dialog preview
 * shows XhMMmSSs. Allows00 adds a 00 key to the pad.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.Pair;

public class GameOptionTimespan extends GameOptionNumeric<Integer> {
    public GameOptionTimespan(GameOptions gameOptions, LobbyClient lc, String name, String description, Pair<Integer, Integer> limits)
    {
        // The arguments are, in order: the pad digits to seconds, the server string via parseInt,
        // seconds back to the server form via toString, the display formatter, and the preview
        // formatter.
        super(gameOptions, lc, name, description, limits, GameOptionTimespan::_convertStringToInt, Integer::parseInt, Object::toString, GameOptionTimespan::_convertToTimeFormat, GameOptionTimespan::_convertToHMSTimeFormat);
        Allows00 = true;
    }

    private static String _convertToTimeFormat(int seconds)
    {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, which is shown as
        // "1:02:05".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds % 60;

        return String.format("%d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    /**
     * For "12345" the parts are hours "1", minutes "23" and seconds "45", giving 3600 + 1380 + 45
     * = 5025 seconds. Groups above 59 are not normalised, so "99" is 99 seconds. An empty string
     * gives 0.
     */
    private static int _convertStringToInt(String time) {
        int length = time.length();
        String hours = "0";
        if (length > 4)
            hours = time.substring(0,length-4);

        String minutes = "0";
        if (length > 2)
            minutes = length == 3 ? time.substring(0,1) :  time.substring(length-4,length-2); // with 3 digits the single minute digit is the first one

        String seconds = "0";
        if (length >= 2)
            seconds = time.substring(length-2);
        else if(length == 1)
            seconds = time;

        return Integer.parseInt(hours) * 3600 + Integer.parseInt(minutes) * 60 + Integer.parseInt(seconds);
    }

    /**
     * Applies the same right-to-left split as _convertStringToInt, but pads minutes and seconds to
     * two digits for the preview. For example, "345" gives "0h03m45s", "5" gives "0h00m05s", and
     * "" gives "0h00m00s".
     */
    private static String _convertToHMSTimeFormat(String time) {
        int length = time.length();
        String hours = "0";
        if (length > 4)
            hours = time.substring(0,length-4);

        String minutes = "00";
        if (length > 2)
            minutes = length == 3 ? "0"+ time.charAt(0) :  time.substring(length-4,length-2); // with 3 digits the single minute digit is the first one

        String seconds = "00";
        if (length >= 2)
            seconds = time.substring(length-2);
        else if(length == 1)
            seconds = "0"+time;

        return hours + "h" + minutes + "m" + seconds + "s";
    }
}
