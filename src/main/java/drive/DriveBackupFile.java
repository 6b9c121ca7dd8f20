/*
 * Turns a Drive file entry into a plain backup record. It copies the id and name, reads a version
 * number from the file name, and takes size and creation time from Drive, falling back to 0 and
 * the current time when either cannot be read.
 */
package drive;

import com.google.api.services.drive.model.File;

import java.util.Date;

/**
 * Data model of a single file status we need for SystemRestore
 */

public class DriveBackupFile {
    public String id;
    public String name;
    public String type;
    public long version;
    public long size;
    public long createdTime;

    public DriveBackupFile(File file, String withType, String emptyMessage) {
        version = -1;
        type = emptyMessage;
        name = file.getName();
        id = file.getId();

        if (name.contains(".")) {
            String fileNameWithoutExtension = name.substring(0, name.lastIndexOf('.'));
            // The version is the text after the last underscore before the extension. For example,
            // "a_b_42.zip" becomes "a_b_42", the start index is 4, and the digits "42" give
            // version 42; without parsable digits it stays -1.
            int startIndex = fileNameWithoutExtension.lastIndexOf('_') + 1;
            if (fileNameWithoutExtension.length() > startIndex) {
                String numberString = fileNameWithoutExtension.substring(
                        startIndex,
                        fileNameWithoutExtension.length()
                );
                try {
                    version = Integer.parseInt(numberString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            size = file.getSize();
            createdTime = file.getCreatedTime().getValue();
        } catch (Exception e) {
            size = 0;
            createdTime = new Date().getTime();
        }

        type = withType;
    }
}
