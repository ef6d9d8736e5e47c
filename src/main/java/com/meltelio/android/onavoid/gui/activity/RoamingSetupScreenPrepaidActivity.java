/*
 * Takes a prepaid roaming data cap and price from the form, converts the cap to bytes, and passes
 * both with the local currency code to a roaming setup adapter created for a monthly time frame.
 * Tapping the button runs setRoamingPlan. It either saves the plan and finishes with RESULT_OK, or
 * shows an input-error dialog and keeps the screen open.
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
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LocalCurrency;
import com.meltelio.android.onavoid.gui.adapter.RoamingSetupScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.RoamingSetupScreenAdapterInterface;

public class RoamingSetupScreenPrepaidActivity extends TrackedBaseActivity {
  private RoamingSetupScreenAdapterInterface mAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.roaming_setup_screen_prepaid_layout);

    mAdapter = new RoamingSetupScreenAdapter(getBaseContext(), TimeFrame.MONTHLY);

    View btn = findViewById(R.id.set_roaming_plan);
    GUIUtils.setButtonStates(btn, R.drawable.blue_button, R.drawable.old_blue_button_pressed);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setRoamingPlan();
      }
    });

    // The currency label may be absent from the layout, so it is filled only when found.
    TextView currencyView = (TextView)findViewById(R.id.currency_view);
    if (currencyView != null) {
      currencyView.setText(LocalCurrency.getLocalCurrencySymbol(getBaseContext()));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PREPAID_SCREEN,
        UiEventLogger.UiEvent.ENTERED_SCREEN);
  }

  @Override
  public void onPause() {
    super.onPause();
    UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PREPAID_SCREEN,
        UiEventLogger.UiEvent.LEFT_SCREEN);
  }

  private void setRoamingPlan() {
    EditText capEdit = (EditText)findViewById(R.id.data_cap);
    // -1 means nothing was parsed. An empty field or text such as "1.5" makes Long.parseLong
    // throw, and the catch keeps this value.
    long cap = -1;
    try {
      cap = Long.parseLong(capEdit.getText().toString());
    } catch (Exception e) {
      // Do nothing, it's ok
    }

    // Scaling runs only on a parsed number. For example, "2" with spinner position 1 gives 2 ×
    // 1073741824 = 2147483648 bytes. Positions other than 0 and 1 leave the number as typed.
    if (-1 != cap) {
      Spinner capType = (Spinner)findViewById(R.id.cap_type_spinner);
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
    // -1 marks an unparseable price, which the positive-price test below then rejects.
    double price = -1.0f;
    try {
      price = Double.parseDouble(priceEdit.getText().toString());
    } catch (Exception e) {
      // Do nothing, it's ok
    }

    String currency = LocalCurrency.getLocalCurrencyCode(getBaseContext());
    // The cap is tested before the price, so when both are invalid only the cap error is shown.
    if ((cap > 0) && (price > 0.0f) && !TextUtils.isEmpty(currency)) {
      mAdapter.setPrepaidRoamingPlan(cap, price, currency);

      setResult(Activity.RESULT_OK);
      finish();
    } else if (cap <= 0) {
      showInputAlert(R.string.invalid_cap_error);
    } else if (price <= 0.0) {
      showInputAlert(R.string.invalid_price_error);
    }
  }

  private void showInputAlert(int messageResourceId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.input_error);
    builder.setMessage(messageResourceId);
    // The listener is empty because the dialog's own button handling closes it; the call only adds
    // the OK button.
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {}
    });
    builder.show();
  }
}
