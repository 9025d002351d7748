// Stand-in for androidx OnBackPressedDispatcher under a shrunk name of the same form.
package a;

import java.util.ArrayList;

public final class q_2 {
    private final ArrayList<p_2> callbacks = new ArrayList<>();

    public void a(Object owner, p_2 callback) {
        callbacks.add(callback);
    }

    /** Runs the newest enabled callback; false when there is none. */
    public boolean b() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).enabled) {
                callbacks.get(i).a();
                return true;
            }
        }
        return false;
    }
}
