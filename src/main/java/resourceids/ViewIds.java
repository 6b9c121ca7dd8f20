/*
 * Holds one integer view identifier as a compile-time constant.
 */
package resourceids;

public abstract class ViewIds {

    public static final int view_tree_lifecycle_owner = 2131231882;
}
