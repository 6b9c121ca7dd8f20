package model;

/**
 * One imported row: its table, its id and its columns as name, value, name, value...
 */
public class RowData {
    public String table;
    public String id;
    public Object[] fields;

    /** The values of the name/value pairs, in order. */
    public static Object[] valuesOf(Object[] fields) {
        Object[] values = new Object[fields.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = fields[i * 2 + 1];
        }
        return values;
    }
}
