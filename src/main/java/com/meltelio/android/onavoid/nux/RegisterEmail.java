/*
 * Implements the wizard step where the user picks one of the device's email-shaped accounts to
 * register. initContentView inflates the layout and fills a radio group with one button for each
 * distinct matching account, preselecting the stored email. When at least one account is listed it
 * adds a privacy-policy link, and it always logs how many accounts were listed. Checking a button
 * records that account and enables OK. OK sends the chosen name through Helper on the executor and
 * lets the base class continue, while Skip moves to the next step without sending anything.
 */
package com.meltelio.android.onavoid.nux;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.EmailUpdater;
import com.meltelio.android.onavoid.gui.activity.TermsActivity;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.codepond.wizardroid.Wizard;

public class RegisterEmail extends NuxStepBase {
    @Inject Helper helper;
    @Inject ListeningExecutorService executorService;

    /**
     * Starts absent, so pressing OK before any choice sends nothing and shows no toast.
     */
    private Optional<Account> mSelectedAccount = Optional.absent();
    private ArrayList<RadioButton> mAccountViews;

    private ViewUtil viewUtil;

    @Override
    public String getScreenTitle() {
        return getString(R.string.register);
    }

    @Override
    public String baseNameForAnalytics() {
        return "register_email";
    }

    @Override
    public void onSkipClicked(Wizard wizard) {
        wizard.goNext();
    }

    @Override
    public void onOkClicked(Wizard wizard) {
        // The runnable runs off the calling thread and reads mSelectedAccount when it executes,
        // not when OK is clicked.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (mSelectedAccount.isPresent()) {
                    helper.updateEmail(mSelectedAccount.get().name);
                }
            }
        });
        // The toast appears right away, without waiting for the background update to finish.
        if (mSelectedAccount.isPresent()) {
            Toast.makeText(getActivity(), R.string.email_registered_toast, Toast.LENGTH_SHORT).show();
        }
        super.onOkClicked(wizard);
    }

    @Override
    protected View initContentView(LayoutInflater layoutInflater, ViewGroup root) {
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.register_email, root, true);
        viewUtil = ViewUtil.create(view);

        ViewGroup accountsContainer = (ViewGroup) viewUtil.getView(R.id.accounts_container);
        RadioGroup accountsList = (RadioGroup) viewUtil.getView(R.id.accounts);
        assert view != null;

        // OK stays disabled until a radio button is checked, and the listener below enables it.
        disableOkButton();

        accountsList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // The tag set while building each button holds its Account, so the checked id
                // leads back to the chosen account.
                mSelectedAccount = Optional.of((Account) group.findViewById(checkedId).getTag());
                enableOkButton();
            }
        });

        ArrayList<Account> accounts = getAccounts();
        if (!accounts.isEmpty()) {
            mAccountViews = new ArrayList<RadioButton>();
            Optional<String> currentEmail = helper.email();
            for (Account account : accounts) {
                RadioButton accountView = (RadioButton) layoutInflater
                        .inflate(R.layout.view_account_item, accountsList, false);
                assert accountView != null;
                accountView.setTag(account);
                accountView.setText(account.name);
                mAccountViews.add(accountView);
                accountsList.addView(accountView);

                if (currentEmail.isPresent() && currentEmail.get().equals(account.name)){
                    accountView.setChecked(true);
                }
            }
            TextView privacyPolicyLink = (TextView) layoutInflater.inflate(R.layout.view_pp_in_email_list, accountsContainer, false);
            privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(TermsActivity.intent(getActivity()).startWithPrivacyPolicy().hideContinue().build());
                }
            });
            accountsContainer.addView(privacyPolicyLink);
        }

        // The count is logged even when it is zero; the cast fits the Integer into the map's
        // Number value type.
        sendEvent("register_device_page", ImmutableMap.of("num_emails", (Number) accounts.size()));
        return view;
    }

    private ArrayList<Account> getAccounts() {
        ArrayList<Account> retVal = new ArrayList<Account>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(getActivity());
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                boolean included = false;
                for (int i = 0; !included && i < retVal.size(); i++) {
                    included = retVal.get(i).name.equals(account.name);
                }
                if (!included) {
                    retVal.add(account);
                }
            }
        }
        return retVal;
    }

    /**
     * Sends the email through EmailUpdater and reads the stored email from SystemRepository;
     * NuxWizardFragment uses email() to decide whether to show the contact step.
     */
    public static class Helper {
        private final EmailUpdater emailUpdater;
        private final SystemRepository systemRepository;

        @Inject
        public Helper(final EmailUpdater emailUpdater,
                      final SystemRepository systemRepository) {
            this.emailUpdater = emailUpdater;
            this.systemRepository = systemRepository;
        }

        public void updateEmail(final String email) {
            emailUpdater.updateEmail(email);
        }

        public Optional<String> email() {
            return systemRepository.getEmail();
        }
    }
}
