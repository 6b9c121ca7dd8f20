/*
 * Application subclass that publishes itself and its application context through static fields
 * when it is created. It then sets up the analytics tracker and mobile ads with a PG content
 * ceiling, and plants a logging tree that forwards error-level exceptions to Crashlytics. The
 * quest data repository is built on first request, not at startup.
 */
package com.eldator.monny.android;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ads.AnalyticsTracker;

import logging.Logger;

import quest.local.QuestLocalData;

import base.BaseApplication;

public class MonnyApplication extends BaseApplication {
  /**
   * Both statics are null until onCreate runs.
   */
  public static MonnyApplication instance;
  public static Context appContext;
  public QuestLocalData repository;

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Synchronized, so concurrent first calls build a single QuestLocalData; later calls return that
   * same object.
   */
  public synchronized QuestLocalData getRepository() {
    if (repository == null) {
      repository = new QuestLocalData(getApplicationContext());
    }
    return repository;
  }

  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    appContext = getApplicationContext();


    AnalyticsTracker.getInstance(getApplicationContext());
    // Ad requests are capped at PG-rated content, and this configuration is set before
    // initialization starts.
    RequestConfiguration requestConfiguration
        = new RequestConfiguration.Builder()
        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
        .build();
    MobileAds.setRequestConfiguration(requestConfiguration);
    MobileAds.initialize(getApplicationContext());

    Logger.plant(new CrashReportingTree());
  }

  /** A tree which logs important information for crash reporting. */
  public static class CrashReportingTree extends Logger.Tree {
    /**
     * Only ERROR entries that carry a Throwable reach Crashlytics, with the message logged first
     * and then the exception. Entries without a Throwable are dropped, and so are INFO, WARN and
     * ASSERT entries even when they have one.
     */
    @Override public void log(int priority, String tag, String message, Throwable t) {
      if (priority == Log.VERBOSE || priority == Log.DEBUG) {
        return;
      }

      if (t == null) {
        return;
      }

      if (priority == Log.ERROR) {
        FirebaseCrashlytics.getInstance().log(message);
        FirebaseCrashlytics.getInstance().recordException(t);
      }
    }
  }
}
