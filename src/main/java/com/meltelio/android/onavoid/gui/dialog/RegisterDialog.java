/*
 * Shows a registration dialog that lists the device accounts whose names look like email
 * addresses, one radio-style row per distinct name, plus a checkbox for allowing emails. The row
 * matching the stored email is preselected, or else the first row. Clicking a row moves the
 * selection; clicking the checkbox flips mAllowEmailing. When the right button is pressed, the
 * selected name and the flag go to Helper.updateEmail on the injected executor, away from the UI
 * thread. Helper passes updates to EmailUpdater and reads or deletes the stored email through
 * SystemRepository.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.AnalyticsUtils;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.EmailUpdater;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class RegisterDialog extends DialogBase
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so helper and executorService are already set when
        // the base class's setup runs.
        DaggerInjector.inject(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Wraps the two dependencies: updates go to EmailUpdater, while reading and deleting the
     * stored email go to SystemRepository.
     */
    public static class Helper {
        private final SystemRepository systemRepository;
        private final EmailUpdater emailUpdater;

        @Inject
        public Helper(EmailUpdater emailUpdater, SystemRepository systemRepository) {
            this.emailUpdater = emailUpdater;
            this.systemRepository = systemRepository;
        }

        public void updateEmail(String email, boolean allowEmailing) {
            emailUpdater.updateEmail(email, allowEmailing);
        }

        public void removeEmail() {
            systemRepository.deleteEmail();
        }

        public Optional<String> email() {
            return systemRepository.getEmail();
        }
    }

    @Inject Helper helper;

    @Inject ListeningExecutorService executorService;

    /**
     * Index 0 holds the unselected radio image and index 1 the selected one; onAccountSelect
     * relies on these indices.
     */
    private Drawable[] mRadioButton;
    /**
     * Stays absent when no account row exists, and then the right button does nothing.
     */
    private Optional<Account> mSelectedAccount = Optional.absent();
    /**
     * Assigned only when at least one account exists; onAccountSelect is only reached in that
     * case.
     */
    private ArrayList<TextView> mAccountViews;
    private boolean mAllowEmailing;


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
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_register, container);
        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);


        mRadioButton = new Drawable[2];
        mRadioButton[0] = getResources().getDrawable(R.drawable.radio_off);
        mRadioButton[1] = getResources().getDrawable(R.drawable.radio_on);

        assert view != null;
        ViewGroup accountsList = (ViewGroup) view.findViewById(R.id.accounts);

        ArrayList<Account> accounts = getAccounts();

        // Builds a divider, then each account row followed by its own divider, so n accounts give
        // 2n+1 children.
        if (!accounts.isEmpty()) {
            View div = inflater.inflate(R.layout.view_menu_item_div, accountsList, false);
            assert div != null;
            accountsList.addView(div);
            div.setBackgroundColor(getResources().getColor(R.color.account_list_div));

            mAccountViews = new ArrayList<TextView>();
            final Optional<String> currentEmail = helper.email();
            Optional<TextView> currentAccountView = Optional.absent();
            for (Account account : accounts) {

                // Inflated with a null root so no parent is attached; the row is added to
                // accountsList explicitly below.
                TextView v = (TextView) inflater.inflate(R.layout.view_account_item, null, true);
                assert v != null;
                v.setText(account.name);
                // The Account is kept as the tag so onAccountSelect can recover it from the
                // clicked view.
                v.setTag(account);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAccountSelect((TextView) view);
                    }
                });
                mAccountViews.add(v);
                accountsList.addView(v);

                // getAccounts removes duplicate names, so at most one row can match the stored
                // email.
                if(currentEmail.isPresent() && currentEmail.get().equals(account.name))
                    currentAccountView = Optional.<TextView>of(v);

                View bottomDiv = inflater.inflate(R.layout.view_menu_item_div, accountsList, false);
                assert bottomDiv != null;
                accountsList.addView(bottomDiv);
                bottomDiv.setBackgroundColor(getResources().getColor(R.color.account_list_div));
            }
            onAccountSelect(currentAccountView.or(mAccountViews.get(0)));
        }

        // With four or more accounts, the scroller height is capped at 210 dp converted to pixels,
        // for example 420 px at a density of 2.0.
        if (accounts.size() >= 4) {
            int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
            ScrollView scroller = (ScrollView) view.findViewById(R.id.accounts_scroller);
            scroller.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, maxHeight));
        }

        TextView sendEmailMsg = (TextView) view.findViewById(R.id.email_message);
        sendEmailMsg.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_REGULAR));

        ImageView sendEmailCheck = (ImageView) view.findViewById(R.id.email_message_check);

        sendEmailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, swaps the icon to match it, and logs the new value under this
                // dialog's analytics name.
                mAllowEmailing = !mAllowEmailing;
                if (mAllowEmailing) {
                    ((ImageView)view).setImageResource(R.drawable.checkbox_on);
                } else {
                    ((ImageView)view).setImageResource(R.drawable.checkbox_off);
                }

                AnalyticsUtils.getInstance(RegisterDialog.this).trackEvent(friendlyNameForAnalytics(), "allow_e-mail_checkbox_changed", String.format("e-mail checkbox = %s", Boolean.toString(mAllowEmailing)));
            }
        });

        // Emailing starts allowed, and the icon is set to match so the view and the flag agree.
        mAllowEmailing = true;
        sendEmailCheck.setImageResource(R.drawable.checkbox_on);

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
        // The toast appears as soon as the task is queued, not when the update has finished.
        if (mSelectedAccount.isPresent()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The fields are read when the task runs, so it uses the selection and flag
                    // current at that moment.
                    if (mSelectedAccount.isPresent())
                        helper.updateEmail(
                            mSelectedAccount.get().name,
                            mAllowEmailing);
                }
            });

            Toast.makeText(this, R.string.email_registered_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps only accounts whose names match Android's email pattern and drops later accounts with
     * a name already kept, using a linear scan; returns an empty list when none qualify.
     */
    private ArrayList<Account> getAccounts() {
        ArrayList<Account> retVal = new ArrayList<Account>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                boolean contains = false;
                for (int i = 0; !contains && i < retVal.size(); i++) {
                    contains = retVal.get(i).name.equals(account.name);
                }
                if (!contains)
                    retVal.add(account);
            }
        }

        return retVal;
    }

    /**
     * Compares views by identity: the clicked row gets the selected image and every other row the
     * unselected one, then the row's tagged Account becomes the selection.
     */
    private void onAccountSelect(TextView v) {
        for (TextView view : mAccountViews) {
            if (view == v) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, mRadioButton[1], null);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, mRadioButton[0], null);
            }
        }

        mSelectedAccount = Optional.of((Account) v.getTag());
    }

    /**
     * Used as the event category when the checkbox change is logged.
     */
    @Override
    protected String friendlyNameForAnalytics() {
        return "Register";
    }

    @Override
    protected String baseNameForAnalytics() {
        return "registerdialog";
    }
}
