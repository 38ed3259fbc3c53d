/*
 * Shows one category: the Track passed under EXTRA_TRACK supplies the title text and the id for
 * the MediaByCategory fragment, and tapping the title image closes the screen.
 */
package rallenia.video.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rallenia.video.player.fragment.MediaByCategory;
import rallenia.video.player.model.Track;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleText;
	private ImageView mImageTitle;
	private Intent mIntent;
	private Track mTrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_window);

		mIntent = getIntent();

		// The intent must carry this extra; if it is absent, mTrack is null and setting the title
		// fails.
		mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");

		mTitleText = (TextView) findViewById(R.id.title);
		mImageTitle = (ImageView) findViewById(R.id.titleImage);
		
		mImageTitle.setOnClickListener(this);
		mTitleText.setText(mTrack.getName());

		changePage(MediaByCategory.newInstance(mTrack.getId()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleImage:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Overrides the base version to place fragments in R.id.main, the container this layout uses,
	 * instead of R.id.container.
	 */
	protected void changePage(final Fragment fragment) {
		if (fragment != null) {
			final FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.main, fragment).commit();
		}
	}

}
