/*
 * Holds parse settings: formatVersion starts at -1 and separatorChar at '-'.
 */
package ads;

public class ParseConstants {
    public int formatVersion = -1;
    public byte separatorChar = '-';
}
