/*
 * Lists preset data plans from a DataPlanChoiceScreenAdapter fixed to a monthly time frame and
 * routes the user into plan setup. Tapping a plan records it on that adapter and opens the cycle
 * screen with request code 2. The manual button, or an empty plan list at creation, opens manual
 * setup with request code 1. onActivityResult closes this screen when a step reports done or
 * returns the skip result, and on any other result only when there are no preset plans. The inner
 * list adapter renders each plan's name, and its monthly price when the plan type carries one.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.adapter.DataPlanChoiceScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanChoiceScreenAdapterInterface;

import java.util.List;

public class UnusedDataPlanChoiceScreenActivity extends ListActivity {

	// Data
	private DataPlanChoiceScreenAdapterInterface mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_data_plan_choice_screen_layout);

		mAdapter = new DataPlanChoiceScreenAdapter(this, TimeFrame.MONTHLY);

		initDataPlans();

		final Button setDataCapMan = (Button) findViewById(R.id.set_data_cap_man);
		GUIUtils.setButtonStates(setDataCapMan,
				R.drawable.old_gray_button_big, R.drawable.old_gray_button_big_pressed);
		setDataCapMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(UnusedDataPlanChoiceScreenActivity.this,
						DataPlanSetupManuallyScreenActivity.class), 1);
			}
		});

		TextView skipSetup = (TextView) findViewById(R.id.not_now);
		// Leaving without setup closes the screen with no result set, so the caller gets the
		// default canceled result.
		skipSetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView roamingSetup = (TextView) findViewById(R.id.roaming);
		// Roaming setup is started without a request code, so its outcome never reaches
		// onActivityResult.
		roamingSetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UnusedDataPlanChoiceScreenActivity.this,
						RoamingSetupScreenActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_CHOICE_SCREEN,
				UiEventLogger.UiEvent.ENTERED_SCREEN);
	}

	@Override
	public void onPause() {
		super.onPause();

		UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_CHOICE_SCREEN,
				UiEventLogger.UiEvent.LEFT_SCREEN);
	}

	/**
	 * Result code 2 is checked first, so it closes the screen whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Skipped all the wizard steps
		if (2 == resultCode) {
			finish();
		} else if (resultCode == RESULT_OK) {
			// Manual setup
			if (1 == requestCode) {
				finish();
			}
			// Done setting up new plan
			else if (2 == requestCode) {
				finish();
			}
		} else {

			// With no preset plans the list would stay empty, so any other result closes the
			// screen; with plans shown, the user stays to pick one.
			final List<LegacyDataPlan> dataPlans = mAdapter.getPresetDataPlans();

			if (dataPlans.size() == 0) {
				finish();
			}
		}
	}

	private void initDataPlans() {

		final List<LegacyDataPlan> dataPlans = mAdapter.getPresetDataPlans();

		// No data plans - move to manual setup screen
		if (dataPlans.size() == 0) {
			// The list is still set up below even when manual setup starts here; because it stays
			// empty, every result from that setup then closes this screen.
			startActivityForResult(new Intent(UnusedDataPlanChoiceScreenActivity.this,
					DataPlanSetupManuallyScreenActivity.class), 1);
		}

		// Init data plan list
		final DataPlanListAdapter adapter = new DataPlanListAdapter(UnusedDataPlanChoiceScreenActivity.this,
				dataPlans);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemId returns the position, so id equals the position here.
				final LegacyDataPlan dataPlan = (LegacyDataPlan) parent.getItemAtPosition((int) id);
				// The choice is stored on the adapter before the cycle screen starts.
				mAdapter.setSelectedDataPlan(dataPlan);
				startActivityForResult(new Intent(
						UnusedDataPlanChoiceScreenActivity.this,
						DataPlanChoiceCycleScreenActivity.class), 2);
			}
		});
	}

	/**
	 * Binds the preset plan list to rows through a reused ViewHolder, showing a price box only for
	 * plan types that carry a price.
	 */
	public class DataPlanListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<LegacyDataPlan> mDataPlans;

		class ViewHolder {
			TextView name;
			TextView cost;
			TextView cycle;
		}

		public DataPlanListAdapter(Context context, List<LegacyDataPlan> dataPlans) {
			mInflater = LayoutInflater.from(context);
			mDataPlans = dataPlans;
		}

		public int getCount() {
			// A null list counts as empty rather than failing.
			return (mDataPlans != null) ? mDataPlans.size() : 0;
		}

		public Object getItem(int position) {
			// Positions outside the list return null instead of throwing.
			return ((position >= 0) && (position < mDataPlans.size())) ? mDataPlans
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views looked up once; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.unused_data_plan_item, null);

				GUIUtils.setButtonStates(convertView, R.drawable.old_list_item_bg,
						R.drawable.old_list_item_bg_pressed);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.cost = (TextView) convertView.findViewById(R.id.cost);
				holder.cycle = (TextView) convertView.findViewById(R.id.cycle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LegacyDataPlan baseDataPlan = mDataPlans.get(position);
			// These defaults survive only for unsupported types; a cost of -1 marks "no price
			// found" and hides the price box below.
			String currency = "XXX";
			double cost = -1;
			switch (baseDataPlan.getType()) {
			case PRESET_CAP:
				final PresetCapDataPlan presetCapDataPlan = (PresetCapDataPlan) mDataPlans
						.get(position);
				// Name
				holder.name.setText(presetCapDataPlan.getName() + " ("
						+ GUIUtils.getSizeStr(presetCapDataPlan.getCap()) + ")");
				currency = presetCapDataPlan.getCurrency();
				cost = presetCapDataPlan.getPrice();
				break;

			case UNLIMITED:
				final UnlimitedDataPlan unlimitedPlan = (UnlimitedDataPlan) mDataPlans
						.get(position);
				// Name
				holder.name.setText(unlimitedPlan.getName());
				currency = unlimitedPlan.getCurrency();
				cost = unlimitedPlan.getPrice();
				break;

			default:
				Logger.w("Unsupported plan type: " + baseDataPlan.getType());
				break;
			}

			// Visibility is set in both branches because a recycled row may still carry the state
			// of the plan it showed before.
			if (cost != -1) {
				holder.cost.setText(currency + GUIUtils.getTruncFloat((float) cost, 2));
				holder.cycle.setText("/ month");
				holder.cost.setVisibility(View.VISIBLE);
				holder.cycle.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.cost_box).setVisibility(View.VISIBLE);
			} else {
				holder.cost.setVisibility(View.GONE);
				holder.cycle.setVisibility(View.GONE);
				convertView.findViewById(R.id.cost_box).setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
