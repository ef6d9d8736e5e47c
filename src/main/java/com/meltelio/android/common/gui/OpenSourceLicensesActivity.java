/*
 * Activity that shows the third-party notices raw resource in a TextViewerFragment and closes when
 * the OK button is tapped; its analytics events use the base name "oss_licenses".
 */
package com.meltelio.android.common.gui;

import android.os.Bundle;
import android.view.View;

import com.meltelio.android.common.R;

public class OpenSourceLicensesActivity extends BaseTrackedActivity {

	@Override
	protected String baseNameForAnalytics() {
		return "oss_licenses";
	}

    @Override
	protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_source_licenses);
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it and adding again would stack a second copy.
		if (savedInstanceState == null) {
			final TextViewerFragment textFragment = TextViewerFragment.newInstanceWithRawResourceAndId(R.raw.meltelio_android_third_party_notices, "oss_licenses");
			getSupportFragmentManager().beginTransaction().add(R.id.text_placeholder, textFragment).commit();
		}

		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
	}
}
