/*
 * Holds shared string keys for intent extras, fragment arguments and preferences, plus request
 * codes and a broadcast action name. EXTRA_ID carries a bucket name string for MediaByCategory but
 * an int position for VideosBySort, so each reader must use the matching getter.
 */
package rallenia.video.player.model;

import android.annotation.SuppressLint;

@SuppressLint("CommitPrefEdits")
public class Constant {
    public static final String ACTION_UPDATE_MAIN_FAVORITE = "ACTION_UPDATE_MAIN_FAVORITE";
    /**
     * Request codes only need to differ from each other so results can be told apart.
     */
    public static final int REQUEST_MOVE_TO_PLAYLIST = 20;
    public static final int REQUEST_VOICE_SEARCH = 10;
    public static final String EXTRA_IS_FAVORITE = "EXTRA_IS_FAVORITE";
    public static final String EXTRA_TRACK = "EXTRA_TRACK";
    public static final String EXTRA_PLAYLIST_ID = "EXTRA_PLAYLIST_ID";
    public static final String EXTRA_PLAYLIST_NAME = "EXTRA_PLAYLIST_NAME";
    public static final String EXTRA_QUERY = "EXTRA_QUERY";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
	public static final String EXTRA_ALBUM_TITLE = "EXTRA_ALBUM_TITLE";
    public static final String EXTRA_ID = "EXTRA_ID";
	public static final String EXTRA_IS_FROM_PLAYER = "EXTRA_IS_FROM_PLAYER";
	public static final String EXTRA_FROM_LAST_VIEW = "EXTRA_FROM_LAST_VIEW";
	public static final String EXTRA_VIDEOS = "EXTRA_VIDEOS";

	public static String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
    public static String PREF_LAST_OPEN_PAGE = "PREF_LAST_OPSEN_PAGE";

}
