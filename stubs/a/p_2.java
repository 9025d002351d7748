// Stand-in for androidx OnBackPressedCallback under the shrunk name the code uses.
package a;

public abstract class p_2 {
    public boolean enabled;

    public p_2(boolean enabled) {
        this.enabled = enabled;
    }

    /** Runs on back. */
    public abstract void a();
}
