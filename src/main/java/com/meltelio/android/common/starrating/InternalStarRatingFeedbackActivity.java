/*
 * Collects free-text feedback after a low star rating, reusing the bug report layout. onCreate
 * injects the eventer and executor before super.onCreate and then builds the views. setupView
 * wires the send button before attaching the text watcher, which reads that button. On send, the
 * text and the rating from the launching intent are recorded on the executor. The thank-you screen
 * then starts, and the activity finishes with RESULT_OK without waiting for that task.
 */
package com.meltelio.android.common.starrating;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.R;
import com.meltelio.android.common.bugreporter.BugReportThankYouActivity;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.StyledStringBuilder;
import com.meltelio.android.common.utils.URLSpanUnstyled;

import javax.inject.Inject;

public class InternalStarRatingFeedbackActivity extends BaseTrackedActivity {
	/**
	 * Intent extra key for the rating; the star dialog puts 1 to 4 here, and a missing extra reads
	 * as 0.
	 */
	public static final String EXTRA_STAR_RATING = "star_rating";

	@Inject EagerEventer eagerEventer;
	@Inject ListeningExecutorService executorService;

	private View sendButton;
	private View backButton;
	private EditText feedbackDescription;

	@Override
	protected String baseNameForAnalytics() {
		return "internal_star_rating_feedback";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    DaggerInjector.inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bug_report_activity);
		setupView();
	}

	@Override
	public void onBackPressed() {
		// Pops one fragment back-stack entry if there is one; back finishes the activity only when
		// the stack is empty, and unlike the up button it logs no cancel event.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
		}
	}

	private void setupView() {
		FontUtils.setFontForChildren(findViewById(R.id.bug_report_screen), FontUtils.Font.ROBOTO_LIGHT);

		setupDataPolicyLink();
		setupSendButton();
		setupBackButton();

		feedbackDescription = (EditText) getView(R.id.bug_description);
		feedbackDescription.setHint(R.string.internal_star_rating_feedback_placeholder);
		feedbackDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps send enabled only while the box holds at least one character.
				sendButton.setEnabled(s.length() > 0);
			}
		});
		// Sets the starting state, since the watcher fires only on later edits; an empty box
		// starts with send disabled.
		sendButton.setEnabled(feedbackDescription.getText().length() > 0);
	}

	private void setupDataPolicyLink() {
		// Add link to privacy policy in explanation.
		TextView explanation = (TextView) getView(R.id.explanation);
		// Swaps the [[data_use_policy]] token for the localized policy label, spanned as a link to
		// the privacy URL; the movement method is what makes the link respond to taps.
		StyledStringBuilder ss = new StyledStringBuilder(getResources())
				.append(explanation.getText())
				.replaceToken("[[data_use_policy]]", getString(R.string.data_use_policy),
						new URLSpanUnstyled(AppConsts.getInstance().getPrivacyPolicyUrl()),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		explanation.setText(ss.toSpannableString());
		explanation.setLinkTextColor(getResources().getColor(R.color.holo_blue));
		explanation.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void setupSendButton() {
		sendButton = findViewById(R.id.send_btn);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onSend();
			}
		});
	}

	private void setupBackButton() {
		backButton = findViewById(R.id.up_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onCancel();
			}
		});
	}

	private void onCancel() {
		eventer.addEvent("internal_star_rating_feedback_canceled");
		finish();
	}

	private void onSend() {
		final String feedback = feedbackDescription.getText().toString();
		// Rechecks for an empty box even though send is disabled then, and shows a toast instead
		// of sending.
		if (Strings.isNullOrEmpty(feedback)) {
			Toast.makeText(getApplicationContext(), R.string.bug_report_please_enter_text,
					Toast.LENGTH_LONG).show();
		} else {
			final int rating = getIntent().getIntExtra(EXTRA_STAR_RATING, 0);
			// feedback and rating are final copies captured by the task, so later edits to the box
			// do not change what is recorded; this event goes through eagerEventer off the UI
			// thread, while cancel uses eventer.
			executorService.execute(new Runnable() {
				@Override public void run() {
					eagerEventer.addEvent("internal_star_rating_feedback_sent",
							ImmutableMap.<String, Object> of(
									"feedback", feedback,
									"star_rating", rating
							));
				}
			});
			startActivity(new Intent(this, BugReportThankYouActivity.class));
			setResult(RESULT_OK);
			finish();
		}
	}
}
