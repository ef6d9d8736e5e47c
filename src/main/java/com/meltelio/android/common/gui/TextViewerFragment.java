/*
 * Displays one block of text in a scrollable view. The text comes from an argument string, an
 * asset file or a raw resource. A factory stores the source and an optional id in the arguments.
 * onCreateView reads the text on a background executor, sets it on the main thread and posts
 * FinishedLoadingEvent with the id. When the fragment stops, it logs the scroll position under an
 * event name that includes the id.
 */
package com.meltelio.android.common.gui;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.InputSupplier;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.R;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.IOUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.AndroidUtils;
import com.squareup.otto.Bus;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Named;

public class TextViewerFragment extends Fragment {
    @Inject
    ExecutorService executorService;

    @Inject
    @Named("main thread")
    ListeningExecutorService mainThreadExecutorService;

    @Inject
    Bus bus;

    @Inject
    Eventer eventer;

    @Inject
    ErrorHelper errorHelper;

    private AssetManager assetManager;
    private Resources resources;

    /**
     * No id is stored, so this fragment reports as "unknown_id".
     */
    public static TextViewerFragment newInstanceWithAsset(String assetFileName) {
        final TextViewerFragment fragment = new TextViewerFragment();
        final Bundle args = new Bundle();
        args.putString("assetFileName", assetFileName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The stored id becomes the fragmentId in FinishedLoadingEvent and the suffix of the scroll
     * event name.
     */
    public static TextViewerFragment newInstanceWithRawResourceAndId(int rawResourceId, String id) {
        final TextViewerFragment fragment = new TextViewerFragment();
        final Bundle args = new Bundle();
        args.putInt("rawResourceId", rawResourceId);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    public static TextViewerFragment newInstanceWithTextAndId(String text, String id) {
        final TextViewerFragment fragment = new TextViewerFragment();
        final Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injection here follows super.onCreate. Nothing injected is used until onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("started");
        super.onCreate(savedInstanceState);
        DaggerInjector.inject(this);
        Logger.d("finished");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("started");
        final View view = inflater.inflate(R.layout.frag_text_viewer, container, false);
        final TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_REGULAR));
        // The asset manager and resources are captured on the main thread, so the background read
        // uses these fields instead of calling getActivity.
        assetManager = getActivity().getAssets();
        resources = getResources();

        // Reading is done off the main thread. setText and the bus post are sent back through the
        // main-thread executor because they touch views and subscribers such as
        // TermsOfServiceFragment.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final String text = readText();
                mainThreadExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(text);
                        bus.post(new FinishedLoadingEvent(getFragmentId()));
                    }
                });
            }
        });
        Logger.d("finished");
        return view;
    }

    private String getFragmentId() {
        // A missing "id" argument gives "unknown_id".
        return Optional.fromNullable(getArguments().getString("id")).or("unknown_id");
    }

    @Override
    public void onStop() {
        super.onStop();
        logScrollPosition();
    }

    private void logScrollPosition() {
        try {
            if (getView() != null) {
                final ScrollView scrollView = (ScrollView) getView().findViewById(R.id.scrollview);
                // The id is appended with no separator, so id "tos" gives the event name
                // "text_fragment_scrolltos".
                eventer.addEvent("text_fragment_scroll" + getFragmentId(), ImmutableMap.<String, Object>of("scroll_y", scrollView.getScrollY()));
            }
        } catch (Exception e) {
            // Any exception in logging is reported rather than rethrown, so stopping the fragment
            // never fails because of this.
            errorHelper.uploadInPublicReleases(e);
        }
    }

    private String readText() {
        final String text;
        // Sources are checked in a fixed order: text, then asset file, then raw resource. Only the
        // first one present is used.
        if (getArguments().containsKey("text")) {
            text = getArguments().getString("text");
        } else if (getArguments().containsKey("assetFileName")) {
            text = IOUtils.textFromInputSupplier(assetInputSupplier(getArguments().getString("assetFileName")));
        } else if (getArguments().containsKey("rawResourceId")) {
            text = IOUtils.textFromInputSupplier(rawResourceInputSupplier(getArguments().getInt("rawResourceId")));
        } else {
            // This throws inside the background runnable, so no text is set and no
            // FinishedLoadingEvent is posted.
            throw new AssertionError("missing both asset filename and raw resource id");
        }
        return text;
    }

    private InputSupplier<InputStream> assetInputSupplier(String assetFileName) {
        return AndroidUtils.assetInputSupplier(assetManager, assetFileName);
    }

    private InputSupplier<InputStream> rawResourceInputSupplier(int resourceId) {
        return AndroidUtils.rawResourceInputSupplier(resources, resourceId);
    }

    /**
     * Carries only the id of the fragment that finished. TermsOfServiceFragment matches it against
     * "tos" and "pp".
     */
    public final static class FinishedLoadingEvent {
        public final String fragmentId;

        public FinishedLoadingEvent(String fragmentId) {
            this.fragmentId = fragmentId;
        }
    }
}
