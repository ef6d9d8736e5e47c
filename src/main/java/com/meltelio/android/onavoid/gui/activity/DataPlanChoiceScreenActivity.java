/*
 * Lets the user pick a preset monthly data plan from a list, set one up manually, or open roaming
 * setup. Plans come from a DataPlanChoiceScreenAdapter built for MONTHLY, and when it has none the
 * manual setup screen opens at once. Picking a plan stores it in that adapter and opens the cycle
 * screen. The results of the manual screen (request 1) and the cycle screen (request 2) decide in
 * onActivityResult whether this screen closes. DataPlanListAdapter renders each plan with its
 * name, price and "/ month".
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
import com.meltelio.android.common.utils.UiEventLogger.UiElement;
import com.meltelio.android.common.utils.UiEventLogger.UiEvent;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.adapter.DataPlanChoiceScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanChoiceScreenAdapterInterface;

import java.util.List;

public class DataPlanChoiceScreenActivity extends ListActivity
{
    private DataPlanChoiceScreenAdapterInterface mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.data_plan_choice_screen_layout);

        // The frame is fixed to MONTHLY here, matching the "/ month" shown beside every price.
        mAdapter = new DataPlanChoiceScreenAdapter(this, TimeFrame.MONTHLY);

        initDataPlans();

        // This button, not_now and roaming are used without null checks, so the layout must
        // contain all three.
        Button setDataCapMan = (Button) findViewById(R.id.set_data_cap_man);
        GUIUtils.setButtonStates(setDataCapMan,
                                 R.drawable.old_gray_button_big,
                                 R.drawable.old_gray_button_big_pressed);
        setDataCapMan.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Request code 1 marks the manual setup screen for onActivityResult.
                    startActivityForResult(new Intent(DataPlanChoiceScreenActivity.this,
                                                      DataPlanSetupManuallyScreenActivity.class),
                                           1);
                }
            } );

        TextView notNow = (TextView) findViewById(R.id.not_now);
        notNow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            } );
        
        TextView roaming = (TextView) findViewById(R.id.roaming);
        roaming.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(DataPlanChoiceScreenActivity.this,
                                         RoamingSetupScreenActivity.class));
            }
        });
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        UiEventLogger.trackUi(UiElement.DATA_PLAN_CHOICE_SCREEN, UiEvent.ENTERED_SCREEN);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        UiEventLogger.trackUi(UiElement.DATA_PLAN_CHOICE_SCREEN, UiEvent.LEFT_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 2 closes this screen whichever request it answers.
        if (2 == resultCode)
        {
            finish();
        }
        else if (resultCode == RESULT_OK)
        {
            // RESULT_OK from the manual screen (1) or the cycle screen (2) closes this screen.
            // RESULT_OK for any other request code leaves it open.
            if (1 == requestCode)
            {
                finish();
            }
            else if (2 == requestCode)
            {
                finish();
            }
        }
        else
        {
            // Any other result, such as backing out, keeps the screen open only when there are
            // preset plans to choose from. With none, the list would be empty, so the screen
            // closes.
            List<LegacyDataPlan> dataPlans = mAdapter.getPresetDataPlans();
            if (0 == dataPlans.size())
            {
                finish();
            }
        }
    }

    private void initDataPlans()
    {
        List<LegacyDataPlan> dataPlans = mAdapter.getPresetDataPlans();
        // With no presets the manual screen is launched straight away, yet the empty list is still
        // attached below.
        if (0 == dataPlans.size())
        {
            startActivityForResult(new Intent(this, DataPlanSetupManuallyScreenActivity.class), 1);
        }

        DataPlanListAdapter adapter = new DataPlanListAdapter(this, dataPlans);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Uses the row id as the position; getItemId returns the position, so both
                    // select the same plan.
                    LegacyDataPlan dataPlan = (LegacyDataPlan) parent.getItemAtPosition((int) id);
                    // The choice is stored in the adapter before the cycle screen starts under
                    // request code 2.
                    mAdapter.setSelectedDataPlan(dataPlan);

                    startActivityForResult(new Intent(DataPlanChoiceScreenActivity.this,
                                                      DataPlanChoiceCycleScreenActivity.class),
                                           2);
                }
            } );
    }

    /**
     * Turns the plan list into rows, reusing recycled row views through ViewHolder to avoid
     * repeated findViewById calls.
     */
    public class DataPlanListAdapter extends BaseAdapter
    {
        private LayoutInflater  mInflater;
        private List<LegacyDataPlan>  mDataPlans;

        public DataPlanListAdapter(Context context, List<LegacyDataPlan> dataPlans)
        {
            mInflater = LayoutInflater.from(context);
            mDataPlans = dataPlans;
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows.
            return mDataPlans != null ? mDataPlans.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            // Positions outside the list return null instead of throwing.
            return position >= 0 && position < mDataPlans.size() ? mDataPlans.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A row is inflated, and its views cached in the tag, only when no recycled view is
            // passed in.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.data_plan_item, null);
                GUIUtils.setButtonStates(convertView,
                                         R.drawable.old_list_item_bg,
                                         R.drawable.old_list_item_bg_pressed);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.cost = (TextView) convertView.findViewById(R.id.cost);
                holder.cycle = (TextView) convertView.findViewById(R.id.cycle);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Defaults for a plan without a price; a cost of -1 hides the cost box below.
            String currency = "XXX";
            double cost = -1;

            LegacyDataPlan baseDataPlan = mDataPlans.get(position);
            switch (baseDataPlan.getType())
            {
            case PRESET_CAP:
                {
                    PresetCapDataPlan presetCapDataPlan = (PresetCapDataPlan) mDataPlans.get(position);
                    // Shows the plan name followed by the cap's size string in parentheses.
                    holder.name.setText(presetCapDataPlan.getName() + " (" + GUIUtils.getSizeStr(presetCapDataPlan.getCap()) + ")");
                    currency = presetCapDataPlan.getCurrency();
                    cost = presetCapDataPlan.getPrice();
                }
                break;
            case UNLIMITED:
                {
                    UnlimitedDataPlan unlimitedDataPlan = (UnlimitedDataPlan) mDataPlans.get(position);
                    holder.name.setText(unlimitedDataPlan.getName());
                    currency = unlimitedDataPlan.getCurrency();
                    cost = unlimitedDataPlan.getPrice();
                }
                break;
            // Other plan types are logged and keep the -1 cost, so their row shows no price.
            default:
                Logger.w("Unsupported plan type: " + baseDataPlan.getType());
                break;
            }

            if (cost != -1)
            {
                // The price is cast to float, passed to getTruncFloat with 2, and prefixed with
                // the currency.
                holder.cost.setText(currency + GUIUtils.getTruncFloat((float) cost, 2));
                holder.cycle.setText("/ month");
                holder.cost.setVisibility(View.VISIBLE);
                holder.cycle.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.cost_box).setVisibility(View.VISIBLE);
            }
            else
            {
                holder.cost.setVisibility(View.GONE);
                holder.cycle.setVisibility(View.GONE);
                convertView.findViewById(R.id.cost_box).setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder
        {
            TextView cost;
            TextView cycle;
            TextView name;
        }
    }
}
