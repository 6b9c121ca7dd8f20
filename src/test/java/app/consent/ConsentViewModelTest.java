/*
 * Starts the ConsentViewModel over a database file it cannot migrate, and checks that it keeps the
 * old file in a zip and opens a new database seeded with the main account. The Firebase provider
 * is set up before each test. The shared DatabaseManager instance is cleared before each test and
 * closed after it, so each test opens its own.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.eldator.monny.android.model.AccountDao;
import com.google.firebase.provider.FirebaseInitProvider;

import app.data.DatabaseManager;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data the activity's ConsentViewModel opens before any screen is ready. */
@RunWith(RobolectricTestRunner.class)
public class ConsentViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Android creates the manifest's Firebase start-up provider before the app runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.eldator.monny.android.firebaseinitprovider");
        DatabaseManager.instance = null;
    }

    @After
    public void close() {
        DatabaseManager.instance.getDatabase().close();
        DatabaseManager.instance = null;
    }

    @Test
    public void databaseThatCannotMigrateIsKeptAsZipAndStartsOverWithTheMainAccount() throws Exception {
        File path = app.getDatabasePath("monny_android.sqlite");
        path.getParentFile().mkdirs();
        // A version-2 file at the app's database path, holding only an unrelated table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE Legacy (x INTEGER)");
        old.setVersion(2);
        old.close();

        ResultState state = null;
        ConsentViewModel model = new ConsentViewModel(app);
        // Polls up to 400 times, 25 ms apart, which is ten seconds of sleeps, and runs the main
        // looper each time so that values the model posts reach getInitData; it stops at code 5.
        for (int i = 0; i < 400 && (state == null || state.code != 5); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            state = model.getInitData().getValue();
        }

        assertNull(state.error);
        assertEquals(5, state.code);
        // Exactly one file whose name starts with migration_ holds the old database under its own
        // file name.
        File[] kept = app.getFilesDir().listFiles((dir, name) -> name.startsWith("migration_"));
        assertEquals(1, kept.length);
        try (ZipFile zip = new ZipFile(kept[0])) {
            assertEquals("monny_android.sqlite", zip.entries().nextElement().getName());
        }
        assertEquals("Main Account", new AccountDao(DatabaseManager.sharedDao).findFirst().name);
    }
}
