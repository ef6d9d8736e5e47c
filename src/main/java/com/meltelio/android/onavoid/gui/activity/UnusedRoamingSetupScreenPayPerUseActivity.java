/*
 * Lets the user enter a pay-per-use roaming plan as one or more tiers, each a cap with a unit
 * spinner and a price, and saves it through a monthly roaming setup adapter. The first tier wraps
 * a view already in the layout. Checking a tier's checkbox inflates a new tier into the tiers
 * container, and unchecking removes it. mTiers holds one TierView per tier, the first included,
 * while mTiersContainer holds only the added tier views. The set button runs setRoamingPlan, which
 * checks the tiers in order and saves them all only if every one is valid.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LocalCurrency;
import com.meltelio.android.onavoid.dataplan.PayPerUseDataPlan;
import com.meltelio.android.onavoid.gui.adapter.RoamingSetupScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.RoamingSetupScreenAdapterInterface;

import java.util.ArrayList;

public class UnusedRoamingSetupScreenPayPerUseActivity
    extends TrackedBaseActivity
{
	/** Called when the activity is first created. */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enter the roaming plan.
        setContentView(R.layout.unused_roaming_setup_screen_pay_per_use_layout);

		// The adapter is bound to a monthly time frame.
		mAdapter = new RoamingSetupScreenAdapter(getBaseContext(), TimeFrame.MONTHLY);

        View btn = findViewById(R.id.set_roaming_plan);
        GUIUtils.setButtonStates(btn,
                R.drawable.old_blue_button, R.drawable.old_blue_button_pressed);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				setRoamingPlan();
            }
        });


		TextView currencyView=(TextView) findViewById(R.id.currency_view);
		
		if(currencyView!=null){
			String curency=LocalCurrency.getLocalCurrencySymbol(getBaseContext()); 
			currencyView.setText(curency);
		}
		// mTiers must exist before the first tier is registered. That tier starts unchecked, so no
		// tier is added during creation.
		mTiers = new ArrayList<TierView>();
		TierView first = initTier(findViewById(R.id.first_tier), false);
		mTiers.add(first);
		
		// Assigned after the first tier is set up; addTier and removeTier read it only from
		// checkbox callbacks, which start after creation.
		mTiersContainer = (ViewGroup) findViewById(R.id.tiers_container);
	}
	
	@Override
    public void onResume() {
        super.onResume();

        UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PAY_PER_USE_SCREEN,
                        UiEventLogger.UiEvent.ENTERED_SCREEN);
    }

	@Override
    public void onPause() {
        super.onPause();

        UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PAY_PER_USE_SCREEN,
                        UiEventLogger.UiEvent.LEFT_SCREEN);
    }

	private void setCheckboxListener(CheckBox cb) {
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tag set in initTier maps the checkbox back to its tier.
				TierView tv = (TierView) buttonView.getTag();
				if (isChecked) {
					// The new view goes into the container at the checked tier's index in mTiers;
					// for example, checking the first tier (index 0) places the new view at the
					// top of the container.
					int insertIndex = getTierViewIndex(tv);
					addTier(insertIndex);
				} else {
					removeTier(tv);
				}
			}
			});
	}

	private TierView initTier(View view, boolean initialyOn) {
		TierView tv = new TierView();
		tv.mView = view;
		tv.mCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
		// The state is set before the listener is attached, so this call triggers no add or
		// remove.
		tv.mCheckbox.setChecked(initialyOn);
		tv.mCheckbox.setTag(tv);
		setCheckboxListener(tv.mCheckbox);
		tv.mCap = (EditText) view.findViewById(R.id.cap);
		tv.mCapSpinner = (Spinner) view.findViewById(R.id.cap_spinner);
		tv.mPrice = (EditText) view.findViewById(R.id.price);
        TextView currencyView=(TextView) view.findViewWithTag(R.id.currency_view);
		if(currencyView!=null) currencyView.setText(LocalCurrency.getLocalCurrencySymbol(getBaseContext()));

		return tv;
	}
	
	private void addTier(int insertIndex) {
		View view = LayoutInflater.from(this).inflate(R.layout.unused_pay_per_use_tier, null);
        TextView currencyView=(TextView) view.findViewById(R.id.currency_view);
		if(currencyView!=null) currencyView.setText(LocalCurrency.getLocalCurrencySymbol(getBaseContext()));
		TierView tv = initTier(view, false);
		// The new TierView is appended to the end of mTiers, whatever position its view takes in
		// the container.
		mTiers.add(tv);
		
		TierView firstTier = mTiers.get(0);
		// If there is at least one additional tier, the first one 
		// can no longer be removed
		firstTier.mCheckbox.setEnabled(false);
		
		// While other tiers exist, the keyboard action on the first cap is NEXT; removeTier sets
		// it back to DONE.
		firstTier.mCap.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		mTiersContainer.addView(view, insertIndex);
	}

	private int getTierViewIndex(TierView tv) {
		for (int i = 0; i < mTiers.size(); i++) {
			if (mTiers.get(i) == tv) {
				return i;
			}
		}
		return 0; //should never occur
	}

	private void removeTier(TierView tierView) {
		Logger.w("tierView="+tierView);
		mTiers.remove(tierView);
		mTiersContainer.removeView(tierView.mView);
		
		// When the last added tier goes, the first tier is unlocked and unchecked. Its listener is
		// detached during setChecked(false) so that unchecking does not call removeTier on the
		// first tier itself, and is then reattached.
		if (mTiersContainer.getChildCount() == 0) {
			CheckBox cb = mTiers.get(0).mCheckbox;
			
			cb.setEnabled(true);
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(false);
			setCheckboxListener(cb);
			mTiers.get(0).mCap.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	private void setRoamingPlan() {
		boolean isValid = true;
		ArrayList<PayPerUseDataPlan.Tier> tiers = new ArrayList<PayPerUseDataPlan.Tier>();
		String currency=LocalCurrency.getLocalCurrencyCode(getBaseContext());
		// The loop stops at the first invalid tier, which shows one alert and leaves the screen
		// open with nothing saved.
		for (int i = 0; isValid && (i < mTiers.size()); i++) {

			TierView tier = mTiers.get(i); 
			long cap;
			double price;

			EditText capEdit = tier.mCap;
			cap = -1;
			try {
				cap = Long.parseLong(capEdit.getText().toString());
			} catch (Exception e) {}
			// -1 marks an unparsable cap and skips scaling. Position 0 scales by 1 << 20 and
			// position 1 by 1 << 30, so 5 at position 1 becomes 5,368,709,120.
			if (-1 != cap) {
				Spinner capType = tier.mCapSpinner;
				switch (capType.getSelectedItemPosition()) {
					case 0:
						cap *= 1 << 20;
						break;
					case 1:
						cap *= 1 << 30;
						break;
				}
			}
			
			EditText priceEdit = tier.mPrice;
			price = -1;
			try {
				price = Double.parseDouble(priceEdit.getText().toString());
			}
			catch (Exception e) {}
			
			// A tier needs a positive cap, a positive price and a non-empty currency code; when
			// only the currency is empty, neither alert below is shown.
			isValid = cap > 0 && price > 0 && !TextUtils.isEmpty(currency);
		
			if (!isValid) {
				if (cap <= 0) {
					showInputAlert(R.string.old_invalid_cap_error);
				} else if (price <= 0) {
					showInputAlert(R.string.old_invalid_price_error);
				}
			} else {
				PayPerUseDataPlan.Tier t = new PayPerUseDataPlan.Tier();
				t.cap = cap;
				// The entered price is stored as the price per MB.
				t.pricePerMb = price;
				tiers.add(t);
			}
		}
		
		if (isValid) {
			// Tiers are saved in mTiers order together with the local currency code.
			mAdapter.setPayPerUseRoamingPlan(tiers,currency);
			setResult(RESULT_OK);
			finish();
		}
	}

	private void showInputAlert(int messageResourceId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.old_input_error);
        builder.setMessage(messageResourceId);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
	}

	/**
	 * Holds the widgets of one tier; the checkbox's tag points back to this object.
	 */
	public class TierView {
		public View mView;
		public CheckBox mCheckbox;
		public EditText mCap;
		public Spinner mCapSpinner;
		public EditText mPrice;
	}
	
	private RoamingSetupScreenAdapterInterface mAdapter;
	private ArrayList<TierView> mTiers;
	private ViewGroup mTiersContainer;

}
