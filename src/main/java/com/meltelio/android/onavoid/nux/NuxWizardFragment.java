/*
 * Runs the data-plan setup wizard as a WizardFragment. onSetup reads the edit-mode extra from the
 * hosting activity's intent and picks the steps: either those of the given edit state or the four
 * default plan steps. While resumed, the fragment listens on the bus for the data-plan builder
 * event. Each time a step changes or is attached, it refreshes the title, back button, progress
 * indicator and button listeners. onWizardComplete may save the built plan and sets the activity
 * result, then either relaunches NuxActivity for contact info or finishes with an analytics event.
 */
package com.meltelio.android.onavoid.nux;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.gui.views.ProgressIndicator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.codepond.wizardroid.WizardFlow;
import org.codepond.wizardroid.WizardFragment;
import org.codepond.wizardroid.WizardStep;

@SuppressWarnings({"CastToConcreteClass", "ClassWithTooManyMethods"})
public class NuxWizardFragment extends WizardFragment {
    protected ViewUtil viewUtil;

    @Inject EagerEventer eventer;
    @Inject Bus bus;
    @Inject DataPlanProvider dataPlanProvider;
    @Inject RegisterEmail.Helper emailHelper;

    protected Optional<ImageButton> backButton;
    protected Optional<ProgressIndicator> progressIndicator;

    private DataPlan.Builder builder;
    private boolean isUpdatingExistingDataPlan = false;
    private boolean isOnlyContactInfo = false;

    // Injection runs in the constructor, so bus and the other fields are set before any lifecycle
    // callback uses them.
    public NuxWizardFragment() {
        DaggerInjector.inject(this);
    }

    // Events arrive only between onResume and onPause, while the fragment is registered;
    // onWizardComplete builds from the latest builder received here.
    @Subscribe
    public void onDataPlanBuilderAvailable(NuxDataPlanProvider.DataPlanBuilderAvailableEvent event) {
        builder = event.builder;
    }

    @Override
    public WizardFlow onSetup() {
        WizardFlow.Builder flowBuilder = new WizardFlow.Builder();
        Optional<NuxActivity.DataPlanEditState> dataPlanEditState;
        // A missing extra yields absent, which selects the new-plan flow in the else branch.
        dataPlanEditState = Optional.fromNullable((NuxActivity.DataPlanEditState)
                getActivity().getIntent().getSerializableExtra(NuxActivity.EXTRA_EDIT_MODE));
        isUpdatingExistingDataPlan = dataPlanEditState.isPresent();
        if (isUpdatingExistingDataPlan) {
            // The flag stops onWizardComplete from launching the contact step again once the
            // contact-only flow finishes.
            isOnlyContactInfo = dataPlanEditState.get().equals(NuxActivity.DataPlanEditState.EditContactInfo);
            for (Class<? extends WizardStep> step : dataPlanEditState.get().getSteps()) {
                flowBuilder.addStep(step);
            }
        } else {
            flowBuilder.addStep(SetDataPlanType.class)
                    .addStep(SetDataPlanDetails.class)
                    .addStep(SetDataPlanCycle.class)
                    .addStep(SetPreviouslyUsedData.class);
        }

        return flowBuilder.create();
    }

    // True only when the device has at least one account and no email is stored; for example, two
    // accounts and a stored email give false.
    private boolean shouldDisplayContactInfoStep() {
        return (AccountManager.get(getActivity()).getAccounts().length > 0) &&
                (!emailHelper.email().isPresent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wizardLayout = inflater.inflate(R.layout.nux_screen_wizard, container, false);

        // viewUtil must be created before initBackButton and the later updateUI lookups, which all
        // read views through it.
        viewUtil = ViewUtil.create(wizardLayout);

        initBackButton();

        return wizardLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so bus events are delivered only
        // while the fragment is resumed.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onStepChanged() {
        updateUI(getCurrentNuxStep());
    }

    @Override
    public void onStepAttached() {
        updateUI(getCurrentNuxStep());
    }

    @Override
    public void onWizardComplete() {
        final Activity activity = getActivity();
        // The extra defaults to false, so an intent without it produces RESULT_CANCELED and
        // nothing is saved.
        if (activity.getIntent().getBooleanExtra(NuxActivity.EXTRA_SAVE_PLAN, false)) {
            DataPlan dataPlan = builder.setIsDefaultPlan(false).build();
            dataPlanProvider.saveDomesticDataPlanToDiskAndNotifyListeners(dataPlan);
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }

        // For example, a new-plan flow on a device with accounts and no stored email starts
        // NuxActivity in EditContactInfo mode with request code 1; this activity is then finished
        // in onActivityResult rather than here.
        if (!isOnlyContactInfo && shouldDisplayContactInfoStep()) {
            Intent contactIntent = new Intent(getActivity(), NuxActivity.class)
                    .putExtra(NuxActivity.EXTRA_EDIT_MODE, NuxActivity.DataPlanEditState.EditContactInfo);
            startActivityForResult(contactIntent, 1);
        } else {
            activity.finish();
            // The edit flow only logs an event, while the first-run flow also opens the thank-you
            // screen.
            if (isUpdatingExistingDataPlan) {
                eventer.addEvent("data_plan_edit_complete");
            } else {
                startActivity(new Intent(getActivity(), NuxThankYouActivity.class));
                eventer.addEvent("nux_wizard_complete");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finish only after the user has finished with the email step.
        if (requestCode == 1){
            getActivity().finish();
        }
    }

    public void updateUI(NuxStepBase step) {
        // Skips the refresh until the wizard exists and a current step is available.
        if (wizard != null && step != null) {
            updateBackButton();
            initTitle(step.getScreenTitle());
            initProgressIndicator(wizard.getStepCount(), wizard.getCurrentStepPosition());
            initButtons(step);
        }
    }

    private NuxStepBase getCurrentNuxStep() {
        // The cast assumes every step in the flow extends NuxStepBase.
        return (NuxStepBase) wizard.getCurrentStep();
    };

    private void initBackButton() {
        backButton = viewUtil.getViewOptional(R.id.back_button);
        if (backButton.isPresent()) {
            backButton.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    wizard.goBack();
                }
            });
        }
    }

    private void updateBackButton() {
        if (backButton.isPresent()) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on
            // the first step.
            backButton.get().setVisibility(wizard.isFirstStep() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void initTitle(final String text) {
        final TextView title = (TextView) viewUtil.getView(R.id.title);
        title.setText(text);
    }

    private void initProgressIndicator(int stepCount, int currentStepPosition) {
        // The view is looked up again on every update, and the indicator is set only when the
        // layout contains it.
        progressIndicator = viewUtil.getViewOptional(R.id.progress_indicator);
        if (progressIndicator.isPresent()) {
            progressIndicator.get().setStepCount(stepCount);
            progressIndicator.get().setStepPosition(currentStepPosition);
        }
    }

    // Listeners are attached again on each update, and each one is bound to the step passed in, so
    // clicks reach the step that is currently shown.
    protected void initButtons(final NuxStepBase step) {
        step.attachOnClickListenerToOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step.onOkClicked(wizard);
            }
        });

        step.attachOnClickListenerToSkipButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step.onSkipClicked(wizard);

            }
        });
    }
}
