/*
 * Load status values: None, Loaded and Error are the only states.
 */
package ads;

public enum LoadState {
    None,
    Loaded,
    Error
}
