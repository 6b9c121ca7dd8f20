package app.dropbox;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import app.util.SettingsPreferences;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.eldator.monny.android.MonnyApplication;

/**
 * Holds one process-wide request config and one client. Both are built on first use and reused
 * after that.
 */
public abstract class DropboxClientHolder {
    public static DbxRequestConfig clientConfig;

    public static DbxClientV2 client;

    public static final String SERVER_KEY = "setting_dropbox_server";

    /**
     * Throws until createClient has run at least once.
     */
    public static DbxClientV2 getClient() {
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

        DbxRequestConfig.Builder builder = DbxRequestConfig.newBuilder(userAgent)
                .withUserLocaleFrom(locale);
        // The stored setting SERVER_KEY sends every request (sign-in token, files) to that server instead of
        // Dropbox's hosts.
        final String server = SettingsPreferences.getString2(MonnyApplication.getAppContext(), SERVER_KEY, null);
        if (server != null) {
            builder.withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                @Override
                protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
                    return super.prepRequest(url.replaceFirst("^https://[^/]+/", server), headers, streaming);
                }
            });
        }
        clientConfig = builder.build();
        return clientConfig;
    }

    public static DbxClientV2 createClient(final DbxCredential credential) {
        DbxCredential credential2 = new DbxCredential(credential.getAccessToken(), -1L, credential.getRefreshToken(), credential.getAppKey());
        // Once a client is cached it is returned unchanged, and the credential passed in has no
        // effect.
        if (client == null) {
            client = new DbxClientV2(getClientConfig(), credential2);
        }
        return client;
    }
}
