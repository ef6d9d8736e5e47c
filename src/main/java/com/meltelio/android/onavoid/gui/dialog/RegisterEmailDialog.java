/*
 * Shows a dialog listing the device accounts whose names look like email addresses, as radio-style
 * choices. It preselects the account that matches the stored email, or otherwise the first one. On
 * OK it hands the selected name to the email updater on the injected executor and shows a toast.
 * Every button press logs an event and reports to the bus through `ActivityLaunchFeedbackLoop`.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.EmailUpdater;
import com.meltelio.android.onavoid.gui.activity.ActivityLaunchFeedbackLoop;
import com.meltelio.android.onavoid.gui.activity.TermsActivity;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class RegisterEmailDialog extends DialogBase {
    @Inject
    Helper helper;
    @Inject
    ListeningExecutorService executorService;
    @Inject
    Bus bus;
    @Inject
    Eventer eventer;
    /**
     * Stays null when no email accounts exist. `onAccountSelect` is only called when the list is
     * non-empty.
     */
    private ArrayList<TextView> mAccountViews;
    /**
     * Index 0 is the unselected radio drawable and index 1 the selected one.
     */
    private Drawable[] mRadioButton;
    /**
     * Remains absent when there are no accounts, in which case OK registers nothing and shows no
     * toast.
     */
    private Optional<Account> mSelectedAccount = Optional.absent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.register);
    }

    @Override
    protected int getIcon() {
        return R.drawable.register_icon;
    }

    @Override
    protected void attachView(ViewGroup container, LayoutInflater inflater) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_register_email, container);

        mRadioButton = new Drawable[2];
        mRadioButton[0] = getResources().getDrawable(R.drawable.radio_off);
        mRadioButton[1] = getResources().getDrawable(R.drawable.radio_on);
        assert view != null;
        ViewGroup accountsList = (ViewGroup) view.findViewById(R.id.accounts);
        ArrayList<Account> accounts = getAccounts();
        // With no email accounts, no rows, dividers or privacy link are added, and nothing is
        // selected.
        if (!accounts.isEmpty()) {
            addAccountDivider(inflater, accountsList);
            mAccountViews = new ArrayList<TextView>();
            Optional<String> currentEmail = helper.email();
            Optional<TextView> currentAccountView = Optional.absent();
            for (Account account : accounts) {
                // Inflated without a parent; the row is attached to the list explicitly below.
                TextView v = (TextView) inflater.inflate(R.layout.view_account_item, null, true);
                assert v != null;
                v.setText(account.name);
                v.setTag(account);
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        RegisterEmailDialog.this.onAccountSelect((TextView)view);
                    }
                });
                mAccountViews.add(v);
                accountsList.addView(v);
                // Case-sensitive exact match against the stored email.
                if (currentEmail.isPresent() && currentEmail.get().equals(account.name)) {
                    currentAccountView = Optional.of(v);
                }
                // One divider before the first row and one after each row, so 3 accounts give 4
                // dividers.
                addAccountDivider(inflater, accountsList);
            }
            TextView privacyPolicyLink = (TextView) inflater.inflate(R.layout.view_pp_in_email_list, null, true);
            privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(TermsActivity.intent(RegisterEmailDialog.this).startWithPrivacyPolicy().hideContinue().build());
                }
            });
            accountsList.addView(privacyPolicyLink);
            FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);
            // Falls back to the first listed account when the stored email is absent or matches
            // none of them.
            onAccountSelect(currentAccountView.or(mAccountViews.get(0)));
        }
        // At 4 or more accounts, the scroller is fixed to 210dp, for example 420px at density 2.0.
        // Fewer accounts keep the layout's own height.
        if (accounts.size() >= 4) {
            int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    210, getResources().getDisplayMetrics());
            ScrollView scroller = (ScrollView) view.findViewById(R.id.accounts_scroller);
            scroller.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
        }
        // Counts the deduplicated email accounts, and is logged even when the count is zero.
        eventer.addEvent("register_device_page", ImmutableMap.of("num_emails", accounts.size()));
    }

    private void addAccountDivider(LayoutInflater inflater, ViewGroup accountsList) {
        // Inflated against the list for its layout params but not attached; it is added right
        // after.
        View bottomDiv = inflater.inflate(R.layout.view_menu_item_div, accountsList, false);
        assert bottomDiv != null;
        accountsList.addView(bottomDiv);
        bottomDiv.setBackgroundColor(getResources().getColor(R.color.account_list_div));
    }

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.skip_for_now);
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.ok);
    }

    @Override
    protected void rightButtonClicked() {
        eventer.addEvent("register_device_finish");
        // The update runs off the UI thread, and reads `mSelectedAccount` when the task runs
        // rather than when it is queued.
        executorService.execute(new Runnable() {
            @Override
            public void run () {
                if (mSelectedAccount.isPresent()) {
                    helper.updateEmail(mSelectedAccount.get().name);
                }
            }
        });
        // The toast appears as soon as the task is queued, before and regardless of the update's
        // outcome.
        if (mSelectedAccount.isPresent()) {
            Toast.makeText(this, R.string.email_registered_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void leftButtonClicked() {
        super.leftButtonClicked();
        eventer.addEvent("register_device_cancel");
    }

    @Override
    protected void onButtonClick(int id) {
        super.onButtonClick(id);
        // Runs for both buttons, after the base handling, so the launch loop learns the dialog is
        // done either way.
        ActivityLaunchFeedbackLoop.finished(this, bus);
    }

    /**
     * Keeps accounts whose names match `Patterns.EMAIL_ADDRESS`. A later account with the same
     * name, such as the same address under a second account type, is dropped, so the first one in
     * `AccountManager` order wins. The duplicate check is a linear scan.
     */
    private ArrayList<Account> getAccounts() {
        ArrayList<Account> retVal = new ArrayList<Account>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                boolean contains = false;
                int i = 0;
                while (!contains && i < retVal.size()) {
                    contains = retVal.get(i).name.equals(account.name);
                    i++;
                }
                if (!contains) {
                    retVal.add(account);
                }
            }
        }
        return retVal;
    }

    /**
     * Marks `v` with the selected drawable and every other row as unselected, then stores the
     * account from `v`'s tag. Requires `mAccountViews` to be set.
     */
    private void onAccountSelect(TextView v) {
        for (TextView view : mAccountViews) {
            if (view == v) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mRadioButton[1], null);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mRadioButton[0], null);
            }
        }
        mSelectedAccount = Optional.of((Account)v.getTag());
    }

    @Override
    protected String friendlyNameForAnalytics() {
        return "Register";
    }

    @Override
    protected String baseNameForAnalytics() {
        return "registeremaildialog";
    }

    public static class Helper {
        @Inject
        public Helper(EmailUpdater emailUpdater, SystemRepository systemRepository) {
            this.emailUpdater = emailUpdater;
            this.systemRepository = systemRepository;
        }

        private final EmailUpdater emailUpdater;
        private final SystemRepository systemRepository;

        /**
         * Called from the executor thread in `rightButtonClicked`, not from the UI thread.
         */
        public void updateEmail(String email) {
            emailUpdater.updateEmail(email);
        }

        public Optional<String> email() {
            return systemRepository.getEmail();
        }
    }

}
