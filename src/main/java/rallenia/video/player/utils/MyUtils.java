package rallenia.video.player.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import rallenia.video.player.MainActivity_rallenia;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Preference, time formatting and restart helpers shared by the screens.
 */
public class MyUtils {

    public static int getGlobalPrefInt(Context ctx, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
    }

    public static void setGlobalPrefInt(Context ctx, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
    }

    /**
     * Seconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String secondsToString(long seconds) {
        // For example, 3725 gives h=1, m=2, s=5, which is "1:02:05", and 59 gives "0:59". Minutes
        // are padded only when hours are shown.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * A media-store date, in seconds since the epoch, as a short date.
     */
    public static String convertDateToString(long seconds) {
        // The date is formatted in the device's default locale and time zone.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(seconds * 1000L));
    }

    /**
     * Starts the main screen afresh in a new task, so every screen reads the settings again.
     */
    public static void restartApplication(Context ctx) {
        // NEW_TASK lets a non-activity context start this. CLEAR_TASK finishes the screens already
        // in the task.
        ctx.startActivity(new Intent(ctx, MainActivity_rallenia.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
