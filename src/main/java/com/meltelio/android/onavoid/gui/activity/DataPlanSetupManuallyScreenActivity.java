/*
 * Lets the user type a monthly data plan by hand (a cap with a GB/MB unit or an unlimited flag, a
 * price and a billing-cycle start day) and stores it through the data plan setup adapter. Each
 * resume recreates the adapter, wires the checkboxes and buttons, and refills the fields from the
 * stored plan via populateDataPlanParams. The set button runs setDataPlanParams, which validates
 * the fields and builds a plan. It then calls setDataPlanParameters, which saves the plan at once
 * or defers saving behind a confirmation dialog for caps outside the warning bounds. The activity
 * ends with RESULT_OK after a save, RESULT_NOT_NOW from the not-now link, or no explicit result
 * from the choose-from-list button.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.LocalCurrency;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.Tip;
import com.meltelio.android.onavoid.gui.TipManager;
import com.meltelio.android.onavoid.gui.adapter.DataPlanSetupScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanSetupManuallyScreenAdapterInterface;

import java.util.Date;

import org.joda.time.Months;

public class DataPlanSetupManuallyScreenActivity
        extends TrackedBaseActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.unused_data_plan_setup_manual_screen_layout);
    }

	@Override
	public void onResume() {
		// Everything below runs on each resume, not once per creation: the adapter is rebuilt and
		// the fields are refilled from the stored plan every time the screen comes back to the
		// foreground.
		super.onResume();

        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_SCREEN,
                UiEventLogger.UiEvent.ENTERED_SCREEN);

        // mAdapter must be assigned before populateDataPlanParams and the click handlers run,
        // since they all read it.
        mAdapter = new DataPlanSetupScreenAdapter(getApplicationContext());

        ((TextView) findViewById(R.id.cycle)).setText("/ month");

		((EditText) findViewById(R.id.data_cap)).setKeyListener(
				new DigitsKeyListener(false,false));

        ((EditText) findViewById(R.id.reset_at)).setKeyListener(
				new DigitsKeyListener(false,false));

        final EditText dataCapEditText = (EditText) findViewById(R.id.data_cap);
		CheckBox unlimitedCheckBox =
            (CheckBox) findViewById(R.id.unlimited_checkbox);
		// This listener is attached before populateDataPlanParams runs, so when that method checks
		// the box for a stored unlimited plan, this callback fires and disables and clears the cap
		// field.
		unlimitedCheckBox.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // An unlimited plan has no cap, so the field is locked, and clearing it keeps
                    // stale text from showing.
                    dataCapEditText.setEnabled(!isChecked);
                    if (isChecked) {
                        dataCapEditText.setText("");
                    }
                }
            }
        );

        final Activity activity = this;
        final EditText cycleStartEditText = (EditText) findViewById(R.id.reset_at);
		CheckBox iDontKnowCheckBox =
            (CheckBox) findViewById(R.id.i_dont_know_checkbox);
        iDontKnowCheckBox.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // With an unknown cycle start the day field is locked and cleared, and
                    // setDataPlanParams then leaves the start at -1 instead of parsing the field.
                    cycleStartEditText.setEnabled(!isChecked);
                    if (isChecked) {
                        new TipManager(activity).displayTipIfNeeded(
                                Tip.UNKNOWN_CYCLE_START_TIP);
                        cycleStartEditText.setText("");
                    }
                }
            }
        );

        Button setDataCapMan = (Button) findViewById(R.id.set_data_cap);
        GUIUtils.setButtonStates(setDataCapMan, R.drawable.old_blue_button,
                R.drawable.old_blue_button_pressed);
		setDataCapMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// setDataPlanParams either saves the plan, reports one invalid field, or returns
				// SIZE_CHECK after opening a confirmation dialog whose OK handler saves and
				// finishes on its own.
				InputError error = setDataPlanParams();
				switch (error) {
				case NO_ERROR:
					setResult(RESULT_OK);
					finish();
					break;
				case CAP_ERROR:
					showInputAlert(R.string.old_invalid_cap_error);
					break;
				case START_ERROR:
					showInputAlert(R.string.old_invalid_start_error);
					break;
				case SIZE_CHECK:
					// error alert is shown to user and user is asked to confirm or cancel
					// If ok is selected then confirm handler is called
					break;
				default:
					throw new IllegalStateException();
				}
			}
		});

        Button chooseCapFromList = (Button) findViewById(R.id.choose_cap_from_list);
        GUIUtils.setButtonStates(chooseCapFromList, R.drawable.old_gray_button_big,
                R.drawable.old_gray_button_big_pressed);
        chooseCapFromList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes without calling setResult, so the caller receives the default result
				// rather than RESULT_OK or RESULT_NOT_NOW.
				finish();
			}
		});
        
        // Without a list to choose from, the button is removed from the layout entirely.
        if ( ! mAdapter.isDataPlanListAvailable()) {
        	chooseCapFromList.setVisibility(View.GONE);
        }

        TextView notNow = (TextView) findViewById(R.id.not_now);
        notNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_NOT_NOW);
				finish();
			}
        });
        TextView roaming=(TextView) findViewById(R.id.roaming);
        roaming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the roaming setup on top of this screen without finishing it.
				Intent i=new Intent(DataPlanSetupManuallyScreenActivity.this,RoamingSetupScreenActivity.class);
				startActivity(i);
			}
        });
        TextView currencyText=(TextView) findViewById(R.id.currency_view);
        currencyText.setText(LocalCurrency.getLocalCurrencySymbol(getApplicationContext()));
        String localCurrency;
        localCurrency=LocalCurrency.getLocalCurrencySymbol(this);
        Logger.w("localCurrency="+localCurrency);
		// Must run after the checkbox listeners above are attached, so that restoring an unlimited
		// plan also locks the cap field.
		populateDataPlanParams();

        View setDataPlan = findViewById(R.id.set_previous_data);
        setDataPlan.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                final View previousDataView =
                    LayoutInflater.from(activity).inflate(
                        R.layout.unused_previously_used_data, null);

                final EditText previousDataEditText =
                    (EditText) previousDataView.findViewById(R.id.prev_data_used);
                // A negative value means no stored figure, so the field is left empty; 0 or more
                // is prefilled.
                int previouslyUsedDataInMb = mAdapter.getPreviouslyUsedDataInMb();
                if (previouslyUsedDataInMb >= 0) {
                    previousDataEditText.setText(Integer.toString(previouslyUsedDataInMb));
                }

                new AlertDialog.Builder(activity)
                    .setTitle("Set Data Plan")
                    .setView(previousDataView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String newDataUsedString =
                                previousDataEditText.getText().toString().trim();
                            // Blank input leaves the stored figure unchanged; a non-numeric or
                            // out-of-int-range value throws NumberFormatException and only shows a
                            // toast.
                            if (newDataUsedString.length() > 0) {
                                int newDataUsedMb = Integer.parseInt(newDataUsedString);
                                mAdapter.setPreviouslyUsedDataInMb(newDataUsedMb, new Date());
                            }
                        } catch (NumberFormatException e) {
                            Toast.makeText(activity, "Bad number format", Toast.LENGTH_SHORT).show();
                        }
                        return;       
                    }
                }).setNeutralButton("Clear",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear stores 0 with the current time, unlike Ok with a blank field,
                        // which stores nothing.
                        mAdapter.setPreviouslyUsedDataInMb(0, new Date());
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
			}
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_SCREEN,
                UiEventLogger.UiEvent.LEFT_SCREEN);
    }

private void populateDataPlanParams() {
		// A null plan means nothing is stored, and the layout defaults stay as they are.
		LegacyDataPlan dataPlan = mAdapter.getDataPlanParameters();
		
		if (dataPlan != null) {
			if (dataPlan.getType() == LegacyDataPlan.Type.PRESET_CAP) {
				PresetCapDataPlan configuredDataPlan = ((PresetCapDataPlan) dataPlan);
				long cap = configuredDataPlan.getCap();
				String capInput;
				// Caps of at least one GB are shown in GB (spinner position 0), smaller ones in MB
				// (position 1), rounded down to whole units, so a 2.5 GB cap shows as 2 GB.
				if (cap >= DataPlan.GB) {
					capInput = Long.toString(cap / DataPlan.GB);
					((Spinner) findViewById(R.id.size_spinner)).setSelection(0);
				} else {
					capInput = Long.toString(cap / DataPlan.MB);
					((Spinner) findViewById(R.id.size_spinner)).setSelection(1);
				}
				
				EditText dataCap = ((EditText) findViewById(R.id.data_cap));
				dataCap.setText(capInput);

				EditText costEdit = ((EditText) findViewById(R.id.price));
				// The price field gets (false, true): no sign, but a decimal point is allowed.
				costEdit.setKeyListener(new DigitsKeyListener(false,true));
				double price = configuredDataPlan.getPrice();
				// -1 is the value setDataPlanParams stores when the price does not parse, so it is
				// treated as no price and not shown.
				if (price != -1) costEdit.setText(Double.toString(price));
				
			} else if (dataPlan.getType() == LegacyDataPlan.Type.UNLIMITED) {
				UnlimitedDataPlan configuredDataPlan = ((UnlimitedDataPlan) dataPlan);

				((CheckBox) findViewById(R.id.unlimited_checkbox)).setChecked(true);
				double price = configuredDataPlan.getPrice();
				if (price != -1) {
					EditText costEdit = ((EditText) findViewById(R.id.price));
					costEdit.setText(Double.toString(price));
					}
			}
			
			EditText text = (EditText) findViewById(R.id.reset_at);
		}
	}
	
	private InputError setDataPlanParams() {
		
        EditText costEdit  = (EditText) findViewById(R.id.price);
        // cost stays -1 when the price field is empty or not a number; a missing price is not an
        // input error.
        double cost = -1;
        try {
			cost = Double.parseDouble(costEdit.getText().toString());
        } catch (Exception e) {}
        
        int billingCycleStart = -1;
        EditText resetAt = (EditText) findViewById(R.id.reset_at);
		CheckBox dontKnow = (CheckBox) findViewById(R.id.i_dont_know_checkbox);
        // A known day must parse and lie in 1..MAX_SUPPORTED_CYCLE_DAY. This check comes before
        // the cap check, so a bad day is reported even when the cap is also bad.
        if ( ! dontKnow.isChecked()) {
			try {
				billingCycleStart = Integer.parseInt(resetAt.getText().toString());
				if (billingCycleStart < 1 || billingCycleStart > MAX_SUPPORTED_CYCLE_DAY) {
					return InputError.START_ERROR;
				}
			} catch (Exception e) {
				return InputError.START_ERROR;
			}
		}

		CheckBox unlimitedCheckBox = (CheckBox) findViewById(R.id.unlimited_checkbox);
		LegacyDataPlan dataPlan;
		String localCurrencyCode=LocalCurrency.getLocalCurrencyCode(this);
        if (!unlimitedCheckBox.isChecked()) {
			
			long volume = -1;
			
			try {
				EditText dataCap = ((EditText) findViewById(R.id.data_cap));
				// The int is widened to long, so the unit multiplication below is done in long.
				volume = Integer.parseInt(dataCap.getText().toString());
				Spinner sizeSpinner = ((Spinner) findViewById(R.id.size_spinner));
				switch (sizeSpinner.getSelectedItemPosition()) {
					case 0:
						volume *= DataPlan.GB;
						break;
					case 1:
						volume *= DataPlan.MB;
						break;
				}
			} catch (Exception e) {
				// A parse failure is logged and leaves volume at -1, which the check below turns
				// into CAP_ERROR; an entry of 0 fails the same way.
				ExceptionLogger.logException(e);
			}
			if (volume <= 0) {
				return InputError.CAP_ERROR;
			}
			
			dataPlan = new PresetCapDataPlan(Months.ONE, volume, cost,localCurrencyCode);

            
        } else {
			// The cap field is ignored for an unlimited plan.
			dataPlan = new UnlimitedDataPlan(cost,localCurrencyCode);
        }
        
        // billingCycleStart is -1 here when the day is unknown.
        return setDataPlanParameters(dataPlan, billingCycleStart);
        
	}
	
	private InputError setDataPlanParameters(final LegacyDataPlan dataPlan, final int billingCycleStart) {
		
		// Only preset-cap plans are range-checked. A cap at or below MIN_MONTH_DATA_CAP_WARNING,
		// or at or above MAX_MONTH_DATA_CAP_WARNING, is not saved here but behind a confirmation
		// dialog.
		if ((dataPlan.getType() == LegacyDataPlan.Type.PRESET_CAP) &&
				((PresetCapDataPlan) dataPlan).getCap() <= 
					MIN_MONTH_DATA_CAP_WARNING) {
			showInputVerficationAlert(R.string.old_data_plan_too_small_verfication_question, 
					new Runnable() {
						public void run() {
							// Runs only if the user presses OK; Cancel saves nothing and leaves
							// the screen open for edits.
							mAdapter.setDataPlanParameters(dataPlan, billingCycleStart);
							setResult(RESULT_OK);
							finish();
						}
					});
			
			// SIZE_CHECK tells the click handler to do nothing more, since saving and finishing
			// now belong to the dialog.
			return InputError.SIZE_CHECK;
			
		} else if ((dataPlan.getType() == LegacyDataPlan.Type.PRESET_CAP) &&
				((PresetCapDataPlan) dataPlan).getCap() >= 
					MAX_MONTH_DATA_CAP_WARNING) {
			showInputVerficationAlert(R.string.old_data_plan_too_large_verification_question,
					new Runnable() {
						public void run() {
							mAdapter.setDataPlanParameters(dataPlan, billingCycleStart);
							setResult(RESULT_OK);
							finish();
							
						}
					});
			
			return InputError.SIZE_CHECK;
			
		}
		
		// Within bounds the plan is saved at once, and the click handler then sets RESULT_OK and
		// finishes.
		mAdapter.setDataPlanParameters(dataPlan, billingCycleStart);
		
		return InputError.NO_ERROR;
	}
	
	private void showInputAlert(int messageResourceId) {
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setTitle(R.string.old_input_error);
        builder.setMessage(messageResourceId);
        // The single OK button only dismisses the dialog, leaving the fields as entered for
        // correction.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
	}
	
	private void showInputVerficationAlert(int msg, final Runnable onOK) {
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setTitle(R.string.old_input_warning);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            	// A null onOK makes OK behave like Cancel.
            	if (onOK != null) onOK.run();
             }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

	}

	private DataPlanSetupManuallyScreenAdapterInterface mAdapter;
    /**
     * Offset from RESULT_FIRST_USER, so it differs from RESULT_OK, RESULT_CANCELED and
     * RESULT_FIRST_USER itself.
     */
    public static final int RESULT_NOT_NOW = RESULT_FIRST_USER + 1;

    /**
     * 20 << 20 = 20,971,520 bytes; caps at or below this ask for confirmation.
     */
    public static final long MIN_MONTH_DATA_CAP_WARNING = 20 << 20;
    /**
     * 50L << 30 = 53,687,091,200 bytes. The L keeps the shift in long, since 50 << 30 would
     * overflow an int.
     */
    public static final long MAX_MONTH_DATA_CAP_WARNING = 50L << 30;
    /**
     * Inclusive upper bound for the billing-cycle start day; the lower bound is 1.
     */
    public static final int MAX_SUPPORTED_CYCLE_DAY = 31;

    /**
     * SIZE_CHECK means a confirmation dialog is open and will finish the work itself.
     */
    private enum InputError {
    	NO_ERROR,
    	CAP_ERROR,
    	START_ERROR,
    	SIZE_CHECK
    }
    
}
