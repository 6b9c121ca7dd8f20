/*
 * Immutable snapshot of a startup step: a code, plus optional backup status, message and error.
 */
package app.consent;

import app.dao.BackupStatus;

public final class ResultState {
  public final int        code;
  public final BackupStatus status;
  public final String     message;
  public final Throwable  error;

  /**
   * Progress-only states use status None and leave message and error null.
   */
  public ResultState(int code) {
    this(code, BackupStatus.None, null, null);
  }

  public ResultState(int code, BackupStatus status, String message, Throwable error) {
    this.code = code;
    this.status = status;
    this.message = message;
    this.error = error;
  }
}
