package com.meltelio.android.onavoid.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an invitation to the user's SMS or mail app.
 */
public final class InviteUtils {

    public static void inviteBySMS(Activity activity, String text) {
        // The empty smsto: address lets the user pick the recipient in the SMS app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    public static void inviteByEmail(Activity activity, String subject, String text) {
        // The recipient list is empty, so the user fills in the addresses in the mail app.
        EmailUtils.sendEmail(activity, new String[0], subject, text);
    }
}
