/*
 * Turns milliseconds into a minutes:seconds string, for example 125000 gives "02:05"; minutes wrap
 * at 60, and zero or negative input gives "0".
 */
package app.game.model;

public class TimeFormatter {
    public static String format(long time) {
        if (time > 0) {
            long seconds = (time / 1000);
            long minutes = seconds / 60;

            seconds = (int) seconds % 60;
            minutes = minutes % 60;

            return String.format("%02d:%02d", (int) minutes, (int) seconds);
        }

        return "0";
    }
}
