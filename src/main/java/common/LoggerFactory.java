package common;

import log.DefaultLogger;
import log.LoggerDefaults;

import java.security.AccessControlException;

/**
 * A factory class for producing loggers. Users can substitute their own logging class
 * by setting the system property logger
 */
public abstract class LoggerFactory {
  /**
   * The implementation of the Logger for this logging session
   */
  public static volatile LoggerFactory instance;

  /**
   * Gets the appropriate logger instance
   *
   * @param cls the class whose logger we are trying to fetch
   * @return the Logger instance to use 
   */
  public static final LoggerFactory getLogger(Class cls) {
    // This is an unlocked fast path. initLogger locks and checks again, so concurrent first calls
    // still create one instance.
    if (instance == null) {
      initLogger();
    }

    return instance.forClass(cls);
	}

	public static synchronized void initLogger() {
    // Another thread may have set the instance between the check in getLogger and taking the lock.
    if (instance != null)
      return;

    String className = LoggerDefaults.defaultClassName;
    try {
      // The "logger" system property overrides the default class. That class needs a public
      // no-argument constructor and must extend LoggerFactory.
      String classPropertyValue = System.getProperty("logger");
      if (classPropertyValue != null) {
        className = classPropertyValue;
      }
      
      instance = (LoggerFactory) Class.forName(className).newInstance();
    } catch (IllegalAccessException | InstantiationException | AccessControlException | ClassNotFoundException e) {
      // If loading or creating the class fails, this falls back to DefaultLogger and reports the
      // failure through it.
      instance = new DefaultLogger();
      instance.info("Could not instantiate logger " + className + " using default");
    }
  }

  /**
   * Gets the logger for the specified class
   *
   * @param cls the class whose logger we are fetching
   * @return the Logger instance to use
   */  
  public abstract LoggerFactory forClass(Class cls);
  
  public abstract void info(Object msg);
  
  public abstract void error(Object msg, Throwable t);

  public abstract void setEnabled(boolean b);
}
