/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package ma.visitortracker;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ma.myvizitator.permission.C2D_MESSAGE";
  }
}
