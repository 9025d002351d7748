// Stand-in for androidx ComponentActivity under a shrunk name of the same form: back presses go to
// its dispatcher's newest enabled callback, else to the platform's default.
package a;

import android.app.Activity;

public class m_2 extends Activity {
    private final q_2 dispatcher = new q_2();

    public final q_2 i() {
        return dispatcher;
    }

    @Override
    public void onBackPressed() {
        if (!dispatcher.b()) {
            super.onBackPressed();
        }
    }
}
