/*
 * Result holder for the Drive tasks: a numeric status and a completion flag, plus either a file
 * list, a message or one backup file, depending on the constructor used.
 */
package drive;

import java.util.List;

public class BackupEvent
{
    public int status;
    /**
     * Raw List; ListFilesTask fills it with DriveBackupFile entries.
     */
    public List files;
    /**
     * ListFilesTask sets it from its onlyMonnyFolder argument, and the value is passed on with the
     * list.
     */
    public boolean replaceExisting;
    public boolean completed;
    public String message;
    public drive.DriveBackupFile detail;

    public BackupEvent( int status, boolean completed )
    {
        this.status = status;
        this.completed = completed;
    }

    public BackupEvent( int status, boolean completed, drive.DriveBackupFile detail )
    {
        this.status = status;
        this.completed = completed;
        this.detail = detail;
    }

    public BackupEvent( int status, boolean completed, String msg )
    {
        this.status = status;
        this.completed = completed;
        message = msg;
    }

    public BackupEvent( int status, boolean completed, boolean replaceExisting, List files )
    {
        this.status = status;
        this.completed = completed;
        this.files = files;
        this.replaceExisting = replaceExisting;
    }

    public BackupEvent( int status, boolean completed, boolean replaceExisting, String msg )
    {
        this.status = status;
        this.completed = completed;
        message = msg;
        this.replaceExisting = replaceExisting;
    }
}
