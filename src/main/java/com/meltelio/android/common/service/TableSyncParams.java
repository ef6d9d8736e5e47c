/*
 * Sync settings decoded with Gson, one instance for the whole response and one
 * IndividualTableParams for each table. Fields without @SerializedName use their own names as JSON
 * keys.
 */
package com.meltelio.android.common.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.Duration;

public class TableSyncParams {
	public static final int DEFAULT_MAX_EVENTS_PER_BATCH = 1024;
	/**
	 * Five days, which makes the default daysToSync 5.
	 */
	private static final Duration DEFAULT_DURATION_TO_SYNC = Duration.standardDays(5);
	public List<IndividualTableParams> tables;
	public int status;
	public long timestamp;
	@SerializedName("marauder_override_url")
	public String marauderOverrideURL;

	public static class IndividualTableParams {
		public boolean upload;
		public String name;
		@SerializedName("use_marauder")
		public boolean useMarauder = true;
		@SerializedName("csv_batches")
		public boolean csvBatches = true;
		@SerializedName("marauder_uid")
		public String marauderUid = null;
		@SerializedName("use_s3")
		public boolean useS3 = false;
		@SerializedName("days_to_sync")
		public long daysToSync = DEFAULT_DURATION_TO_SYNC.getStandardDays();
		@SerializedName("delete_synced_rows")
		public boolean deleteSyncedRows = false;
		@SerializedName("max_events_per_batch")
		public int maxEventsPerBatch = DEFAULT_MAX_EVENTS_PER_BATCH;
		@SerializedName("s3_http_upload_url")
		public String s3UploadUrl;
		@SerializedName("country_code")
		public String countryCode;

		/**
		 * Kept for Gson, so that field initializers run during decoding.
		 */
		private IndividualTableParams() {}
		/**
		 * Sets only these three fields; every other field keeps its default.
		 */
		public IndividualTableParams(String name, boolean upload, boolean csvBatches) {
			this.name = name;
			this.upload = upload;
			this.csvBatches = csvBatches;
		}
	}

}
