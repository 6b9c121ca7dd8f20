package ads;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import app.data.AppSettings;

import logging.Logger;

/** Plays the app's short button sounds (mp3 files in the assets) when sound is on in the settings. */
public class CategoryRepository {
    public final Context context;
    public MediaPlayer player;

    public CategoryRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public void playSound(String fileName, AppSettings settings) {
        if (settings == null || !settings.isSoundEnabled()) return;
        reset();
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(fileName)) {
            player = new MediaPlayer();
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.logWarning(e, "sound %s not played", fileName);
            reset();
        }
    }

    /** Stops and releases the sound that is playing. */
    public void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
