/*
 * Application subclass that prepares process-wide state for the rest of the app. Android calls
 * attachBaseContext first, which installs MultiDex, and then onCreate, which stores the static
 * instance, builds the shared image helper and copies saved preferences into BaseActivity's static
 * flags. It also keeps an in-memory favorites map from id to type that other code fills and
 * queries through the add, remove and lookup methods. A video volume value is read from and
 * written to the default preferences.
 */
package rallenia.video.player.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import rallenia.video.player.BaseActivity;
import rallenia.video.player.model.Constant;
import rallenia.video.player.model.Track;
import rallenia.video.player.utils.MyImageUtil;
import rallenia.video.player.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {

    private MyImageUtil mMyImageUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        initState();
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext because that comes before onCreate, so classes in secondary
        // dex files can be loaded before any other app code needs them.
        MultiDex.install(this);
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    /**
     * Defaults when nothing is saved: built-in viewer and switch-to-next are on, portrait and
     * sleep flags are off, layout is "0". The layout is stored as a string, so a non-numeric saved
     * value makes Integer.valueOf throw at startup.
     */
    private void initState() {
        // Set here and nowhere else in this class, so getInstance returns null until onCreate has
        // run.
        instance = this;
        mMyImageUtil = new MyImageUtil(this);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        BaseActivity.isBuiltInVideoViewer = pref.getBoolean("main_video_viewer", true);
        BaseActivity.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);
        BaseActivity.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
        BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);
        BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
        BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));
    }


    private static MyApp instance;

    public static MyApp getInstance() {

        return instance;
    }

    /**
     * Keys are track ids, and isFavoriteChannel looks up channel ids in the same keys; values are
     * the track type. ConcurrentHashMap rejects null keys and values, so adding a track with a
     * null id or type throws NullPointerException.
     */
    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, String> getFavoriteMap() {
        return mFavoriteMap;
    }

    public void addToFavoriteMap(Track track) {
        // putIfAbsent keeps the first type stored for an id; adding the same id again with another
        // type leaves the original value.
        mFavoriteMap.putIfAbsent(track.getId(), track.getType());
    }

    public void removeFromFavoriteMap(Track track) {
        mFavoriteMap.remove(track.getId());
    }

    public void removeFromFavoriteMap(String trackId) {
        // Concatenating with "" turns a null id into the string "null", so this call removes that
        // key instead of throwing.
        mFavoriteMap.remove("" + trackId);
    }

    public boolean isFavorite(Track track) {
        return mFavoriteMap.containsKey(track.getId());
    }

    public boolean isFavoriteChannel(String channelId) {
        return mFavoriteMap.containsKey(channelId);
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }

    public void addToFavoriteMap(String trackId, String type) {
        mFavoriteMap.putIfAbsent(trackId, type);
    }

    public int getPlayerVolumeVideo() {
        // Returns 100 if no volume was ever saved; the key must match the one used in
        // setPlayerVolumeVideo.
        return getPref(this).getInt("player_volum_video", 100);
    }

    private SharedPreferences getPref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void setPlayerVolumeVideo(int val) {
        // commit writes synchronously and blocks the calling thread until the value is stored.
        getPref(this).edit().putInt("player_volum_video", val).commit();
    }
}
