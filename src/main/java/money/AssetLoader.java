/*
 * Loads a resource from this class's package into a UTF-8 string; any failure gives an empty
 * string.
 */
package money;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the acknowledgements page (money/acknowledgements.html) that ships with the app's classes.
 */
public class AssetLoader {

    public static String load() {
        // A missing resource makes in null, so the read below throws inside the try and the catch
        // returns "".
        try (InputStream in = AssetLoader.class.getResourceAsStream("acknowledgements.html")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
