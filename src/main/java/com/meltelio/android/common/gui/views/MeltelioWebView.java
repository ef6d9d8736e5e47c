/*
 * Configures a WebView with JavaScript on and UTF-8 as the default text encoding, swallows long
 * presses, and runs a one-shot list of Runnables when a page finishes loading. The list starts
 * with the optional constructor callback. onPageFinished runs it through onPageLoad, which then
 * sets it to null, so later loads run nothing, while onPageStarted and reload put back an empty
 * list. When Logger.SHOULD_LOG is set, JavaScript console messages are forwarded to Logger.
 */
package com.meltelio.android.common.gui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltelio.android.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MeltelioWebView extends WebView {
    /**
     * Lets the anonymous WebViewClient below call the private onPageLoad on this view.
     */
    private final MeltelioWebView meltelioWebView = this;
    /**
     * Callbacks pending for the current load; null once they have run, and filled only by the
     * constructor.
     */
    private List<Runnable> runAfterPageLoad= new ArrayList<Runnable>();

    public MeltelioWebView(Context context) {
        this(context, null);
    }

    public MeltelioWebView(Context context, final Runnable onJsLoadFinished) {
        super(context);
        if (onJsLoadFinished != null) {
            runAfterPageLoad.add(onJsLoadFinished);
        }
        final WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        setHapticFeedbackEnabled(false);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not start.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.dfmt("XXX runAfterPageLoad=%s", runAfterPageLoad);
                super.onPageStarted(view, url, favicon);
                // After a finished load has set the list to null, a new page start gets an empty
                // list, so the next onPageLoad has nothing to run.
                if (runAfterPageLoad == null) {
                    runAfterPageLoad = new ArrayList<Runnable>();
                }
                Logger.dfmt("YYY runAfterPageLoad=%s", runAfterPageLoad);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.dfmt("XXX runAfterPageLoad=%s", runAfterPageLoad);
                meltelioWebView.onPageLoad();
                Logger.dfmt("YYY runAfterPageLoad=%s", runAfterPageLoad);
            }
        });

        if (Logger.SHOULD_LOG) {
            setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    final String messageConsoleString = String.format("%s -- From %s:%s",
                            cm.message(), cm.sourceId(), cm.lineNumber());
                    switch (cm.messageLevel()) {
                        case WARNING:
                            Logger.w(messageConsoleString);
                        case ERROR:
                            Logger.efmt("%s -- From %s:%s", cm.message(), cm.sourceId(), cm.lineNumber());
                    }
                    Logger.d(messageConsoleString);
                    // Returning true tells the WebView the message was handled here.
                    return true;
                }
            });
        }

    }

    @Override
    public void reload() {
        Logger.dfmt("XXX runAfterPageLoad=%s", runAfterPageLoad);
        // Drops any callbacks not yet run, including the constructor's one if the first load has
        // not finished.
        runAfterPageLoad = new ArrayList<Runnable>();
        Logger.dfmt("YYY runAfterPageLoad=%s", runAfterPageLoad);
        super.reload();
        Logger.dfmt("ZZZ runAfterPageLoad=%s", runAfterPageLoad);
    }

    private void onPageLoad() {
        if (runAfterPageLoad == null) {
            return;
        }
        for (Runnable r : runAfterPageLoad) {
            r.run();
        }
        // Null marks the callbacks as spent, so a later onPageFinished returns early above.
        runAfterPageLoad = null;
    }
}
