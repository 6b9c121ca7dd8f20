/*
 * A tracker whose logScreen and flush do nothing; getInstance returns one shared instance, created
 * when InstanceHolder is first initialized.
 */
package app.util;

public class NoopTracker {

    public static final NoopTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public NoopTracker() {
    }

    public void logScreen(String screenName) {
    }

    public void flush() {
    }

    public abstract static class InstanceHolder {
        public static final NoopTracker instance = new NoopTracker();

        public static NoopTracker getInstance() {
            return instance;
        }
    }
}
