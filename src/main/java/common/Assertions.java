package common;

import jxl.common.AssertionFailed;

/**
 * A repository for static methods which are commonly used
 * in assertions
 */
public abstract class Assertions {
  /**
   * Asserts that the boolean value which is passed in evaluates to true
   *
   * @param b the boolean to test
   */
  public static void check(boolean b) {
    // Throws AssertionFailed when b is false and does nothing when it is true.
    if (!b) {
      throw new AssertionFailed();
    }
  }
  
  /**
   * Asserts that the boolean value which is passed in evaluates to true
   *
   * @param b the boolean to test
   * @param message a message explaining the reason for the failure
   */
  public static void checkWithMessage(boolean b, String message) {
    // Same as check, but the message is passed to AssertionFailed.
    if (!b) {
      throw new AssertionFailed(message);
    }
  }
}
