package base;

import android.app.Application;

/** The application base class MonnyApplication extends. */
public class BaseApplication extends Application {
}
