package drive;

/**
 * One step of a manual upload, as GoogleDriveManager.uploadResult reports it: uploading while the
 * export runs, succeeded when the file is on Drive, finished (with the error) when it failed.
 */
public class UploadResult {
    public final boolean finished;
    public final boolean uploading;
    public final boolean succeeded;
    public final Throwable error;

    public UploadResult(boolean finished, boolean uploading, boolean succeeded, Throwable error) {
        this.finished = finished;
        this.uploading = uploading;
        this.succeeded = succeeded;
        this.error = error;
    }
}
