package com.alnora.material_sales_ledger;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.tauri.plugin.Invoke;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExcelBackupPluginTest extends AppTest {
    private static final int[] XLSX = {80, 75, 3, 4};
    private static final int[] PNG = {137, 80, 78, 71, 13, 10, 26, 10};
    private static final String SQL = "-- MATERIAL_SALES_LEDGER_SQL_BACKUP\n";

    private Invoke invoke(Object... namesAndValues) throws Exception {
        JSONObject args = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            args.put((String) namesAndValues[i], value instanceof int[] ? new JSONArray(value) : value);
        }
        return new Invoke(args.toString());
    }

    private Invoke bundle(String stem, int[] excelBytes, String sql) throws Exception {
        Invoke invoke = invoke("fileStem", stem, "excelBytes", excelBytes, "sql", sql, "retention", 2);
        new ExcelBackupPlugin(activity).saveBundle(invoke);
        return invoke;
    }

    /** Each Downloads row as its path, name and byte count. */
    private List<String> rows() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "relative_path", "_display_name"}, null, null, "relative_path, _display_name")) {
            while (cursor.moveToNext()) {
                try (InputStream in = resolver.openInputStream(
                        ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0)))) {
                    rows.add(cursor.getString(1) + cursor.getString(2) + " " + in.readAllBytes().length);
                }
            }
        }
        return rows;
    }

    private void addRow(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("relative_path", "Download/Material Sales Ledger/backups/");
        activity.getContentResolver().openOutputStream(activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)).close();
    }

    @Test
    public void saveReplacesTheSingleWorkbook() throws Exception {
        ExcelBackupPlugin plugin = new ExcelBackupPlugin(activity);
        plugin.save(invoke("bytes", XLSX));
        Invoke second = invoke("bytes", new int[] {80, 75, 3, 4, 9, 9});
        plugin.save(second);
        assertEquals("Download/Material Sales Ledger/建材销售记账.xlsx", second.resolved.getString("path"));
        assertEquals(Arrays.asList("Download/Material Sales Ledger/建材销售记账.xlsx 6"), rows());
    }

    @Test
    public void saveBundleKeepsTheNewestCompleteVersions() throws Exception {
        addRow("ledger-b.xlsx");
        bundle("ledger-a", XLSX, SQL + "a");
        bundle("ledger-b", XLSX, SQL + "b");
        addRow("ledger-c.sql");
        addRow("notes.txt");
        Invoke last = bundle("ledger-d", new int[] {80, 75, 3, 4, 5}, SQL + "d");
        assertEquals("Download/Material Sales Ledger/backups", last.resolved.getString("path"));
        String dir = "Download/Material Sales Ledger/backups/";
        assertEquals(Arrays.asList(dir + "ledger-b.sql 37", dir + "ledger-b.xlsx 4", dir + "ledger-d.sql 37",
                dir + "ledger-d.xlsx 5", dir + "notes.txt 0"), rows());
    }

    @Test
    public void savePngExportsTheImageUnderItsCleanedName() throws Exception {
        Invoke invoke = invoke("filename", "sales chart (1).png", "bytes", PNG);
        new ExcelBackupPlugin(activity).savePng(invoke);
        assertEquals("Download/Material Sales Ledger/exports/saleschart1.png", invoke.resolved.getString("path"));
        assertEquals(Arrays.asList("Download/Material Sales Ledger/exports/saleschart1.png 8"), rows());
    }

    @Test
    public void badInputIsRefusedBeforeAnythingIsWritten() throws Exception {
        ExcelBackupPlugin plugin = new ExcelBackupPlugin(activity);
        Invoke workbook = invoke("bytes", new int[] {80, 76, 3, 4});
        plugin.save(workbook);
        assertEquals("Invalid Excel workbook", workbook.rejected);
        assertEquals("Invalid backup filename", bundle("ledger-", XLSX, SQL).rejected);
        assertEquals("Invalid SQL backup", bundle("ledger-a", XLSX, "-- OTHER\n").rejected);
        assertEquals("Invalid Excel workbook", bundle("ledger-a", new int[] {80, 75, 3}, SQL).rejected);
        Invoke name = invoke("filename", ".png", "bytes", PNG);
        plugin.savePng(name);
        assertEquals("Invalid PNG filename", name.rejected);
        Invoke image = invoke("filename", "a.png", "bytes", new int[] {137, 80, 78, 71, 13, 10, 26, 0});
        plugin.savePng(image);
        assertEquals("Invalid PNG image", image.rejected);
        assertEquals(new ArrayList<String>(), rows());
    }

    @Test
    public void belowApi29TheCommandsWriteIntoTheAppsFolders() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ExcelBackupPlugin plugin = new ExcelBackupPlugin(activity);
            File documents = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            plugin.save(invoke("bytes", XLSX));
            Invoke save = invoke("bytes", new int[] {80, 75, 3, 4, 5});
            plugin.save(save);
            File workbook = new File(documents, "建材销售记账.xlsx");
            assertEquals(workbook.getAbsolutePath(), save.resolved.getString("path"));
            assertEquals(5, workbook.length());

            File backups = new File(documents, "Material Sales Ledger/backups");
            bundle("ledger-a", XLSX, SQL);
            new File(backups, "ledger-a.sql").setLastModified(1000);
            new File(backups, "ledger-a.xlsx").setLastModified(1000);
            bundle("ledger-b", XLSX, SQL);
            assertEquals(backups.getAbsolutePath(), bundle("ledger-c", XLSX, SQL).resolved.getString("path"));
            List<String> names = Arrays.asList(backups.list());
            names.sort(null);
            assertEquals(Arrays.asList("ledger-b.sql", "ledger-b.xlsx", "ledger-c.sql", "ledger-c.xlsx"), names);

            Invoke png = invoke("filename", "chart.png", "bytes", PNG);
            plugin.savePng(png);
            File export = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Material Sales Ledger/exports/chart.png");
            assertEquals(export.getAbsolutePath(), png.resolved.getString("path"));
            assertTrue(export.isFile());
            assertEquals(new ArrayList<String>(), rows());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
