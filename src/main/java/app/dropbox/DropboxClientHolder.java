package app.dropbox;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import c4.DropboxClient;
import v3.DbxRequestConfig;
import z3.DbxCredential;

/**
 * Holds one process-wide request config and one client. Both are built on first use and reused
 * after that.
 */
public abstract class DropboxClientHolder {
    public static DbxRequestConfig clientConfig;

    public static DropboxClient client;

    /**
     * Throws until createClient has run at least once.
     */
    public static DropboxClient getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    public static DbxRequestConfig getClientConfig() {
        if (clientConfig != null) {
            return clientConfig;
        }

        String userAgent = "monny-dropbox";

        Locale locale = Locale.getDefault();
        if (Build.VERSION.SDK_INT >= 21) {
            // A locale that has a script is rebuilt from its language and region only, which drops
            // the script. Locale.getScript needs API 21.
            if (!TextUtils.isEmpty(locale.getScript())) {
                locale = new Locale.Builder()
                        .setLanguage(locale.getLanguage())
                        .setRegion(locale.getCountry())
                        .setScript(null)
                        .build();
            }
        }

        clientConfig = DbxRequestConfig.f(userAgent)
                .b(locale)
                .a();
        return clientConfig;
    }

    public static DropboxClient createClient(final DbxCredential credential) {
        DbxCredential credential2 = new DbxCredential(credential.g(), -1L, credential.j(), credential.h());
        // Once a client is cached it is returned unchanged, and the credential passed in has no
        // effect.
        if (client == null) {
            client = new DropboxClient(getClientConfig(), credential2);
        }
        return client;
    }
}
