/*
 * Wraps one AppSettings reference in an immutable holder object.
 */
package holder;

import app.data.AppSettings;

public class CoreHolder {

    public final AppSettings core;

    public CoreHolder(AppSettings core) {
        this.core = core;
    }
}
