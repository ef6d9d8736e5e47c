/*
 * Builds a roaming plan with a preset data cap that applies per day, week or month. Three spinner
 * choices and two numeric fields feed setRoamingPlan, which pairs them with the local currency
 * code and hands them to a roaming setup adapter created for a monthly time frame. A valid entry
 * is saved and the screen finishes with RESULT_OK. Otherwise a dialog names the first invalid
 * field and the screen stays open.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.LocalCurrency;
import com.meltelio.android.onavoid.gui.adapter.RoamingSetupScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.RoamingSetupScreenAdapterInterface;

public class RoamingSetupScreenPresetActivity extends TrackedBaseActivity {
  private RoamingSetupScreenAdapterInterface mAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.roaming_setup_screen_preset_layout);

    mAdapter = new RoamingSetupScreenAdapter(getBaseContext(), TimeFrame.MONTHLY);

    View btn = findViewById(R.id.set_roaming_plan);
    GUIUtils.setButtonStates(btn, R.drawable.blue_button, R.drawable.old_blue_button_pressed);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setRoamingPlan();
      }
    });

    TextView currencyView = (TextView)findViewById(R.id.currency_view);
    if (currencyView != null) {
      currencyView.setText(LocalCurrency.getLocalCurrencySymbol(getBaseContext()));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PRESET_SCREEN,
        UiEventLogger.UiEvent.ENTERED_SCREEN);
  }

  @Override
  public void onPause() {
    super.onPause();
    UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PRESET_SCREEN,
        UiEventLogger.UiEvent.LEFT_SCREEN);
  }

  private void setRoamingPlan() {
    // DAILY is the fallback, so any spinner position outside 0 to 2 still yields a daily limit.
    PresetCapDataPlan.LimitType limitType = PresetCapDataPlan.LimitType.DAILY;
    Spinner limitSpinner = (Spinner)findViewById(R.id.limit_type);
    switch (limitSpinner.getSelectedItemPosition()) {
    case 0:
      limitType = PresetCapDataPlan.LimitType.DAILY;
      break;
    case 1:
      limitType = PresetCapDataPlan.LimitType.WEEKLY;
      break;
    case 2:
      limitType = PresetCapDataPlan.LimitType.MONTHLY;
      break;
    default:
      break;
    }

    Logger.i("limitType=" + limitType);

    EditText capEdit = (EditText)findViewById(R.id.data_cap);
    // The -1 sentinel survives a failed parse, such as a blank field or a decimal like "0.5", and
    // the later cap check rejects it.
    long cap = -1;

    try {
      cap = Long.parseLong(capEdit.getText().toString());
    } catch (Exception e) {
      // Do nothing, it's ok
    }

    // The multiplier comes from the second spinner. For example, "500" at position 0 becomes 500 ×
    // 1048576 = 524288000 bytes, and any other position except 1 keeps the typed number unchanged.
    if (-1 != cap) {
      Spinner capType = (Spinner)findViewById(R.id.cap_type);
      switch (capType.getSelectedItemPosition()) {
      case 0: //MB
        cap *= 1024L * 1024L;
        break;
      case 1: //GB
        cap *= 1024L * 1024L * 1024L;
        break;
      default:
        break;
      }
    }

    EditText priceEdit = (EditText)findViewById(R.id.price);
    // A failed Double.parseDouble leaves -1 here, so a blank or non-numeric price fails the
    // positive-price check.
    double price = -1.0f;
    try {
      price = Double.parseDouble(priceEdit.getText().toString());
    } catch (Exception e) {
      // Do nothing, it's ok
    }

    String currency = LocalCurrency.getLocalCurrencyCode(getBaseContext());
    // The limit type, byte cap, price and currency go to the adapter in one call, and only then
    // does the activity report success and close. A zero or negative cap takes the first error
    // branch even when the price is also bad.
    if ((cap > 0) && (price > 0.0f) && !TextUtils.isEmpty(currency)) {
      mAdapter.setPresetDataCapRoamingPlan(limitType, cap, price, currency);

      setResult(Activity.RESULT_OK);
      finish();
    } else if (cap <= 0) {
      showInputAlert(R.string.invalid_cap_error);
    } else if (price <= 0.0) {
      showInputAlert(R.string.invalid_price_error);
    }
  }

  private void showInputAlert(int messageResourceId) {
    // The dialog only informs the user; its OK button does nothing beyond the dialog's default
    // dismissal.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.input_error);
    builder.setMessage(messageResourceId);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {}
    });
    builder.show();
  }
}
