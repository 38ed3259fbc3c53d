/*
 * Settings screen that hosts a preference fragment built from the settings XML. Each change
 * listener copies the new value into the matching BaseActivity static field, so open screens see
 * it at once without rereading preferences. Layout, sleep and portrait changes also set a shared
 * static restart flag, and the activity's onDestroy restarts the app when that flag is set. The
 * share and rate entries start external intents built from the package name.
 */
package rallenia.video.player.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import rallenia.video.player.BaseActivity;
import rallenia.video.player.R;
import rallenia.video.player.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // Action bar styling happens before super.onCreate. The title view is found through the
        // framework's "action_bar_title" id; if it is absent, findViewById returns null and the
        // exception is swallowed, so the background is still applied but the title keeps its
        // default color.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
                TextView abTitle = (TextView) findViewById(titleId);
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
                abTitle.setTextColor(Color.BLACK);
            } catch (Exception ignored) {
            }
        }
        super.onCreate(savedInstanceState);
        // Placing the fragment in android.R.id.content lets it fill the whole activity without a
        // layout file of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        protected static final String TAG = "MySettings";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
            final ListPreference layout = (ListPreference) findPreference("layout");
            // The stored value doubles as an index into entries_layout: a saved value of "1" shows
            // entries_layout[1]. A value outside the array's range throws here.
            layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);
            layout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The chosen entry value arrives as a string and is parsed once, then used
                    // both as the new BaseActivity.sLayout and as the summary index.
                    Integer val = Integer.valueOf(newValue.toString());
                    // Unlike the sleep and portrait listeners, nothing is compared with the
                    // current value, so every accepted layout selection requests a restart.
                    isRestartApp = true;
                    BaseActivity.sLayout = val;
                    layout.setSummary(entries_layout[val]);
                    // Returning true lets the preference save the new value.
                    return true;
                }
            });

            CheckBoxPreference sleep_mode = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleep_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    // A restart is requested only when the flag actually changes, for example
                    // false to true; re-saving the current value leaves the restart flag as it
                    // was.
                    if (BaseActivity.isSleepMode != result) {
                        isRestartApp = true;
                    }
                    BaseActivity.isSleepMode = result;
                    return true;
                }
            });

            CheckBoxPreference switch_to_next_video = (CheckBoxPreference) findPreference("switch_to_next_video");
            switch_to_next_video.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    // Takes effect through the static field alone; no restart is requested for
                    // this setting.
                    BaseActivity.isSwitchNextVideo = result;
                    return true;
                }
            });

            CheckBoxPreference portrait_mode = (CheckBoxPreference) findPreference("portrait_mode_off");
            portrait_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    if (BaseActivity.isPortraitMode != result) {
                        isRestartApp = true;
                    }
                    BaseActivity.isPortraitMode = result;
                    return true;
                }
            });

            CheckBoxPreference main_video_viewer = (CheckBoxPreference) findPreference("main_video_viewer");
            main_video_viewer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    // Like switch-to-next, this setting needs no restart; readers of
                    // BaseActivity.isBuiltInVideoViewer see the new value immediately.
                    BaseActivity.isBuiltInVideoViewer = result;
                    return true;
                }
            });
            Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
            // The span covers the summary from index 0 to its full length, so the whole text is
            // drawn in white.
            summary.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summary.length(), 0);
            main_video_viewer.setSummary(summary);

            Preference share_app = findPreference("share_app");
            share_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                    // The shared text is a store page address followed by this app's package name,
                    // read at click time from the hosting activity.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.settings_share_app)));
                    // Returning false tells the preference the click was not consumed, so its
                    // default click handling still runs after the chooser starts.
                    return false;
                }
            });

            Preference rate_app = findPreference("rate_app");
            rate_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    String url = "https://market.android.com/details?id=" + getActivity().getPackageName();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    return false;
                }
            });
        }
    }

    /**
     * Static so the listeners in the static nested fragment can set it and this activity can read
     * it in onDestroy.
     */
    private static boolean isRestartApp = false;

    public void onDestroy() {
        super.onDestroy();
        // Restarting only when the screen is destroyed means every restart-worthy change made
        // during one visit is applied together.
        if (isRestartApp) MyUtils.restartApplication(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives here; finish leads to onDestroy and a
            // possible restart.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
