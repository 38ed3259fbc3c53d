/*
 * Base activity whose onCreate applies process-wide display settings held in static fields:
 * portrait lock, keep-screen-on, resize-on-keyboard input mode and a hidden action bar. The fields
 * are read once in onCreate, so changing a flag affects only activities created afterwards.
 * changePage swaps a fragment into R.id.container and ignores null.
 */
package rallenia.video.player;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {
	
    /**
     * Static and volatile, so every activity and thread sees the latest value; only the portrait
     * and sleep flags are read here.
     */
    public volatile static int sSortOrder = 0;
    public volatile static int sLayout = 0;
    public volatile static boolean isSleepMode = false;
    public volatile static boolean isSwitchNextVideo = false;
    public volatile static boolean isBuiltInVideoViewer = false;
    public volatile static boolean isPortraitMode = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(isPortraitMode) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		if(isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		ActionBar ab = getActionBar();
		if(ab != null) {
			ab.hide();
		}
	}

	protected void changePage(final Fragment fragment) {
		if (fragment != null) {
			final FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

}
