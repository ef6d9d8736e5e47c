/*
 * Shows the terms of service and the privacy policy as two swipeable pages with a tab bar and an
 * optional "agree and continue" button. onCreateView shows a loading overlay, fetches the content
 * on a background executor with a 10-second timeout, then builds the tabs and the pager on the
 * main thread. Each page is a TextViewerFragment, and each one posts a FinishedLoadingEvent on the
 * bus when its text is set. Once both the "tos" and the "pp" pages have reported, the continue
 * button is enabled. Clicking it stores the content identifier in settings and posts
 * ContinueClickedEvent. Factory methods and IntentBuilder pass the start tab and the hide-continue
 * flag through arguments and intent extras.
 */
package com.meltelio.android.common.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.R;
import com.meltelio.android.common.TermsOfServiceProvider;
import com.meltelio.android.common.gui.views.TabIndicator;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.AndroidUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.Duration;

/**
 * A fragment that displays the terms of service and privacy policy, depending on the start tab argument.
 */
public class TermsOfServiceFragment extends Fragment {
    /**
     * Tab indices double as ViewPager positions and as the slots in TabPagerAdapter's array, so
     * privacy is the left page and terms is the right page.
     */
    public static final int TAB_PRIVACY = 0;
    
    public static final int TAB_TERMS = 1;

    /**
     * Intent extra keys written by IntentBuilder and read back by newInstanceFromIntent.
     * EXTRA_HIDE_CONTINUE is also reused as the fragment argument key.
     */
    public static final String EXTRA_START_TAB = "start_tab";
    
    public static final String EXTRA_HIDE_CONTINUE = "hide_continue";
    
    /**
     * Bounds how long the background task waits for getContentWithTimeout before the views are
     * built.
     */
    private static final Duration TERMS_TIMEOUT = Duration.standardSeconds(10);

    @Inject
    TermsOfServiceProvider termsOfServiceProvider;

    @Inject
    ListeningExecutorService executorService;

    @Inject
    @Named("main thread")
    ListeningExecutorService mainThreadListeningExecutorService;

    @Inject
    Bus bus;

    @Inject
    EagerEventer eagerEventer;

    @Inject
    CommonSettings commonSettings;

    private ViewPager mPager;

    private TabIndicator mIndicator;

    /**
     * Stays absent until initViews receives the content. Events log "absent" in its place.
     */
    private Optional<String> termsOfServiceIdentifier;

    /**
     * Set by FinishedLoadingEvent from the "tos" and "pp" pages. Both must be true before the
     * continue button is enabled.
     */
    private boolean tosDisplayed;

    private boolean ppDisplayed;
    
    /**
     * Public, as newInstance's clazz.newInstance() and the fragment manager's re-creation of a
     * restored fragment need.
     */
    public TermsOfServiceFragment() {
        termsOfServiceIdentifier = Optional.absent();
        tosDisplayed = false;
        ppDisplayed = false;
    }

    public static TermsOfServiceFragment newInstanceFromIntent(Intent intent, boolean showTabWrappers){
        // A missing start-tab extra becomes an absent Optional, so changeTab later falls back to
        // the privacy tab. A missing hide flag counts as false.
        return newInstance(AndroidUtils.getIntExtra(intent, EXTRA_START_TAB), showTabWrappers, AndroidUtils.getBooleanExtra(intent, EXTRA_HIDE_CONTINUE).or(false), TermsOfServiceFragment.class);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before startFetchingContent, because
        // termsOfServiceProvider is null until injected.
        DaggerInjector.inject(this);
        super.onCreate(savedInstanceState);
        termsOfServiceProvider.startFetchingContent();
    }

