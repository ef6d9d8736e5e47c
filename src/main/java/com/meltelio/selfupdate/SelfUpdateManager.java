/*
 * Downloads an update APK through the system DownloadManager and hands it to the package installer
 * or to the app's callbacks. The update parameters, stored as JSON, and the ID of the enqueued
 * download sit in private preferences. Every check reads them back from there, so they carry state
 * between calls and across process restarts. The instance registers itself for download-complete
 * broadcasts either when it enqueues a download or when create finds an unfinished one. onReceive
 * then checks the status, finishes the update and unregisters. An install intent is offered only
 * when unknown sources are allowed and the downloaded archive has this app's package name and
 * signatures.
 */
package com.meltelio.selfupdate;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meltelio.selfupdate.SelfUpdateManager.UpdateParams.DownloadOptions;
import com.meltelio.selfupdate.SelfUpdateManager.UpdateParams.InstallOptions;

import java.util.Arrays;
import java.util.HashMap;

public class SelfUpdateManager extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance. A later create with non-null callbacks replaces
     * it, and a null argument keeps whatever was set before.
     */
    private static Optional<UpdateCallbacks> sUpdateCallbacks = Optional.<UpdateCallbacks>absent();

    private static final Gson gson = new Gson();

    private final Context mContext;

    private final SharedPreferences mUpdatePreferences;

    /**
     * Filled lazily by getDownloadManager; read it only through that method.
     */
    private DownloadManager mDownloadManager = null;

    private SelfUpdateManager(Context context, UpdateCallbacks updateCallbacks) {
        mContext = context;
        if (updateCallbacks != null) {
            sUpdateCallbacks = Optional.<UpdateCallbacks>of(updateCallbacks);
        }
        mUpdatePreferences = context.getSharedPreferences(
                "self_update", Context.MODE_PRIVATE);
    }

    /**
     * init must run after construction so that a download enqueued in an earlier process gets its
     * completion receiver back.
     */
    public static SelfUpdateManager create(Context context, UpdateCallbacks updateCallbacks) {
        SelfUpdateManager selfUpdateManager = new SelfUpdateManager(context, updateCallbacks);
        selfUpdateManager.init();
        return selfUpdateManager;
    }

    private void init() {
        Optional<UpdateParams> params = getCurrentUpdateParams();
        // alreadyDownloading has side effects: it removes a failed download or one for another
        // URI, and reports failures. The receiver is registered only when the stored download has
        // this URI and no install intent can be built yet.
        if (params.isPresent() && alreadyDownloading(Uri.parse(params.get().downloadUri)) &&
                !getInstallDownloadedAPKIntent().isPresent()) {  // not yet successfully downloaded
            registerBroadcastReceiver();
        }
    }

    private void registerBroadcastReceiver() {
        final IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(this, intentFilter);
    }

    private Optional<UpdateParams> getCurrentUpdateParams() {
        String updateParamsJson = mUpdatePreferences.getString("update_params", null);
        // No stored JSON yields absent; otherwise the fields come from the saved params, with the
        // class defaults for any missing key.
        return updateParamsJson != null ? Optional.of(gson.fromJson(updateParamsJson, UpdateParams.class)) :
                Optional.<UpdateParams>absent();
    }

    public void downloadAPKAccordingToParams(UpdateParams params) {
        // Saved first so that handleFinishedDownload, init and later runs read these params back.
        mUpdatePreferences.edit().putString("update_params", gson.toJson(params)).apply();
        boolean downloading = false;
        // ON_APP_SIGNAL enqueues nothing here. BACKGROUND allows metered networks, while
        // BACKGROUND_WIFI passes false, so it runs on Wi-Fi only.
        if (params.downloadOptions == DownloadOptions.BACKGROUND ||
                params.downloadOptions == DownloadOptions.BACKGROUND_WIFI) {
            downloading = downloadAPK(params.downloadUri, params.downloadOptions == DownloadOptions.BACKGROUND);
        }
        // Reached when nothing new was enqueued: the same URI was already fetched, or the option
        // is ON_APP_SIGNAL. If a verified file exists, the update is finished right away instead
        // of waiting for a broadcast.
        if (!downloading && getInstallDownloadedAPKIntent().isPresent()) {
            handleFinishedDownload();
        }
    }

    public Optional<Intent> getInstallDownloadedAPKIntent() {
        Optional<Uri> downloadedAPKUri = getDownloadedAPKUri();
        if (!downloadedAPKUri.isPresent()) {
            return Optional.absent();
        }
        if (canUseUnknownSources() && isSignedLikeThisApp()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(downloadedAPKUri.get(), "application/vnd.android.package-archive");
            // Needed because the intent is started from a non-activity context in
            // handleFinishedDownload.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return Optional.of(intent);
        } else {
            return Optional.absent();
        }
    }

    /**
     * Reports two booleans for the caller, for example {unknown_sources_enabled=false,
     * google_play_available=true}.
     */
    public ImmutableMap<String, ?> selfUpdateParams() {
        return ImmutableMap.of(
                "unknown_sources_enabled", canUseUnknownSources(),
                "google_play_available", isGooglePlayServicesAvailable()
        );
    }

    /**
     * @return true if the update is being downloaded,
     * false - already downloaded
     */
    private boolean downloadAPK(String downloadPath, boolean download3GAlso) {
        Uri downloadUri = Uri.parse(downloadPath);
        // For a download with the same URI, this returns true while no install intent exists yet,
        // and false once the file is installable.
        if (alreadyDownloading(downloadUri)) {
            return !getInstallDownloadedAPKIntent().isPresent();
        }
        Request downloadRequest = new Request(downloadUri);
        // From API 16 the metered flag decides mobile use; older versions take a bitmask. For
        // example, with download3GAlso true the mask is NETWORK_WIFI plus NETWORK_MOBILE, which
        // are separate bits, so adding them works like OR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            downloadRequest.setAllowedOverMetered(download3GAlso);
        } else {
            int allowedNetworkTypes = DownloadManager.Request.NETWORK_WIFI;
            if (download3GAlso) {
                allowedNetworkTypes += DownloadManager.Request.NETWORK_MOBILE;
            }
            downloadRequest.setAllowedNetworkTypes(allowedNetworkTypes);
        }
        if (sUpdateCallbacks.isPresent()) {
            downloadRequest.setTitle(sUpdateCallbacks.get().getDownloadTitle());
        }
        // Fixed name in the app's external files directory, so each update is saved under the same
        // file name.
        downloadRequest.setDestinationInExternalFilesDir(mContext,
                "/Download", "MeltelioCountUpdate.apk");
        // Registered before enqueueing so that a fast completion broadcast is not missed.
        registerBroadcastReceiver();
        DownloadManager downloadManager = getDownloadManager();
        long downloadID = downloadManager.enqueue(downloadRequest);
        // Overwrites any earlier ID; every other method finds the download through this key.
        mUpdatePreferences.edit().putLong("download_id", downloadID).apply();
        return true;
    }

    /**
     * Synchronized so that concurrent first calls fetch the service only once.
     */
    private synchronized DownloadManager getDownloadManager() {
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return mDownloadManager;
    }

    /**
     * Returns true only when the stored download still exists, has not failed and has the same
     * URI. With no stored ID the query uses -1 and finds no row.
     */
    private boolean alreadyDownloading(Uri newUri) {
        boolean returnValue = false;
        long downloadID = mUpdatePreferences.getLong("download_id", -1);
        DownloadManager downloadManager = getDownloadManager();
        Query query = new Query();
        query.setFilterById(downloadID);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            Uri existingUri = Uri.parse(uri);
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // A failed download is reported and removed, and false is returned so the caller
            // enqueues it again. A download for a different URI is also removed below.
            if (status == DownloadManager.STATUS_FAILED) {
                if (sUpdateCallbacks.isPresent()) {
                    sUpdateCallbacks.get().errorHasOccurred("Failed downloading update",
                            ImmutableMap.<String, Object>of("uri", uri));
                }
                downloadManager.remove(downloadID);
            } else if (existingUri.equals(newUri)) {
                returnValue = true;
            } else {
                downloadManager.remove(downloadID);
            }
        }
        cursor.close();
        return returnValue;
    }

    /**
     * Absent when no download was ever enqueued or when no file URI can be resolved for it.
     */
    private Optional<Uri> getDownloadedAPKUri() {
        long downloadID = mUpdatePreferences.getLong("download_id", -1);
        if (downloadID == -1) {
            return Optional.absent();
        }
        Uri downloadedAPKUri = null;
        DownloadManager downloadManager = getDownloadManager();
        // From API 11 the manager resolves the file URI directly; older versions read the local
        // URI column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            downloadedAPKUri = downloadManager.getUriForDownloadedFile(downloadID);
        } else {
            Query query = new Query();
            query.setFilterById(downloadID);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                String localURI = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (localURI != null) {
                    downloadedAPKUri = Uri.parse(localURI);
                }
            }
            cursor.close();
        }
        return Optional.fromNullable(downloadedAPKUri);
    }

    /**
     * The download lies in shared storage, where another app can replace it: it goes to the
     * installer only while it holds this app's package, signed with this app's certificates.
     */
    private boolean isSignedLikeThisApp() {
        // The local URI is read again here because getPackageArchiveInfo needs a file path rather
        // than a content URI.
        Query query = new Query();
        query.setFilterById(mUpdatePreferences.getLong("download_id", -1));
        Cursor cursor = getDownloadManager().query(query);
        String localURI = cursor.moveToFirst() ?
                cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) : null;
        cursor.close();
        if (localURI == null) {
            return false;
        }
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo downloaded = packageManager.getPackageArchiveInfo(Uri.parse(localURI).getPath(),
                PackageManager.GET_SIGNATURES);
        try {
            PackageInfo installed = packageManager.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // downloaded is null when the file cannot be parsed as a package. Arrays.equals
            // compares the signature arrays element by element, in order.
            return downloaded != null && installed.packageName.equals(downloaded.packageName) &&
                    Arrays.equals(installed.signatures, downloaded.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A value of 1 means installs from outside the store are allowed; a missing setting counts as
     * disallowed.
     */
    private boolean canUseUnknownSources() {
        try {
            return Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) ==
                ConnectionResult.SUCCESS;
    }

    /**
     * Reached from onReceive after a successful download, or directly from
     * downloadAPKAccordingToParams.
     */
    private void handleFinishedDownload() {
        Optional<UpdateParams> updateParams = getCurrentUpdateParams();
        if (!updateParams.isPresent()) {
            if (sUpdateCallbacks.isPresent()) {
                sUpdateCallbacks.get().errorHasOccurred("Failed fetching update params.",
                        new HashMap<String, Object>());
            }
            return;
        }
        // IMMEDIATE opens the installer if the file passes its checks; ON_APP_SIGNAL only tells
        // the callbacks that the file is ready.
        if (updateParams.get().installOptions == InstallOptions.IMMEDIATE) {
            Optional<Intent> intent = getInstallDownloadedAPKIntent();
            if (intent.isPresent()) {
                mContext.startActivity(intent.get());
            }
        } else {
            if (sUpdateCallbacks.isPresent()) {
                sUpdateCallbacks.get().updateHasDownloaded();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadID = mUpdatePreferences.getLong("download_id", -1);
        // Broadcasts for other downloads return early and leave the receiver registered.
        if (downloadID == -1 || intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID) != downloadID) {
            return;
        }
        DownloadManager downloadManager = getDownloadManager();
        Query query = new Query();
        query.setFilterById(downloadID);
        Cursor cursor = downloadManager.query(query);
        // Only a successful status finishes the update; any other status just falls through to
        // unregistering.
        if (cursor.moveToFirst() &&
                (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)) {
            handleFinishedDownload();
        }
        cursor.close();
        // Unregistered through the broadcast's context once the matching download completes,
        // whether or not it succeeded.
        context.unregisterReceiver(this);
    }

    /**
     * Gson maps the JSON keys download_url, download_options and install_options onto these
     * fields; unset fields keep the defaults shown.
     */
    public static class UpdateParams {

        @SerializedName("download_url")
        public String downloadUri = "testing";

        @SerializedName("download_options")
        public DownloadOptions downloadOptions = DownloadOptions.BACKGROUND;

        @SerializedName("install_options")
        public InstallOptions installOptions = InstallOptions.IMMEDIATE;

        /**
         * BACKGROUND and BACKGROUND_WIFI enqueue the download at once; ON_APP_SIGNAL only uses a
         * file that was already downloaded.
         */
        public static enum DownloadOptions {
            ON_APP_SIGNAL,
            BACKGROUND,
            BACKGROUND_WIFI
        }

        public static enum InstallOptions {
            ON_APP_SIGNAL,
            IMMEDIATE
        }
    }
}
