package ads;

/**
 * An interface for fragment change receiver
 */
public interface FragmentChangeListener {
    /**
     * The navigator calls this after each transaction it runs and after clearing the back stack.
     */
    void onFragmentChanged();
}
