// Stand-in for Tauri's Android command call: the arguments as JSON text, and what the command
// resolved or rejected, kept for the caller that made it.
package app.tauri.plugin;

public final class Invoke {
    public final String argsJson;
    public JSObject resolved;
    public String rejected;

    public Invoke(String argsJson) {
        this.argsJson = argsJson;
    }

    public void resolve(JSObject result) {
        resolved = result;
    }

    public void reject(String message) {
        rejected = message;
    }
}
