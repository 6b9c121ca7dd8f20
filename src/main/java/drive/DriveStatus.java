/*
 * Holds an immutable snapshot of the Drive link state: all five values are set once in the
 * constructor and never change, so a new state means a new instance.
 */
package drive;

/**
 * State of the Google Drive link that GoogleDriveManager posts on its status LiveData.
 */
public class DriveStatus {
    private final boolean loading;
    private final boolean linkChanged;
    private final boolean unlinkComplete;
    private final boolean permissionDenied;
    private final String error;

    /**
     * All arguments are positional and four are booleans, so swapping two of them still compiles.
     */
    public DriveStatus(boolean loading, boolean linkChanged, boolean unlinkComplete, boolean permissionDenied, String error) {
        this.loading = loading;
        this.linkChanged = linkChanged;
        this.unlinkComplete = unlinkComplete;
        this.permissionDenied = permissionDenied;
        this.error = error;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLinkChanged() {
        return linkChanged;
    }

    public boolean isUnlinkComplete() {
        return unlinkComplete;
    }

    public String getError() {
        return error;
    }
}
