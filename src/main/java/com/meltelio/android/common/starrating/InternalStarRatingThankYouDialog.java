package com.meltelio.android.common.starrating;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.meltelio.android.common.R;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.utils.FontUtils;

/**
 * Shown after a five-star rating: thanks the user and offers to rate the app on Google Play.
 */
public class InternalStarRatingThankYouDialog extends BaseTrackedActivity {

	@Override
	protected String baseNameForAnalytics() {
		// The name BaseTrackedActivity reports this screen under.
		return "internal_star_rating_thank_you_dialog";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As in InternalStarRatingDialog, the window feature and theme come before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Holo exists only from API 11; on older devices the default theme stays.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			setTheme(android.R.style.Theme_Holo_Dialog);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_star_rating_thank_you_dialog);

		FontUtils.setFontForChildren(findViewById(R.id.star_rating_thank_you_dialog), FontUtils.Font.ROBOTO_LIGHT);
		findViewById(R.id.thank_you_submit_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Recorded before startActivity and finish, while the activity is still running.
				eventer.addEvent("internal_star_rating_thank_you_rate");
				// The store page is the configured URL plus this package name; finish follows so
				// the dialog does not stay under the store.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.google_play_url) + getPackageName())));
				finish();
			}
		});
		findViewById(R.id.thank_you_cancel_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				eventer.addEvent("internal_star_rating_thank_you_canceled");
				finish();
			}
		});
	}
}
