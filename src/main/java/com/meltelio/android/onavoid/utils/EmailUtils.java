package com.meltelio.android.onavoid.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Hands an e-mail to the user's mail app.
 */
public class EmailUtils {

    public static void sendEmail(Context context, String[] toAddress, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that send mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, toAddress);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK is needed because the context may not be an Activity. The chooser is titled
        // with the subject.
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
