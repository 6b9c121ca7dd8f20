package com.eldator.monny.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): starts the app as Android does, the Application from the manifest
 * and then its launcher activity, prints the first screen's visible texts and saves it as target/first-screen.png.
 */
public class StartApp {
    @Test
    public void start() {
        Result result = JUnitCore.runClasses(FirstScreen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        assertTrue(result.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class FirstScreen {
        @Test
        public void show() throws Exception {
            Activity activity = launch();
            View root = activity.getWindow().getDecorView();
            System.out.println("First screen of " + activity.getApplication().getClass().getName() + " / " + activity.getClass().getName() + ":");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/first-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        }

        /** The launched activity's lifecycle, for a test that leaves the app and comes back to it. */
        public static ActivityController<? extends Activity> controller;

        /** Starts the app as Android does (providers, then the launcher activity) and waits for its first screen. */
        public static Activity launch() throws Exception {
            Activity activity = begin();
            waitForContent(activity);
            return activity;
        }

        /** Starts the app as Android does, without waiting for the data to open. */
        public static Activity begin() throws Exception {
            // a new process: no database handle, category cache, import statements, ad rule's entry count
            // or budget health jobs from an earlier test in this JVM
            app.data.DatabaseManager.instance = null;
            app.account.dao.DbTable.cachedInsertStatement = null;
            app.account.dao.DbTable.cachedUpdateStatement = null;
            app.account.dao.CategoryTable.clearCache();
            reset(ads.AdManager.class, "entryCount", "lastUpdateTime");
            reset(app.jalrerex.BudgetHealthChecker.class, "detectJob", "fixJob", "fixChecked");
            // nor an ML Kit context: its start-up provider makes the one of the process
            for (java.lang.reflect.Field field : com.google.mlkit.common.sdkinternal.MlKitContext.class.getDeclaredFields()) {
                if (field.getType() == java.util.concurrent.atomic.AtomicReference.class) {
                    field.setAccessible(true);
                    ((java.util.concurrent.atomic.AtomicReference<?>) field.get(null)).set(null);
                }
            }
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            startProviders(context);
            // The dashboard's bounce animations loop for ever: frames come only as the clock is moved on.
            ShadowChoreographer.setPaused(true);
            controller = Robolectric.buildActivity(launcher, launch).setup();
            return controller.get();
        }

        /** Sets private static fields back to what a new process starts with (0, false, null). */
        static void reset(Class<?> type, String... names) throws ReflectiveOperationException {
            for (String name : names) {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false : field.getType().isPrimitive() ? 0 : null);
            }
        }

        /** Lets background work and 0.5 s of frames run (what a user's tap sets off). */
        public static void settle() throws InterruptedException {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        }

        /** Android creates the manifest's content providers before the first activity; Robolectric doesn't. */
        static void startProviders(Context context) throws Exception {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                // With the manifest's own ProviderInfo: FileProvider checks exported and grantUriPermissions.
                Robolectric.buildContentProvider(
                        Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        }

        /** The first screen comes in once the data is open off the main thread: wait (50 ms of frames a step) for content_frame to fill. */
        static void waitForContent(Activity activity) throws InterruptedException {
            int id = activity.getResources().getIdentifier("content_frame", "id", activity.getPackageName());
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View frame = activity.findViewById(id);
                if (frame instanceof ViewGroup && ((ViewGroup) frame).getChildCount() > 0) break;
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        private static void printTexts(View view) {
            if (!view.isShown()) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
