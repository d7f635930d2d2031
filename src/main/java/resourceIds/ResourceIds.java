/*
 * Holds three int constants, each assigned once in the static initializer.
 */
package resourceIds;

public final class ResourceIds {
  public static final int first;
  
  public static final int second;
  
  public static final int third;
  
  static {
    third = 2130903833;
    second = 2130903534;
    first = 2130903089;
  }
}
