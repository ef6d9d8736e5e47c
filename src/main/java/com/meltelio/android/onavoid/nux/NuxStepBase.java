package com.meltelio.android.onavoid.nux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.RangeCheckingTextWatcher;
import com.meltelio.android.common.gui.views.NumberPicker;
import com.meltelio.android.common.storage.BaseEventer;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.squareup.otto.Bus;

import java.math.BigDecimal;
import java.util.Map;

import javax.inject.Inject;

import org.codepond.wizardroid.Wizard;
import org.codepond.wizardroid.WizardStep;

/**
 * Common frame for wizard steps. Each step's content is wrapped in a shared container with OK and
 * skip buttons. Every analytics event the step sends is tagged with is_during_nux.
 */
public abstract class NuxStepBase extends WizardStep {

    public static final String EXTRA_USE_SKIP = "use_skip";

    /**
     * Kept apart from the button so the enabled state can be set before okButton exists and
     * applied later.
     */
    private boolean okButtonEnabled = true;

    private ViewUtil viewUtil;

    protected Button okButton;
    protected Button skipButton;

    @Inject EagerEventer eventer;
    @Inject protected Bus bus;

    protected DataPlan.Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so eventer and bus are set before any inherited
        // lifecycle code runs.
        DaggerInjector.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the default layout and set up the container ViewGroup.
        final View screen = inflater.inflate(R.layout.nux_screen_container, container, false);
        final ViewGroup vg = (ViewGroup) ViewUtil.getView(screen, R.id.container);
        // This screen's content can be supplied here.
        initContentView(inflater, vg);
        // Create the ViewUtil.
        viewUtil = ViewUtil.create(screen);
        // Initialize the buttons.
        initButtons();
        return screen;
    }

    @Override
    public void onExit(int exitCode) {
        // Registration follows onEnter and onExit, so a step receives bus events only while it is
        // the current step.
        bus.unregister(this);
        // Exit code 1 means the user went back.
        if (exitCode == 1) {
            sendEvent(baseNameForAnalytics() + "_back");
        }
    }

    @Override
    public void onEnter() {
        bus.register(this);
        sendEvent(baseNameForAnalytics() + "_page");
    }

    public void onSkipClicked(Wizard wizard) {
        wizard.finish();
    }

    public void onOkClicked(Wizard wizard) {
        wizard.goNext();
    }

    protected boolean isEditingExistingDataPlan() {
        // The extra's presence alone counts, whatever its value.
        return getActivity().getIntent().hasExtra(NuxActivity.EXTRA_EDIT_MODE);
    }

    protected boolean isDuringNux() {
        // Defaults to false when the extra is absent.
        return getActivity().getIntent().getBooleanExtra(NuxActivity.EXTRA_IS_DURING_NUX, false);
    }

    /**
     * Override this in a subclass in order to provide the title of the screen.
     */
    public abstract String getScreenTitle();

    /**
     * Override this method in order to initialize
     * the main content of this screen.
     *
     * NOTE: the returned view isn't actually used, but you can keep a reference to
     * it if it is useful somewhere else.
     *
     * A {@link com.meltelio.android.common.utils.ViewUtil} won't be created prior to the call to this method.
     *
     * @param inflater the screen's inflater
     * @param container the container for the content (inflate into this as root)
     */
    protected abstract View initContentView(LayoutInflater inflater, ViewGroup container);

    private void initButtons() {
        okButton = (Button) viewUtil.getView(R.id.ok_button);
        skipButton = (Button) viewUtil.getView(R.id.skip_button);

        // Null listeners still install a handler, so OK and skip clicks are always logged. Calling
        // these again replaces the handler.
        attachOnClickListenerToOkButton(null);
        attachOnClickListenerToSkipButton(null);

        // Applies any enabled state that was set before the buttons existed.
        updateButtons();
    }

    public abstract String baseNameForAnalytics();

    public void disableOkButton() {
        setOkButtonEnabled(false);
    }

    public void enableOkButton() {
        setOkButtonEnabled(true);
    }

    public void setOkButtonEnabled(boolean val) {
        okButtonEnabled = val;
        updateButtons();
    }

    private void updateButtons() {
        if (okButton != null) {
            okButton.setEnabled(okButtonEnabled);
        }
    }

    public void hideSkipButton() {
        // Call only after onCreateView, because viewUtil and skipButton are null before then.
        final LinearLayout ll = (LinearLayout) viewUtil.getView(R.id.buttons_container);
        skipButton.setVisibility(View.GONE);
        viewUtil.getView(R.id.skip_separator).setVisibility(View.GONE);
        // The weight sums here and in showSkipButton must stay in step with the child weights in
        // the buttons_container layout.
        ll.setWeightSum(2);
    }

    public void showSkipButton() {
        final LinearLayout ll = (LinearLayout) viewUtil.getView(R.id.buttons_container);
        skipButton.setVisibility(View.VISIBLE);
        viewUtil.getView(R.id.skip_separator).setVisibility(View.VISIBLE);
        ll.setWeightSum(5);
    }

    public void attachOnClickListenerToOkButton(final View.OnClickListener listener) {
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    // The event is sent after the caller's listener runs, and also when no
                    // listener is given.
                    sendOkEvent();
                }
            });
        }
    }

    public void attachOnClickListenerToSkipButton(final View.OnClickListener listener) {
        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    sendSkipEvent();
                }
            });
        }
    }

    protected void sendOkEvent() {
        sendEvent(baseNameForAnalytics() + "_ok", getOkEventExtras());
    }

    protected void sendSkipEvent() {
        sendEvent(baseNameForAnalytics() + "_skip");
    }

    protected final void sendEvent(String event) {
        sendEvent(event, BaseEventer.EMPTY_EXTRA);
    }

    protected final void sendEvent(String event, Map<String, ?> extra) {
        // is_during_nux is put first. An extra with the same key would make
        // ImmutableMap.Builder.build throw.
        eventer.addEvent(event,
                ImmutableMap.<String, Object>builder()
                        .put("is_during_nux", isDuringNux())
                        .putAll(extra)
                        .build());
    }

    protected Map<String, ?> getOkEventExtras() {
        return BaseEventer.EMPTY_EXTRA;
    }

    /**
     * Sets up an amount field and its MB/GB picker: the picker starts at GB for 1 GB or more, the
     * field shows the given amount in that unit, and entries are kept within 0 to 10000.
     */
    protected void initAmountViews(EditText amountText, NumberPicker unitPicker, Optional<Long> bytes) {
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);
        unitPicker.setDisplayedValues(new SizeFormatter(getResources()).getMbGbOptions());
        if (bytes.isPresent()) {
            final boolean useGb = bytes.get() >= DataPlan.GB;
            unitPicker.setValue(useGb ? 1 : 0);
            amountText.setText(new BigDecimal(Float.toString(bytes.get() / (float) (useGb ? DataPlan.GB : DataPlan.MB)))
                    .stripTrailingZeros().toPlainString());
        }
        amountText.addTextChangedListener(new RangeCheckingTextWatcher(amountText, 0, 10000));
    }

    /**
     * The entered amount in bytes, or absent when the field holds no number.
     */
    protected Optional<Long> getEnteredBytes(EditText amountText, NumberPicker unitPicker) {
        final Optional<Float> value = GUIUtils.parseFloat(GUIUtils.extractTextFromTextView(amountText));
        return value.isPresent()
                ? Optional.of((long) (value.get() * (unitPicker.getValue() == 1 ? DataPlan.GB : DataPlan.MB)))
                : Optional.<Long>absent();
    }
}