    /**
     * @param selectedTab - the index of the selected tab.
     * @param showTabWrappers - if true - display the tab wrappers (Terms of Service | Privacy Policy) at the top
     * @param clazz - TermsOfServiceFragment subclass
     * @return a new instance of this fragment
     */
    public static TermsOfServiceFragment newInstance(Optional<Integer> selectedTab, boolean showTabWrappers, boolean hideContinue, Class<? extends TermsOfServiceFragment> clazz) {
        TermsOfServiceFragment result;
        try {
            // Reflection lets callers get a subclass with the same arguments. Any failure, such as
            // a non-public or missing no-argument constructor, is rethrown unchecked.
            result = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(String.format("Class %s does not have a public default constructor defined", clazz.getName()));
        }
        Bundle args = new Bundle();
        // The selected_tab key is written only when a tab was given, so getInt's default in
        // changeTab decides the tab otherwise.
        if (selectedTab.isPresent()){
            args.putInt("selected_tab", selectedTab.get());
        }
        args.putBoolean("show_tab_wrappers", showTabWrappers);
        args.putBoolean(EXTRA_HIDE_CONTINUE, hideContinue);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment receives bus events only between onResume and onPause. A
        // FinishedLoadingEvent posted outside that window is not delivered here.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.fragment_terms, container, false);
        assert result != null;

        // The overlay stays visible until initViews hides it, which happens after the content
        // arrives.
        result.findViewById(R.id.activity_indicator_overlay).setVisibility(View.VISIBLE);
        initContinueButton(result);
        // The wait of up to TERMS_TIMEOUT runs off the main thread. Its result is handed to the
        // main-thread executor because initViews touches views.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final TermsOfServiceProvider.TermsOfServiceContent termsOfService = termsOfServiceProvider.getContentWithTimeout(TERMS_TIMEOUT);
                mainThreadListeningExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        initViews(result, termsOfService);
                    }
                });
            }
        });
        final boolean isDuringNux = shouldShowContinueButton();
        // Logged at once when the view is created, before any content has loaded.
        eagerEventer.addEvent("privacy_policy_page", ImmutableMap.<String, Object>of("is_during_nux", isDuringNux));
        return result;
    }

    private void initViews(View view, TermsOfServiceProvider.TermsOfServiceContent termsOfServiceContent) {
        // The identifier is recorded even when the fragment is no longer added. Only the view work
        // below is skipped in that case.
        termsOfServiceIdentifier = Optional.of(termsOfServiceContent.termsPrivacyIdentifier);
        Logger.dfmt("sha1_hex=%s", termsOfServiceIdentifier.get());
        if (isAdded()){
            view.findViewById(R.id.activity_indicator_overlay).setVisibility(View.GONE);
            initTabs(view);
            initPager(view, termsOfServiceContent.termsOfServiceText, termsOfServiceContent.privacyPolicyText);
            changeTab();
        }
    }

    private boolean shouldShowContinueButton() {
        // The arguments are set by newInstance, so getArguments is non-null for fragments built
        // through it.
        return !getArguments().getBoolean(EXTRA_HIDE_CONTINUE, false);
    }


    private void initTabs(View view){
        mIndicator = (TabIndicator) view.findViewById(R.id.tab_indicator);
        // Two tabs, matching the two pages that TabPagerAdapter returns.
        mIndicator.setTabCount(2);
        mIndicator.setColor(getResources().getColor(R.color.tab_select_bar));
        initTab(view, R.id.tab_terms, TAB_TERMS);
        initTab(view, R.id.tab_privacy, TAB_PRIVACY);
    }

    private void changeTab(){
        // With no selected_tab argument this opens the privacy page at position 0.
        int startTab = getArguments().getInt("selected_tab", TAB_PRIVACY);
        onTabSelected(startTab);
        if (TAB_TERMS == startTab) {
            // The indicator offset is the page position divided by 2 (see onPageScrolled), so page
            // 1 (terms) gives 0.5.
            mIndicator.setOffset(.5f);
        }
    }

    private void initTab(View view, int tabId, int tag){
        final TextView tab = (TextView) view.findViewById(tabId);
        tab.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_REGULAR));
        // The tag carries the tab index to the click listener. Terms gets 1 and privacy gets 0, so
        // a click selects the matching pager position.
        tab.setTag(Integer.valueOf(tag));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer index = (Integer) view.getTag();
                onTabSelected(index);
            }
        });
    }

    private void initPager(View view, String termsOfServiceText, String privacyPolicyText) {
        mPager = (ViewPager)view.findViewById(R.id.pager);
        mPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), termsOfServiceText, privacyPolicyText));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: halfway from page 0 to page 1 gives 0 + 0.5 = 0.5, so the offset is
                // 0.25. Across two pages the offset runs from 0 to 0.5.
                final float totalPosition = position + positionOffset;
                mIndicator.setOffset(totalPosition/2);
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping also counts as a selection, so tos_tab_selected is logged both for tab
                // clicks and for swipes.
                onTabSelected(position);
            }

        });
    }

    /**
     * Needs mPager to be set, which initViews does before changeTab calls this. Any index other
     * than TAB_PRIVACY is logged as "tos".
     */
    protected void onTabSelected(int tabIndex) {
        mPager.setCurrentItem(tabIndex);
        eagerEventer.addEvent("tos_tab_selected", ImmutableMap.<String, Object>of("tab", tabIndex == TAB_PRIVACY ? "pp" : "tos"));
    }

    private void initContinueButton(View view){
        if (shouldShowContinueButton()) {
            final TextView continueButton = (TextView) view.findViewById(R.id.agree_and_continue);
            continueButton.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_REGULAR));
            // The button starts disabled and is turned on only by enableContinueButton, once both
            // pages have loaded.
            continueButton.setEnabled(false);
        } else {
            // When continue is hidden the whole wrapper is removed, and the loading handler never
            // enables the button.
            view.findViewById(R.id.agree_and_continue_wrapper).setVisibility(View.GONE);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds each page fragment after its first creation. The array length of 2 is also the
         * page count.
         */
        private final Fragment[] mFragments = new Fragment[2];


        private final String termsOfServiceText;
        private final String privacyPolicyText;

        public TabPagerAdapter(FragmentManager fm, String termsOfServiceText, String privacyPolicyText) {
            super(fm);
            this.termsOfServiceText = termsOfServiceText;
            this.privacyPolicyText = privacyPolicyText;
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are created lazily and cached. A position other than 0 or 1 leaves the slot
            // null and returns null.
            if (mFragments[position] == null) {

                switch (position) {
                case TAB_TERMS:
                    mFragments[position] = TextViewerFragment.newInstanceWithTextAndId(termsOfServiceText, "tos");
                    break;
                case TAB_PRIVACY:
                    mFragments[position] = TextViewerFragment.newInstanceWithTextAndId(privacyPolicyText, "pp");
                    break;
                default:
                    break;
                }
            }
            return mFragments[position];
        }
    }

    private void enableContinueButton(View view) {
        // The log uses or("absent"), but the identifier is always set by now. Pages exist only
        // after initViews has stored it.
        eagerEventer.addEvent("tos_appear_on_screen", ImmutableMap.<String, Object>of("sha1_hex", termsOfServiceIdentifier.or("absent")));
        final TextView continueButton = (TextView)view.findViewById(R.id.agree_and_continue);
        continueButton.setEnabled(true);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // get() succeeds here because the button is enabled only after initViews has
                // recorded the identifier.
                commonSettings.acceptedTermsOfServiceIdentifier().set(termsOfServiceIdentifier.get());
                // is_during_nux is true here because this listener exists only when the continue
                // button is shown.
                eagerEventer.addEvent("accept_tos", ImmutableMap.<String, Object>of("sha1_hex", termsOfServiceIdentifier.or("absent"), "is_during_nux", true));
                bus.post(new ContinueClickedEvent());
            }
        });
    }

    /**
     * Events from other TextViewerFragments with other ids set neither flag. A duplicate event
     * just sets a flag to true again.
     */
    @Subscribe public void textViewerFragmentFinishedLoading(TextViewerFragment.FinishedLoadingEvent event) {
        if ("tos".equals(event.fragmentId))
            tosDisplayed = true;
        if ("pp".equals(event.fragmentId))
            ppDisplayed = true;
        
        if (tosDisplayed && ppDisplayed && shouldShowContinueButton())
            enableContinueButton(getView());
    }

    /**
     * Posted on the bus when the user accepts. The fragment leaves any follow-up to bus
     * subscribers.
     */
    public static class ContinueClickedEvent {
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context source, Class<? extends Activity> termsClass) {
            // The activity class given here is expected to read these extras, for example through
            // newInstanceFromIntent.
            intent = new Intent(source, termsClass);
        }

        public IntentBuilder startWithTermsOfService(){
            intent.putExtra(EXTRA_START_TAB, TAB_TERMS);
            return this;
        }

        public IntentBuilder startWithPrivacyPolicy(){
            intent.putExtra(EXTRA_START_TAB, TAB_PRIVACY);
            return this;
        }

        public IntentBuilder hideContinue() {
            intent.putExtra(EXTRA_HIDE_CONTINUE, true);
            return this;
        }

        public Intent build(){
            return intent;
        }
    }
}
