package app.notify;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds the mail intent that the Data Center's e-mail backup and the Excel export hand to a mail
 * app: subject, body and the file as an attachment.
 */
public final class EmailIntents {

    public static Intent createEmailIntent(String body, String subject, Uri attachment, String recipient) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (recipient != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
