/*
 * Shows a five-star rating dialog that describes the chosen rating, records events through eventer
 * and routes the user onward on submit. onCreate injects, styles the window and inflates the
 * layout. It then loads the five rating strings before wiring the views, because the rating
 * listener reads those strings. A submitted 5 opens a thank-you screen, while 1 to 4 opens the
 * feedback activity with the rating. Either way this dialog finishes with RESULT_OK; cancel
 * finishes with RESULT_CANCELED.
 */
package com.meltelio.android.common.starrating;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.R;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.utils.FontUtils;

import java.util.Arrays;
import java.util.List;

public class InternalStarRatingDialog extends BaseTrackedActivity {

	private RatingBar starRating;
	private TextView ratingDescription;
	private List<String> ratingStrings;
	private Button ratingSubmitButton;
	private Button ratingCancelButton;

	@Override
	protected String baseNameForAnalytics() {
		return "internal_star_rating_dialog";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    DaggerInjector.inject(this);

		// Window features have to be requested before content is set, and the theme before
		// super.onCreate and inflation; the Holo dialog theme is applied only above API 10, where
		// Holo exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			setTheme(android.R.style.Theme_Holo_Dialog);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.internal_star_rating_dialog);
		initStrings();
		initView();
	}

	private void initStrings() {
		List<Integer> ratingStringIds = Arrays.asList(
				R.string.internal_star_rating_star_rate_1,
				R.string.internal_star_rating_star_rate_2,
				R.string.internal_star_rating_star_rate_3,
				R.string.internal_star_rating_star_rate_4,
				R.string.internal_star_rating_star_rate_5);
		// Lists.transform returns a lazy view, so getString runs on every get; index 0 holds the
		// one-star text and index 4 the five-star text.
		ratingStrings = Lists.transform(
				ratingStringIds, new Function<Integer, String>() {
					@Override public String apply(Integer id) {
						return getString(id);
					}
				});
	}

	private void initView() {
		FontUtils.setFontForChildren(findViewById(R.id.star_rating_dialog),
				FontUtils.Font.ROBOTO_LIGHT);
		FontUtils.setFontForChildren(findViewById(R.id.rating_cancel_btn), FontUtils.Font.ROBOTO_REGULAR);
		FontUtils.setFontForChildren(findViewById(R.id.rating_submit_btn), FontUtils.Font.ROBOTO_REGULAR);

		TextView message = (TextView) getView(R.id.dialog_message);
		message.setText(message.getText().toString()
				.replace("[[appname]]", AppConsts.getInstance().getAppName()));

		ratingDescription = (TextView) getView(R.id.rating_description);
		starRating = (RatingBar) findViewById(R.id.star_rating);
		starRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The float rating is truncated, e.g. 3.5 becomes 3. Submit is enabled on any
				// change, even a change back to 0, which onSend then rejects.
				setRatingDescription((int)rating);
				ratingSubmitButton.setEnabled(true);
			}
		});

		ratingSubmitButton = (Button) findViewById(R.id.rating_submit_btn);
		ratingSubmitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onSend();
			}
		});

		ratingCancelButton = (Button) findViewById(R.id.rating_cancel_btn);
		ratingCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onCancel();
			}
		});
	}

	private void onSend() {
        int rating = (int) starRating.getRating();

        // Zero means no star was chosen; a toast asks for one and the dialog stays open.
        if (rating <= 0) {
			Toast.makeText(InternalStarRatingDialog.this,
					R.string.internal_star_rating_please_select_rating, Toast.LENGTH_LONG).show();
        } else {
        	eventer.addEvent("internal_star_rating_sent", ImmutableMap.<String, Object> of(
        			"star_rating", rating));

			// Example: 5 stars goes to the thank-you screen, and 3 stars goes to the feedback form
			// carrying 3.
			if (rating >= 5) {
				showThankYouDialog();
			} else {
				showFeedbackDialog(rating);
			}
            InternalStarRatingDialog.this.setResult(RESULT_OK);
            finish();
        }
	}

	private void showFeedbackDialog(int rating) {
		Intent ratingReport =
				new Intent(InternalStarRatingDialog.this, InternalStarRatingFeedbackActivity.class).
						putExtra(InternalStarRatingFeedbackActivity.EXTRA_STAR_RATING, rating);
		startActivity(ratingReport);
		eventer.addEvent("internal_star_rating_feedback_shown");
	}

	private void showThankYouDialog() {
		startActivity(new Intent(getApplicationContext(), InternalStarRatingThankYouDialog.class));
	}

	private void onCancel() {
		eventer.addEvent("internal_star_rating_canceled");
		InternalStarRatingDialog.this.setResult(RESULT_CANCELED);
		finish();
	}

	private void setRatingDescription(int rating) {
		if (rating <= 0) {
			ratingDescription.setText("");
			return;
		}
		// Ratings 1 to 5 map to indices 0 to 4, e.g. 3 stars shows the third string; a rating of 0
		// or less has already cleared the text and logged no event.
		int ratingIndex = rating - 1;
		Preconditions.checkPositionIndex(ratingIndex, ratingStrings.size(), "Invalid star rating");
		ratingDescription.setText(ratingStrings.get(ratingIndex));
		eventer.addEvent("internal_star_rating_changed", ImmutableMap.<String, Object> of(
				"rating", rating));
	}
}
