package com.alnora.material_sales_ledger;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import app.tauri.plugin.Invoke;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as Android would and calls the plug-in's commands as Tauri's core would, from
 * the JSON file named by -Dcalls, after AppTest's launch. Surefire's default patterns leave it out
 * of plain `mvn test`.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("content view: " + activity.webView.getClass().getName());
        System.out.printf("status bar: #%08X, navigation bar: #%08X%n",
                activity.getWindow().getStatusBarColor(), activity.getWindow().getNavigationBarColor());
        System.out.println("ipc interface: " + shadowOf(activity.webView).getJavascriptInterface("ipc").getClass().getName());

        ExcelBackupPlugin plugin = new ExcelBackupPlugin(activity);
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), "UTF-8"));
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String command = call.getString("command");
            Invoke invoke = new Invoke(call.getJSONObject("args").toString());
            ExcelBackupPlugin.class.getMethod(command, Invoke.class).invoke(plugin, invoke);
            System.out.println(command + " -> " + (invoke.resolved != null ? invoke.resolved : "rejected: " + invoke.rejected));
        }

        try (Cursor rows = activity.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "relative_path", "_display_name"}, "relative_path LIKE ?",
                new String[] {"Download/Material Sales Ledger/%"}, "relative_path, _display_name")) {
            while (rows.moveToNext()) {
                try (InputStream in = activity.getContentResolver().openInputStream(
                        ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, rows.getLong(0)))) {
                    System.out.println(rows.getString(1) + rows.getString(2) + " (" + in.readAllBytes().length + " bytes)");
                }
            }
        }
    }
}
