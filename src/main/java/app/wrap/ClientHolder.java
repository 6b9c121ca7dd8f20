/*
 * Holds one AppSettings instance in a final field for passing around.
 */
package app.wrap;

import app.data.AppSettings;

public class ClientHolder {
    public final AppSettings client;

    public ClientHolder(AppSettings client) {
        this.client = client;
    }
}
