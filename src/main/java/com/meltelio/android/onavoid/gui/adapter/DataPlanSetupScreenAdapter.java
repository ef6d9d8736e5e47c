/*
 * Reads and writes the manually set data plan: the plan itself, its billing cycle start day, and
 * an initial amount of data already used. The plan and the start day are always written together
 * by the two-argument setDataPlanParameters, which also refreshes the usage widget and records a
 * UI event. The single-value setters fill in the other value from what is stored. Previously used
 * data is converted between whole megabytes and bytes on either side of PreviouslyUsedDataHelper.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.google.common.base.Optional;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PreviouslyUsedDataHelper;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanSetupManuallyScreenAdapterInterface;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;
import com.meltelio.android.onavoid.widget.providers.DataUsageWidgetProvider;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class DataPlanSetupScreenAdapter implements DataPlanSetupManuallyScreenAdapterInterface {
	private DataPlanRepositoryInterface repository;
	private Context context;
    private AppTrafficTable appTrafficTable;
    private SystemTrafficTable systemTrafficTable;

    public DataPlanSetupScreenAdapter(Context context) {
		this.context = context;
		this.repository = SystemRepository.getInstance();
		this.systemTrafficTable = SystemTrafficTable.getInstance(context);
        this.appTrafficTable = AppTrafficTable.getInstance();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProbableCarrier() {
		return new MobileUtilsImpl(this.context).getCarrierName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDataPlanListAvailable() {
		List<LegacyDataPlan> dataPlans = repository.getAvailableDomesticDataPlans();
		// True when at least one preset domestic plan exists.
		return dataPlans.size() > 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDataPlanParameters(LegacyDataPlan dataPlan,
			int billingCycleStart) {
        // Any exception is logged and not rethrown, including one from a null dataPlan at
        // getType(). If a later step fails, the plan can stay stored without the new start day,
        // and the widget update and UI event are skipped.
        try {
            Logger.i("Setting " + dataPlan.getType() + " data plan.");
            repository.setDomesticDataPlan(dataPlan);
            // The widget is notified only after both values are written, so it sees the new plan
            // and start day together.
            repository.setDomesticDataPlanCycleStartDay(billingCycleStart);

            // Update the widget
            DataUsageWidgetProvider.notifyDataPlanChanged(context);

            UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_SCREEN, UiEventLogger.UiEvent.SETUP_DATA_PLAN,
                    dataPlan.serialize(), Integer.toString(billingCycleStart));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDataPlanParameters(LegacyDataPlan dataPlan) {
		// EXTRACT DATA PLAN, KEEPING THE PREVIOUSLY SET BILLING CYCLE START
		setDataPlanParameters(dataPlan, getDataPlanStartDay());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LegacyDataPlan getDataPlanParameters() {
		// setDataPlanStartDay reads the plan here, so changing only the start day saves the
		// current plan again.
		return repository.getDomesticDataPlan();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDataPlanStartDay() {
		// The one-argument setDataPlanParameters reads this value, so changing only the plan keeps
		// the stored start day.
		return repository.getDomesticDataPlanCycleStartDay();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDataPlanStartDay(int billingCycleStart) {
		// EXTRACT BILLING CYCLE START, KEEPING THE PREVIOUSLY SET DATA PLAN
		setDataPlanParameters(getDataPlanParameters(), billingCycleStart);
	}

    @Override
    public int getPreviouslyUsedDataInMb() {
        PreviouslyUsedDataHelper helper = new PreviouslyUsedDataHelper(systemTrafficTable, appTrafficTable);
        Optional<Long> bytesUsedOptional = helper.getPreviouslyUsedBytes();
        // When no value is stored, the method returns -1, which is distinct from a real 0.
        if (!bytesUsedOptional.isPresent()) {
            return -1;
        }
        // The value is rounded up to whole megabytes. For example, 0 bytes gives 0, one byte gives
        // 1, and one MB plus one byte gives 2.
        long bytesUsed = bytesUsedOptional.get();
        // Round up.
        return (int) ((bytesUsed + DataPlan.MB - 1)/ DataPlan.MB);
    }

    @Override
    public void setPreviouslyUsedDataInMb(int mbUsed, Date currentDate) {
        // Converts whole megabytes back to bytes. The round trip with getPreviouslyUsedDataInMb is
        // exact only for whole multiples of a megabyte.
        long bytesUsed = mbUsed * DataPlan.MB;
        PreviouslyUsedDataHelper helper = new PreviouslyUsedDataHelper(systemTrafficTable, appTrafficTable);
        // The helper takes a Joda DateTime, so the given Date is wrapped at the same instant.
        helper.setPreviouslyUsedBytes(bytesUsed, new DateTime(currentDate));
    }
}
