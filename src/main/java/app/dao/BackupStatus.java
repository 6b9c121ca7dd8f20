/*
 * Lists four backup outcomes, from no backup through a finished upload.
 */
package app.dao;

public enum BackupStatus {
    None(1),
    CreateDBBackupFileFailed(2),
    UploadDBBackupFileFailed(3),
    UploadCompleted(4);

    BackupStatus(int i) {
    }
}
