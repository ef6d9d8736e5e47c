/*
 * Lets the user turn the data usage warning on or off and set its threshold, backed by
 * settingsProvider. attachView wires each radio image and its row to selectWarning or
 * selectNoWarning, fills the amount field from the stored threshold and selects the stored on or
 * off state. mSelectedValue holds the current choice. On the right button it decides whether the
 * toggle is stored as off, or the parsed threshold and the toggle as on, and the choice is
 * returned as a result extra.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.meltelio.android.common.gui.RangeCheckingTextWatcher;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.SettingsProvider;

import javax.inject.Inject;

public class SetDataUsageThresholdDialog extends DialogBase {
  public static final String RESULT_WARNING_ENABLED = "warning_enabled";

  @Inject
  SettingsProvider settingsProvider;

  private ImageView[] mRadioButtons;
  private EditText mEdit;
  /**
   * 0 means no warning, 1 means warning; written only by selectNoWarning and selectWarning.
   */
  private int mSelectedValue;

  @Override
  protected String baseNameForAnalytics() {
    return "setdatausagethresholddialog";
  }

  @Override
  protected String getDialogTitle() {
    return getString(R.string.data_usage_threshold);
  }

  @Override
  protected int getIcon() {
    return R.drawable.notifications_icon;
  }

  @Override
  protected void attachView(ViewGroup container, LayoutInflater inflater) {
    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_set_data_usage_threshold,
        container);

    FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

    mRadioButtons = new ImageView[2];
    mRadioButtons[0] = ((ImageView) view.findViewById(R.id.radio_no_warning));
    mRadioButtons[0].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectNoWarning();
      }
    });
    // The whole row, not just the radio image, selects the option.
    findViewById(R.id.no_warning_line).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectNoWarning();
      }
    });
    mRadioButtons[1] = ((ImageView) view.findViewById(R.id.radio_warning));
    mRadioButtons[1].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectWarning();
      }
    });
    findViewById(R.id.warning_line).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectWarning();
      }
    });

    mEdit = (EditText) view.findViewById(R.id.amount_edit);
    mEdit.setText(String.valueOf(settingsProvider.warnThreshold().get()));

    // The watcher is given the range 0 to 100 and a callback that selects the warning option. It
    // is added after setText, so filling in the stored value does not trigger it.
    mEdit.addTextChangedListener(new RangeCheckingTextWatcher(mEdit, 0.0f, 100.0f, new Runnable() {
      @Override
      public void run() {
        selectWarning();
      }
    }));
    // The stored toggle decides the initial selection.
    if (settingsProvider.getBooleanOption(SettingsProvider.Setting.DataThresholdNotification)
        .get()) {
      selectWarning();
    } else {
      selectNoWarning();
    }
  }

  @Override
  protected String getLeftButtonText() {
    return getString(R.string.cancel);
  }

  @Override
  protected String getRightButtonText() {
    return getString(R.string.set);
  }

  @Override
  protected void onButtonClick(int id) {
    // The result is set with RESULT_OK for either button, but only the right button adds the
    // warning_enabled extra.
    Intent data = new Intent();

    if (R.id.right == id) {
      if (mSelectedValue == 0) {
        data.putExtra(RESULT_WARNING_ENABLED, false);
        settingsProvider.getBooleanOption(SettingsProvider.Setting.DataThresholdNotification)
            .set(false);
      } else {
        data.putExtra(RESULT_WARNING_ENABLED, true);
        // The extra is already true before parsing; a non-integer entry such as "12.5" shows a
        // toast and stores neither the threshold nor the toggle.
        try {
          Integer threshold = Integer.parseInt(mEdit.getText().toString());
          settingsProvider.warnThreshold().set(threshold);
          settingsProvider.getBooleanOption(SettingsProvider.Setting.DataThresholdNotification)
              .set(true);
        } catch (NumberFormatException e) {
          Toast.makeText(this, R.string.data_usage_threshold_dialog_bad_threshold_format,
              Toast.LENGTH_SHORT).show();
        }
      }
    }

    setResult(RESULT_OK, data);
  }

  /**
   * Both images are set each time, so exactly one radio appears on.
   */
  private void selectWarning() {
    mRadioButtons[1].setImageResource(R.drawable.radio_on);
    mRadioButtons[0].setImageResource(R.drawable.radio_off);
    mSelectedValue = 1;
  }

  private void selectNoWarning() {
    mRadioButtons[0].setImageResource(R.drawable.radio_on);
    mRadioButtons[1].setImageResource(R.drawable.radio_off);
    mSelectedValue = 0;
  }
}
