/*
 * Lets the user enter a roaming plan with a recurring data cap: a limit period, a cap with its
 * unit, and a price. The set button calls setRoamingPlan, which reads the limit spinner, parses
 * and scales the cap, and parses the price. When all are valid, it passes them with the local
 * currency code to the adapter and finishes with RESULT_OK; otherwise a non-positive cap or price
 * shows an error dialog.
 */
package com.meltelio.android.onavoid.gui.activity;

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
import com.meltelio.android.onavoid.dataplan.LocalCurrency;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.gui.adapter.RoamingSetupScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.RoamingSetupScreenAdapterInterface;

public class UnusedRoamingSetupScreenPresetActivity extends TrackedBaseActivity 
{	
	/**
	 * Built in onCreate with a monthly time frame and used only when a plan is saved.
	 */
	private RoamingSetupScreenAdapterInterface mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unused_roaming_setup_screen_preset_layout);
		
		mAdapter = new RoamingSetupScreenAdapter(getBaseContext(), TimeFrame.MONTHLY);
		
		View btn = findViewById(R.id.set_roaming_plan);
		GUIUtils.setButtonStates(btn, R.drawable.old_blue_button, R.drawable.old_blue_button_pressed);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setRoamingPlan();
			}
		});
		
		TextView currencyView = (TextView)findViewById(R.id.currency_view);
		if (null != currencyView)
		{
			currencyView.setText(LocalCurrency.getLocalCurrencySymbol(getBaseContext()));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the LEFT_SCREEN event in onPause, so each visit is logged as an enter and a
		// leave.
		UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PRESET_SCREEN, UiEventLogger.UiEvent.ENTERED_SCREEN);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PRESET_SCREEN, UiEventLogger.UiEvent.LEFT_SCREEN);
	}
	
	private void setRoamingPlan()
	{
		// limitType:
		PresetCapDataPlan.LimitType limitType = PresetCapDataPlan.LimitType.DAILY;
		Spinner limitSpinner = (Spinner) findViewById(R.id.limit_type);
		// Positions 0, 1 and 2 select daily, weekly and monthly limits; any other position keeps
		// the DAILY default set above.
		switch (limitSpinner.getSelectedItemPosition())
		{
		case 0:
			limitType = PresetCapDataPlan.LimitType.DAILY;
			break;

		case 1:
			limitType = PresetCapDataPlan.LimitType.WEEKLY;
			break;
			
		case 2:
			limitType = PresetCapDataPlan.LimitType.MONTHLY;
			break;
		}
		Logger.i("limitType=" + limitType);
		
		// cap:
		EditText capEdit = (EditText)findViewById(R.id.data_cap);
		// -1 survives an empty or non-numeric entry, because parseLong throws and the catch leaves
		// it, so the cap check below rejects it.
		long cap = -1;
		try
		{
			cap = Long.parseLong(capEdit.getText().toString());
		}
		catch (Exception e)
		{
			// do nothing
		}
		if (-1 != cap)
		{
			Spinner capType = (Spinner)findViewById(R.id.cap_type);
			// Position 0 scales by 2^20 and position 1 by 2^30, so 2 at position 1 becomes
			// 2,147,483,648; the int constants fit in int and the product is kept in the long cap.
			switch (capType.getSelectedItemPosition())
			{
			case 0:
				cap *= 1024 * 1024;
				break;
				
			case 1:
				cap *= 1024 * 1024 * 1024;
				break;
			}
		}
		
		// price:
		EditText priceEdit = (EditText)findViewById(R.id.price);
		double price = -1;
		try
		{
			price = Double.parseDouble(priceEdit.getText().toString());
		}
		catch (Exception e)
		{
			// do nothing
		}
		
		String currency = LocalCurrency.getLocalCurrencyCode(getBaseContext());

		// Saving needs a positive cap, a positive price and a non-empty currency code; when a
		// check fails, the cap error is shown before the price error, so one alert appears per
		// click.
		if ((0 < cap) && (0.0 < price) && !TextUtils.isEmpty(currency))
		{
			mAdapter.setPresetDataCapRoamingPlan(limitType, cap, price, currency);
			
			// returning result:
			setResult(RESULT_OK);
			finish();
		}
		else if (cap <= 0)
		{
			showInputAlert(R.string.old_invalid_cap_error);
		}
		else if (price <= 0)
		{
			showInputAlert(R.string.old_invalid_price_error);
		}
	}
	
	/**
	 * The OK button's empty listener only closes the dialog, so the user can correct the fields
	 * and press set again.
	 */
	private void showInputAlert(int messageResourceId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.old_input_error);
		builder.setMessage(messageResourceId);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		});
		builder.show();
	}
}
