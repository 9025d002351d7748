// Stand-in for Tauri's Android plug-in base class.
package app.tauri.plugin;

import android.app.Activity;

public abstract class Plugin {
    public Plugin(Activity activity) {
    }
}
