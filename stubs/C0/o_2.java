// Stand-in for the base of androidx's window insets controllers under the shrunk name the code uses.
package C0;

public abstract class o_2 {
    /** Dark status bar icons on a light status bar. */
    public abstract void r(boolean light);

    /** Dark navigation bar icons on a light navigation bar. */
    public abstract void q(boolean light);
}
