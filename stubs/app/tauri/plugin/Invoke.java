// Stand-in for Tauri's Android command call: the arguments as JSON text, and what the command
// resolved or rejected, kept for the caller that made it.
package app.tauri.plugin;

public final class Invoke {
    public final String c;
    public JSObject resolved;
    public String rejected;

    public Invoke(String args) {
        this.c = args;
    }

    public void d(JSObject result) {
        resolved = result;
    }

    public void b(String message) {
        rejected = message;
    }
}
