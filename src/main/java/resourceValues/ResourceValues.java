/*
 * Holds one int constant, assigned once in the static initializer.
 */
package resourceValues;

public final class ResourceValues {
  public static final int value;
  
  static {
    value = 2131231339;
  }
}
