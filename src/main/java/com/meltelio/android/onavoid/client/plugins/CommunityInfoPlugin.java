/*
 * Sync plugin keyed "community_info" that parses a JSON object of community usage statistics and
 * writes each value into the community info repository. onSync stores a usage rank and then three
 * figures for each of the monthly, weekly and daily time frames: data used, data hoggers and
 * percentage of the data plan used.
 */
package com.meltelio.android.onavoid.client.plugins;

import com.meltelio.android.common.client.BaseSyncClientPlugin;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.gui.adapter.interfaces.UsageProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.CommunityInfoRepositoryInterface;

import org.json.JSONObject;

public class CommunityInfoPlugin extends BaseSyncClientPlugin {

	private CommunityInfoRepositoryInterface repository;
	
	public CommunityInfoPlugin(CommunityInfoRepositoryInterface repository) {
		super("community_info");
		this.repository = repository;
	}
		
	@Override
	public void onSync(String data) throws Exception {
		// Every key is read with a required getter, so a missing or non-numeric field throws
		// midway and leaves the values written before it already stored.
		JSONObject json = new JSONObject(data);
		
		int rankOrdinal = json.getInt("data_wisdom_rating");
		// The server sends the rank as an index into DataUsageRank, so the enum's declaration
		// order must match the server's numbering; an index such as 5 with only three constants
		// throws ArrayIndexOutOfBoundsException before anything is stored.
		UsageProfileScreenAdapterInterface.DataUsageRank rank = UsageProfileScreenAdapterInterface.DataUsageRank.values()[rankOrdinal];
		repository.setDataUsageRank(rank);
		
		repository.setDataUsed(TimeFrame.MONTHLY, json.getLong("data_used_this_month"));
		repository.setDataUsed(TimeFrame.WEEKLY, json.getLong("data_used_this_week"));
		repository.setDataUsed(TimeFrame.DAILY, json.getLong("data_used_this_day"));
		
		repository.setDataHoggersUsed(TimeFrame.MONTHLY, json.getInt("data_hoggers_this_month"));
		repository.setDataHoggersUsed(TimeFrame.WEEKLY, json.getInt("data_hoggers_this_week"));
		repository.setDataHoggersUsed(TimeFrame.DAILY, json.getInt("data_hoggers_this_day"));
		
		repository.setPercentageOfDataPlanUsed(TimeFrame.MONTHLY, json.getInt("perc_data_plan_used_this_month"));
		repository.setPercentageOfDataPlanUsed(TimeFrame.WEEKLY, json.getInt("perc_data_plan_used_this_week"));
		repository.setPercentageOfDataPlanUsed(TimeFrame.DAILY, json.getInt("perc_data_plan_used_this_day"));
	}

}
