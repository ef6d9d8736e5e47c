/*
 * Turns two quick shakes into a bug report. The seismic ShakeDetector calls hearShake, which
 * counts shakes less than 500 ms apart and calls createReport on the second. The report is
 * prepared on the injected background executor, which waits for a screenshot taken on the
 * main-thread executor; the result then goes back to the main thread, where showDialog opens
 * RageShakeDialog with it. The mCreatingReport flag is shared by these steps so that only one
 * report is built at a time.
 */
package com.meltelio.android.common.rageshake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.bugreporter.BugReport;
import com.meltelio.android.common.bugreporter.BugReporter;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.Logger;
import com.squareup.seismic.ShakeDetector;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Detects a double shake which will launch 'rage shake'.
 */
public class RageShake implements ShakeDetector.Listener {

    /**
     * Maximum gap in milliseconds between two shakes for them to count as a double shake, since
     * hearShake compares it with SystemClock.uptimeMillis differences.
     */
    private static final long TWO_SHAKE_TIMEOUT = 500;
    private final ShakeDetector mShakeDetector;
    private final Context mContext;
    private long mLastShakeTime;
    private int mShakeCount;

    @Inject @Named("main thread") ListeningExecutorService mUiThreadExecutorService;
    @Inject ListeningExecutorService mListenableExecutorService;
    @Inject BugReporter bugReporter;
    @Inject CommonSettings settings;

    public RageShake(final Context context) {
        // Must run before the settings check below, because settings is only filled in by
        // injection.
        DaggerInjector.inject(this);

        mContext = context;

        // When rage shake is disabled the detector stays null, which makes start and stop do
        // nothing.
        if (settings.isRageShakeEnabled()) {
            mShakeDetector = new ShakeDetector(this);
        } else {
            mShakeDetector = null;
        }
    }

    /**
     * Start the shake detection.
     */
    public void start() {
        if (mShakeDetector != null) {
            final SensorManager sensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            mShakeDetector.start(sensorManager);
        }
    }

    /**
     * Stop the shake detection.
     */
    public void stop() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
        }
    }

    /**
     * Set when a report starts and cleared once the dialog is launched or preparation fails, so
     * double shakes in between are ignored.
     */
    private boolean mCreatingReport;

    /**
     * Create the bug report, it might take some time so we perform it on a
     * separate thread. When the report is ready then we switch the flow to the
     * UI thread and open some GUI.
     */
    private void createReport() {
        if (!mCreatingReport) {
            mCreatingReport = true;
            final ListenableFuture<BugReport> available = mListenableExecutorService
                    .submit(new Callable<BugReport>() {

                        @Override
                        public BugReport call() throws Exception {
                            return prepareReport();
                        }
                    });

            // Both callbacks run on the main-thread executor, where showDialog can start an
            // activity.
            Futures.addCallback(available, new FutureCallback<BugReport>() {

                @Override
                public void onSuccess(final BugReport report) {
                    showDialog(report);
                }

                @Override
                public void onFailure(final Throwable t) {
                    Logger.d("Failed to create attachments");
                    Logger.d(Arrays.toString(t.getStackTrace()));
                    mCreatingReport = false;
                }
            }, mUiThreadExecutorService);
        }
    }

    private void showDialog(final BugReport report) {
        // RageShakeDialog reads this back with getParcelableExtra under the same "report" key.
        final Intent bugReportIntent = new Intent(mContext,
                RageShakeDialog.class).putExtra("report", report);
        mContext.startActivity(bugReportIntent);
        mCreatingReport = false;
    }

    /**
     * This call will block the calling thread until the bug report is ready!
     */
    private BugReport prepareReport() throws Exception {
        // The screenshot touches views, so it runs on the main thread while get() blocks this
        // background thread; a failure there is thrown from get() and ends in onFailure.
        final Bitmap screenshot = mUiThreadExecutorService.submit(new Callable<Bitmap>() {

            @Override
            public Bitmap call() {
                return takeScreenshot();
            }
        }).get();
        return bugReporter.createBugReport(screenshot, mContext);
    }

    @SuppressWarnings("deprecation")
    private Bitmap takeScreenshot() {
        Bitmap bitmap = null;
        // Yields null when the context is not an Activity or no drawing cache exists, and
        // createBugReport then receives a null screenshot.
        if (mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            final View decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            final Bitmap nonCopiedBitmap = decorView.getDrawingCache();
            if (nonCopiedBitmap != null) {
                // The copy is taken before the cache is disabled below, because disabling it lets
                // the view release the cached bitmap.
                bitmap = nonCopiedBitmap.copy(nonCopiedBitmap.getConfig(), false);
            }
            decorView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /*
     * (non-Javadoc)
     * @see com.squareup.seismic.ShakeDetector.Listener#hearShake()
     */
    @Override
    public void hearShake() {
        final long now = SystemClock.uptimeMillis();
        // Example: shakes at 1000 ms and 1300 ms make the count 2 and start a report; a third at
        // 1600 ms makes it 3, so nothing more happens until a gap of 500 ms or more resets the
        // count to 1.
        if (now - mLastShakeTime < TWO_SHAKE_TIMEOUT) {
            mShakeCount++;
        } else {
            // Reset if too much time passed
            mShakeCount = 1;
        }

        mLastShakeTime = now;

        if (mShakeCount == 2) {
            createReport();
        }
    }
}
