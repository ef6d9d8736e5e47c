package com.meltelio.android.common.bugreporter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.bugreporter.extras.FlytrapExtras;
import com.meltelio.android.common.bugreporter.http.content.ContentBody;
import com.meltelio.android.common.bugreporter.http.protocol.DataStreamBody;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.network.NetworkUtils;
import com.meltelio.android.common.utils.Logger;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;

import okio.BufferedSink;

/**
 * Creates bug reports from a screenshot and the app's state (build, network, extras), keeping
 * their files in a directory of their own, and sends them to the server.
 */
public class BugReporter {
    private static final String REPORTS_DIRECTORY = "bug_reports";

    private final FlytrapExtras flytrapExtras;
    private final Provider<WebApiClient> webApiClientProvider;

    @Inject
    public BugReporter(FlytrapExtras flytrapExtras, Provider<WebApiClient> webApiClientProvider) {
        this.flytrapExtras = flytrapExtras;
        this.webApiClientProvider = webApiClientProvider;
    }

    /**
     * Blocks while the screenshot is written; a null screenshot gives a report without one.
     */
    public BugReport createBugReport(Bitmap screenshot, Context context) throws IOException {
        // A random id names both the report and its directory, so each report gets a directory of
        // its own.
        String reportId = UUID.randomUUID().toString();
        File directory = new File(new File(context.getCacheDir(), REPORTS_DIRECTORY), reportId);
        // mkdirs also returns false when the directory already exists, so an existing directory is
        // refused rather than shared.
        if (!directory.mkdirs()) {
            throw new IOException("Can't create the report directory " + directory);
        }
        ImmutableList.Builder<Uri> screenshotUris = ImmutableList.builder();
        if (screenshot != null) {
            File screenshotFile = new File(directory, "screenshot.png");
            OutputStream out = new FileOutputStream(screenshotFile);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally, so a failing compress doesn't leave the file open.
                out.close();
            }
            screenshotUris.add(Uri.fromFile(screenshotFile));
        }
        // Without an active network, both network fields stay null and are left out of the upload.
        Optional<NetworkInfo> network = NetworkUtils.getActiveNetworkInfo(context);
        VersionInfo versionInfo = VersionInfo.instance();
        return BugReport.newBuilder()
                .setReportId(reportId)
                .setReportDirectoryUri(Uri.fromFile(directory))
                .setScreenshotUris(screenshotUris.build())
                .setGitHash(versionInfo.getGitHash())
                .setBuildNumber(versionInfo.getClientVersion())
                .setBuildTimestamp(versionInfo.getBuildTimestamp())
                .setNetworkType(network.isPresent() ? network.get().getTypeName() : null)
                .setNetworkSubtype(network.isPresent() ? network.get().getSubtypeName() : null)
                .setFlytrapExtras(flytrapExtras.getFlytrapExtras(context))
                .build();
    }

    /**
     * Blocks until the server has the report: its fields and the extras as form fields, each
     * screenshot as a file part. The report's files are then deleted.
     */
    public void sendBugReport(BugReport report, ConstBugReporterConfig config) throws IOException {
        // FORM gives multipart/form-data: the plain values become form fields and the screenshots
        // become file parts.
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        addField(body, "report_id", report.getReportId());
        addField(body, "description", report.getDescription());
        addField(body, "category_id", report.getCategoryId());
        addField(body, "config_id", config.getConfigId());
        addField(body, "git_hash", report.getGitHash());
        addField(body, "build_number", report.getBuildNumber());
        addField(body, "build_timestamp", report.getBuildTimestamp());
        addField(body, "network_type", report.getNetworkType());
        addField(body, "network_subtype", report.getNetworkSubtype());
        // Extras come after the fixed fields. An extra with the same name as a fixed field is sent
        // as a second field of that name.
        for (Map.Entry<String, String> extra : report.getFlytrapExtras().entrySet()) {
            addField(body, extra.getKey(), extra.getValue());
        }
        // Every screenshot is a part named "screenshot" and carries its file name, e.g.
        // "screenshot.png".
        for (Uri screenshotUri : report.getScreenshotUris()) {
            File screenshot = new File(screenshotUri.getPath());
            body.addFormDataPart("screenshot", screenshot.getName(),
                    asRequestBody(new DataStreamBody(screenshot, "image/png", screenshot.getName())));
        }

        // If this throws, the deletion below is skipped and the report's files stay on disk.
        webApiClientProvider.get()
                .appendAppAction("bug_report")
                .appendQuery("pid", config.getUserId())
                .setRequestBody(body.build())
                .doBlocking("POST");
        Logger.dfmt("Sent bug report %s", report.getReportId());

        File directory = new File(report.getReportDirectoryUri().getPath());
        // The directory holds only files, so deleting them empties it for directory.delete().
        for (File file : directory.listFiles()) {
            file.delete();
        }
        directory.delete();
    }

    private static void addField(MultipartBuilder body, String name, String value) {
        // Null values are left out rather than sent as empty fields.
        if (value != null) {
            body.addFormDataPart(name, value);
        }
    }

    /**
     * Adapts a ContentBody to OkHttp. A length of -1 means unknown, both here and in
     * ContentDescriptor.
     */
    private static RequestBody asRequestBody(final ContentBody contentBody) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(contentBody.getMimeType());
            }

            @Override
            public long contentLength() {
                return contentBody.getContentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                contentBody.writeTo(sink.outputStream());
            }
        };
    }
}
