/*
 * Saves the ledger's files for a Tauri web front end through three commands: a single Excel
 * workbook (save), a paired SQL and Excel backup with retention pruning (saveBundle), and a PNG
 * export (savePng). Each command turns a JSON number array into bytes, checks the leading
 * signature bytes, and then picks a storage route. From API 29 it writes MediaStore Downloads
 * entries, keeping them pending until fully written. Below API 29 it writes into the app's
 * external files directories through a pending file that is then renamed. The commands are
 * synchronized on the plugin instance, so they never interleave. That matters because they share
 * the "excel-backup" preference that remembers the last published workbook, and the fixed pending
 * file name.
 */
package com.alnora.material_sales_ledger;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;

/**
 * Plugin whose public commands are save, saveBundle and savePng; the other public methods are
 * helpers that these commands call.
 */
@TauriPlugin
public final class ExcelBackupPlugin extends Plugin {
    /**
     * Display name of the single workbook: on API 29+ it is the MediaStore display name of the
     * entry that each save replaces, and below that it is the file name in the documents
     * directory.
     */
    public final String workbookName = "建材销售记账.xlsx";
    /**
     * The same string is used as relative_path when inserting and as the argument of the
     * relative_path=? query when pruning, so the two must match exactly for old backups to be
     * found.
     */
    public final String downloadsBackupDir = Environment.DIRECTORY_DOWNLOADS + "/Material Sales Ledger/backups/";
    public final String downloadsExportDir = Environment.DIRECTORY_DOWNLOADS + "/Material Sales Ledger/exports/";
    /**
     * Source of the content resolver, the shared preferences and the external files directories
     * used by every save path.
     */
    public final Activity activity;

    public ExcelBackupPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The name is filtered to letters, digits, '-', '_' and '.', so "my chart (1).png" becomes
     * "mychart1.png". Because '/' is dropped, the result holds no path separator. The name must
     * then end in ".png", be longer than the bare suffix (".png" alone fails) and pass the
     * first-character test against '.', or IllegalArgumentException is thrown.
     */
    public static String sanitizePngFilename(String filename) throws IOException {
        // Keep only safe filename characters
        StringBuilder sb = new StringBuilder();
        int length = filename.length();
        for (int i = 0; i < length; i++) {
            char charAt = filename.charAt(i);
            // Character.isLetterOrDigit accepts non-ASCII letters too, so names in any script
            // survive the filter.
            if (Character.isLetterOrDigit(charAt) || charAt == '-' || charAt == '_' || charAt == '.') {
                sb.append(charAt);
            }
        }
        String filtered = sb.toString();
        String trimmed = StringsKt.take(filtered, 128);
        if (!trimmed.endsWith(".png") || trimmed.length() <= 4
                || (trimmed.length() > 0 && CharsKt.equals(trimmed.charAt(0), '.', false))) {
            throw new IllegalArgumentException("Invalid PNG filename");
        }
        return trimmed;
    }

    /**
     * Backup stems lose every character except letters, digits, '-' and '_', so no extension can
     * be passed in. "ledger-a b" becomes "ledger-ab". The result must start with "ledger-" and
     * carry at least one more character; "ledger-" alone has length 7 and is rejected.
     */
    public static String sanitizeBackupFilename(String fileStem) throws IOException {
        // Keep only safe filename characters
        StringBuilder sb = new StringBuilder();
        int length = fileStem.length();
        for (int i = 0; i < length; i++) {
            char charAt = fileStem.charAt(i);
            if (Character.isLetterOrDigit(charAt) || charAt == '-' || charAt == '_') {
                sb.append(charAt);
            }
        }
        String filtered = sb.toString();
        String trimmed = StringsKt.take(filtered, 96);
        // The "ledger-" prefix is the same marker that the pruning steps use to recognise backup
        // files, so any name accepted here is later counted as a backup version.
        if (!trimmed.startsWith("ledger-") || trimmed.length() <= 7) {
            throw new IllegalArgumentException("Invalid backup filename");
        }
        return trimmed;
    }

    /**
     * Writes next to the target under a unique pending name, syncs the bytes to storage, closes
     * the stream, removes any existing target and renames the pending file into place. The parent
     * directory must already exist; callers run mkdirs first.
     */
    public static void writeFileAtomically(File file, byte[] bytes) throws IOException, IllegalAccessException, InvocationTargetException {
        // The millisecond suffix gives each call its own pending file, for example
        // "chart.png.<millis>.pending".
        File pendingFile = new File(file.getParentFile(), file.getName() + "." + System.currentTimeMillis() + ".pending");
        FileOutputStream fileOutputStream = new FileOutputStream(pendingFile);
        try {
            fileOutputStream.write(bytes);
            // Syncing before the rename means the file that appears under the real name already
            // holds every byte.
            fileOutputStream.getFD().sync();
        } catch (Throwable th) {
            CloseableKt.closeFinally(fileOutputStream, th);
            throw th;
        }
        fileOutputStream.close();
        // If the old file cannot be removed, the pending copy is discarded and the old file is
        // left as it was.
        if (file.exists() && !file.delete()) {
            pendingFile.delete();
            throw new IllegalStateException("Cannot replace " + file.getName());
        }
        if (!pendingFile.renameTo(file)) {
            throw new IllegalStateException("Cannot write " + file.getName());
        }
    }

    /**
     * Creates a Downloads entry in relativePath and returns its URI. The steps run in this order:
     * insert the row hidden as pending, open it in "w" mode, write the bytes, close, then clear
     * is_pending. A failure at any step deletes the inserted row and rethrows, so no partly
     * written entry is left published. saveDownloadsBackup relies on the returned URI to roll back
     * its first file.
     */
    public final Uri insertDownloadFile(String displayName, String mimeType, byte[] bytes, String relativePath) throws IOException, IllegalAccessException, InvocationTargetException {
        ContentResolver contentResolver = this.activity.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", displayName);
        contentValues.put("mime_type", mimeType);
        contentValues.put("relative_path", relativePath);
        // Hidden until the content is fully written
        contentValues.put("is_pending", 1);
        // ContentResolver.insert reports failure by returning null rather than throwing.
        Uri insert = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        if (insert == null) {
            throw new IllegalStateException("Cannot create backup file");
        }
        OutputStream outputStream;
        try {
            outputStream = contentResolver.openOutputStream(insert, "w");
            Intrinsics.checkNotNull(outputStream);
        } catch (Exception e) {
            // The row exists from this point on, so every failure path below must delete it.
            contentResolver.delete(insert, null, null);
            throw e;
        }
        try {
            outputStream.write(bytes);
        } catch (Throwable th) {
            try {
                CloseableKt.closeFinally(outputStream, th);
                throw th;
            } catch (Exception e) {
                contentResolver.delete(insert, null, null);
                throw e;
            }
        }
        try {
            outputStream.close();
            // Clearing is_pending is what makes the finished file visible to other apps.
            ContentValues published = new ContentValues();
            published.put("is_pending", 0);
            contentResolver.update(insert, published, null, null);
            return insert;
        } catch (Exception e) {
            contentResolver.delete(insert, null, null);
            throw e;
        }
    }

    /**
     * Replaces the single workbook in Downloads without ever leaving zero copies. The new entry is
     * written and published, and its URI is committed to preferences before the previous URI is
     * deleted. If that delete throws, the new entry is removed, the old URI is restored in
     * preferences and the call fails, leaving the previous workbook in place. It returns a display
     * path, not the content URI.
     */
    public final String saveWorkbookToDownloads(byte[] bytes) throws IOException, IllegalAccessException, InvocationTargetException {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String relativePath = Environment.DIRECTORY_DOWNLOADS + "/Material Sales Ledger/";
        // Preferences file "excel-backup", opened with mode 0 (private), holds under "uri" the
        // content URI of the last published workbook.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("excel-backup", 0);
        // Read before anything is inserted, so it still names the old entry once the new URI
        // overwrites it.
        String previousUri = sharedPreferences.getString("uri", null);
        ContentValues contentValues = new ContentValues();
        String name = this.workbookName;
        contentValues.put("_display_name", name);
        contentValues.put("mime_type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        contentValues.put("relative_path", relativePath);
        contentValues.put("is_pending", 1);
        Uri insert = contentResolver.insert(collection, contentValues);
        if (insert == null) {
            throw new IllegalStateException("Cannot create Downloads backup");
        }
        OutputStream outputStream;
        try {
            outputStream = contentResolver.openOutputStream(insert, "w");
            Intrinsics.checkNotNull(outputStream);
        } catch (Exception e) {
            contentResolver.delete(insert, null, null);
            throw e;
        }
        try {
            outputStream.write(bytes);
        } catch (Throwable th) {
            try {
                CloseableKt.closeFinally(outputStream, th);
                throw th;
            } catch (Exception e) {
                contentResolver.delete(insert, null, null);
                throw e;
            }
        }
        try {
            outputStream.close();
            ContentValues published = new ContentValues();
            published.put("is_pending", 0);
            contentResolver.update(insert, published, null, null);
            // commit writes synchronously and returns false on failure. That failure is turned
            // into an exception so the new entry is deleted rather than left untracked.
            if (!sharedPreferences.edit().putString("uri", insert.toString()).commit()) {
                throw new IllegalStateException("Cannot save backup location");
            }
        } catch (Exception e) {
            contentResolver.delete(insert, null, null);
            throw e;
        }
        // On the first save no URI is stored, so nothing is deleted.
        if (previousUri != null) {
            try {
                contentResolver.delete(Uri.parse(previousUri), null, null);
            } catch (Exception e) {
                contentResolver.delete(insert, null, null);
                sharedPreferences.edit().putString("uri", previousUri).commit();
                throw new IllegalStateException("Cannot replace previous backup", e);
            }
        }
        // The new entry may have been given a different name while the old one existed
        ContentValues renamed = new ContentValues();
        renamed.put("_display_name", name);
        contentResolver.update(insert, renamed, null, null);
        return "Download/Material Sales Ledger/" + name;
    }

    /**
     * Writes one backup version, stemmed fileStem, as a .sql and an .xlsx entry, and then prunes
     * the backups folder. Only the newest `retention` complete versions (both files present)
     * survive, and only the newest entry per stem and extension within them. For example, with
     * retention 2 and versions A (both files, 300), B (both, 200), C (both, 100) and D (sql only,
     * 400), A and B are kept while C and both of D's entries are deleted.
     */
    public final void saveDownloadsBackup(String fileStem, byte[] sqlBytes, byte[] excelBytes, int retention) throws IOException, IllegalAccessException, InvocationTargetException {
        String backupDir = this.downloadsBackupDir;
        String[] selectionArgs = {backupDir};
        // The SQL file goes first so that its URI is at hand to delete if the workbook insert
        // fails, which keeps a half version from being left behind.
        Uri sqlUri = insertDownloadFile(fileStem.concat(".sql"), "application/sql", sqlBytes, backupDir);
        try {
            insertDownloadFile(fileStem.concat(".xlsx"), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", excelBytes, backupDir);
        } catch (Exception e) {
            activity.getContentResolver().delete(sqlUri, null, null);
            throw e;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        // Versions are keyed by stem, and LinkedHashMap keeps the order in which the query
        // returned them.
        LinkedHashMap versions = new LinkedHashMap();
        // Every matching entry is recorded individually because several entries may share a stem
        // and extension, and the extras are deleted later.
        ArrayList files = new ArrayList();
        String[] projection = {"_id", "_display_name", "date_modified"};
        Cursor cursor = contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, "relative_path=?", selectionArgs, null);
        // A null cursor skips the scan, so both maps stay empty and nothing is deleted.
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                int modifiedColumn = cursor.getColumnIndexOrThrow("date_modified");
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(nameColumn);
                    // Entries without a display name are skipped and never pruned.
                    if (displayName != null) {
                        String stem = StringsKt.substringBeforeLast(displayName, '.', displayName);
                        String rawExtension = StringsKt.substringAfterLast(displayName, '.', "");
                        Locale locale = Locale.ROOT;
                        // Locale.ROOT lowercases the same way on every device, so "XLSX" always
                        // becomes "xlsx" regardless of the user's language.
                        String extension = rawExtension.toLowerCase(locale);
                        // Only ledger- files with a sql or xlsx extension take part; any other
                        // file in the folder is never touched.
                        if (stem.startsWith("ledger-") && SetsKt.setOf("sql", "xlsx").contains(extension)) {
                            // The row _id is turned into a content URI, the form that
                            // ContentResolver.delete needs.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
                            long modified = cursor.getLong(modifiedColumn);
                            files.add(new DownloadFile(uri, stem, extension, modified));
                            Object value = versions.get(stem);
                            if (value == null) {
                                value = new LocalVersion(stem);
                                versions.put(stem, value);
                            }
                            LocalVersion localVersion = (LocalVersion) value;
                            if (extension.equals("sql")) {
                                localVersion.hasSql = true;
                            }
                            if (extension.equals("xlsx")) {
                                localVersion.hasXlsx = true;
                            }
                            // A version's time is the latest time of its files; the starting 0 in
                            // LocalVersion means the first file sets it.
                            localVersion.modified = Math.max(localVersion.modified, modified);
                        }
                    }
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();
        }
        // Versions that lack either file can never be kept, so they are dropped before ranking.
        ArrayList completeVersions = new ArrayList();
        for (Object value : versions.values()) {
            LocalVersion localVersion = (LocalVersion) value;
            if (localVersion.hasSql && localVersion.hasXlsx) {
                completeVersions.add(value);
            }
        }
        // Newest complete versions first, keep only the retained count
        List keptVersions = CollectionsKt.take(CollectionsKt.sortedWith(completeVersions, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                // second is compared to first, so the order is descending: a version modified at
                // 300 sorts ahead of one at 200.
                Long secondModified = Long.valueOf(((LocalVersion) second).modified);
                Long firstModified = Long.valueOf(((LocalVersion) first).modified);
                if (secondModified == firstModified) {
                    return 0;
                }
                return secondModified.compareTo(firstModified);
            }
        }), retention);
        ArrayList keptStemList = new ArrayList(keptVersions.size());
        Iterator iterator = keptVersions.iterator();
        while (iterator.hasNext()) {
            keptStemList.add(((LocalVersion) iterator.next()).stem);
        }
        // Only these stems survive pruning; every other ledger- entry, complete or not, is deleted
        // below.
        Set keptStems = CollectionsKt.toSet(keptStemList);
        // Entries are grouped under a key built from stem and extension, so duplicates of the same
        // file name end up together.
        LinkedHashMap filesByName = new LinkedHashMap();
        Iterator fileIterator = files.iterator();
        while (fileIterator.hasNext()) {
            Object next = fileIterator.next();
            Object stem = ((DownloadFile) next).stem;
            Object extension = ((DownloadFile) next).extension;
            Pair nameKey = new Pair(stem, extension);
            Object group = filesByName.get(nameKey);
            if (group == null) {
                group = new ArrayList();
                filesByName.put(nameKey, group);
            }
            ((List) group).add(next);
        }
        // Newest entry for each file name; older duplicates are removed
        LinkedHashMap newestByName = new LinkedHashMap(MapsKt.mapCapacity(filesByName.size()));
        Iterator entryIterator = filesByName.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            Object key = entry.getKey();
            Iterator groupIterator = ((List) entry.getValue()).iterator();
            Object newest;
            if (groupIterator.hasNext()) {
                newest = groupIterator.next();
                if (groupIterator.hasNext()) {
                    long newestModified = ((DownloadFile) newest).modified;
                    do {
                        Object candidate = groupIterator.next();
                        long candidateModified = ((DownloadFile) candidate).modified;
                        // Only a strictly newer time replaces the current pick, so on a tie the
                        // first entry in query order is the one kept.
                        if (newestModified < candidateModified) {
                            newest = candidate;
                            newestModified = candidateModified;
                        }
                    } while (groupIterator.hasNext());
                }
            } else {
                newest = null;
            }
            DownloadFile newestFile = (DownloadFile) newest;
            newestByName.put(key, newestFile != null ? newestFile.uri : null);
        }
        // An entry is stale if its version is not kept, or if it is not the single newest entry
        // for its stem and extension.
        ArrayList staleFiles = new ArrayList();
        for (Object item : files) {
            DownloadFile downloadFile = (DownloadFile) item;
            if (!keptStems.contains(downloadFile.stem) || !Intrinsics.areEqual(newestByName.get(new Pair(downloadFile.stem, downloadFile.extension)), downloadFile.uri)) {
                staleFiles.add(item);
            }
        }
        // Deletion starts only after the cursor is closed and all groups are built, and the row
        // counts returned by delete are ignored.
        Iterator staleIterator = staleFiles.iterator();
        while (staleIterator.hasNext()) {
            contentResolver.delete(((DownloadFile) staleIterator.next()).uri, null, null);
        }
    }

    /**
     * Applies the same backup and retention rules as saveDownloadsBackup, but to the app's
     * external documents directory before API 29, and returns the folder's absolute path. A
     * directory cannot hold two files of the same name, so pruning works per stem and deletes both
     * names without any duplicate grouping.
     */
    public final String saveExternalBackup(String fileStem, byte[] sqlBytes, byte[] excelBytes, int retention) throws IOException, IllegalAccessException, InvocationTargetException {
        // getExternalFilesDir returns null when shared storage is not available.
        File externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (externalFilesDir == null) {
            throw new IllegalStateException("External documents unavailable");
        }
        File file = new File(externalFilesDir, "Material Sales Ledger/backups");
        // mkdirs also returns false when the folder already exists, so its result is not checked;
        // a real failure shows up when the write opens its stream.
        file.mkdirs();
        // As in the Downloads path, the SQL file is written first and deleted again if the
        // workbook write fails.
        writeFileAtomically(new File(file, fileStem.concat(".sql")), sqlBytes);
        try {
            writeFileAtomically(new File(file, fileStem.concat(".xlsx")), excelBytes);
        } catch (Exception e) {
            new File(file, fileStem.concat(".sql")).delete();
            throw e;
        }
        LinkedHashMap versions = new LinkedHashMap();
        // listFiles returns null when the folder cannot be listed, and in that case no pruning
        // happens.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File backupFile : listFiles) {
                if (backupFile.isFile()) {
                    String name = backupFile.getName();
                    String stem = StringsKt.substringBeforeLast(name, '.', name);
                    String rawExtension = StringsKt.substringAfterLast(name, '.', "");
                    Locale locale = Locale.ROOT;
                    String extension = rawExtension.toLowerCase(locale);
                    if (stem.startsWith("ledger-") && SetsKt.setOf("sql", "xlsx").contains(extension)) {
                        Object value = versions.get(stem);
                        if (value == null) {
                            value = new LocalVersion(stem);
                            versions.put(stem, value);
                        }
                        LocalVersion localVersion = (LocalVersion) value;
                        if (extension.equals("sql")) {
                            localVersion.hasSql = true;
                        }
                        if (extension.equals("xlsx")) {
                            localVersion.hasXlsx = true;
                        }
                        // lastModified is in milliseconds; it is only compared against other files
                        // in this same folder.
                        localVersion.modified = Math.max(localVersion.modified, backupFile.lastModified());
                    }
                }
            }
        }
        ArrayList completeVersions = new ArrayList();
        for (Object value : versions.values()) {
            LocalVersion localVersion = (LocalVersion) value;
            if (localVersion.hasSql && localVersion.hasXlsx) {
                completeVersions.add(value);
            }
        }
        // Newest complete versions first, keep only the retained count
        List keptVersions = CollectionsKt.take(CollectionsKt.sortedWith(completeVersions, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                Long secondModified = Long.valueOf(((LocalVersion) second).modified);
                Long firstModified = Long.valueOf(((LocalVersion) first).modified);
                if (secondModified == firstModified) {
                    return 0;
                }
                return secondModified.compareTo(firstModified);
            }
        }), retention);
        ArrayList keptStemList = new ArrayList(keptVersions.size());
        Iterator iterator = keptVersions.iterator();
        while (iterator.hasNext()) {
            keptStemList.add(((LocalVersion) iterator.next()).stem);
        }
        Set keptStems = CollectionsKt.toSet(keptStemList);
        // Every ledger- stem seen, complete or not, is checked, and deleting a file that is absent
        // simply returns false.
        Iterator stemIterator = versions.keySet().iterator();
        while (stemIterator.hasNext()) {
            String stem = (String) stemIterator.next();
            if (!keptStems.contains(stem)) {
                new File(file, stem + ".sql").delete();
                new File(file, stem + ".xlsx").delete();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes an export into the app's external pictures folder, replacing any file of the same
     * name, and returns its absolute path.
     */
    public final String saveExportFile(String filename, byte[] bytes) throws IOException, IllegalAccessException, InvocationTargetException {
        File externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir == null) {
            throw new IllegalStateException("External pictures unavailable");
        }
        File file = new File(externalFilesDir, "Material Sales Ledger/exports");
        file.mkdirs();
        File exportFile = new File(file, filename);
        writeFileAtomically(exportFile, bytes);
        return exportFile.getAbsolutePath();
    }

    /**
     * Saves one workbook. The "bytes" number array is read from a JSObject built from
     * invoke.argsJson, and the result {path} goes to invoke.resolve. Any exception is passed to
     * invoke.reject as its message, or as "Excel backup failed" when the exception carries no
     * message.
     */
    @Command
    public final synchronized void save(Invoke invoke) {
        String path;
        try {
            JSONArray jsonArray = new JSObject(invoke.argsJson).getJSONArray("bytes");
            int length = jsonArray.length();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                // Each JSON int is cast to byte, so values above 127 wrap, for example 200 becomes
                // -56. The signature checks compare these signed values.
                bytes[i] = (byte) jsonArray.getInt(i);
            }
            // An .xlsx workbook is a ZIP archive starting with "PK"
            if (length < 4 || bytes[0] != 80 || bytes[1] != 75) {
                throw new IllegalArgumentException("Invalid Excel workbook");
            }
            // MediaStore.Downloads exists from API 29, so older devices take the file path
            // instead.
            if (Build.VERSION.SDK_INT >= 29) {
                path = saveWorkbookToDownloads(bytes);
            } else {
                File externalFilesDir = this.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                if (externalFilesDir == null) {
                    throw new IllegalStateException("External documents unavailable");
                }
                externalFilesDir.mkdirs();
                // The pending file name is fixed, and the synchronized command keeps two saves
                // from writing it at the same time.
                File pendingFile = new File(externalFilesDir, this.workbookName + ".pending");
                FileOutputStream fileOutputStream = new FileOutputStream(pendingFile);
                try {
                    fileOutputStream.write(bytes);
                    fileOutputStream.getFD().sync();
                } catch (Throwable th) {
                    CloseableKt.closeFinally(fileOutputStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(fileOutputStream, null);
                File workbookFile = new File(externalFilesDir, this.workbookName);
                // The workbook name only ever points to a fully written and synced copy, because
                // the swap is made by renaming.
                if (!pendingFile.renameTo(workbookFile)) {
                    throw new IllegalStateException("Cannot replace workbook");
                }
                path = workbookFile.getAbsolutePath();
            }
            JSObject result = new JSObject();
            result.put("path", path);
            invoke.resolve(result);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = "Excel backup failed";
            }
            invoke.reject(message);
        }
    }

    /**
     * Saves a backup bundle from excelBytes, the sql text, fileStem and an optional retention.
     * Both are validated before anything is written, and the result {path} names the backup folder
     * on either route. Errors become a message, defaulting to "Backup failed".
     */
    @Command
    public final synchronized void saveBundle(Invoke invoke) {
        String path;
        try {
            JSObject args = new JSObject(invoke.argsJson);
            JSONArray jsonArray = args.getJSONArray("excelBytes");
            int length = jsonArray.length();
            byte[] excelBytes = new byte[length];
            for (int i = 0; i < length; i++) {
                excelBytes[i] = (byte) jsonArray.getInt(i);
            }
            String sql = args.getString("sql");
            // An invalid stem throws here, before any byte is written.
            String fileStem = sanitizeBackupFilename(args.getString("fileStem"));
            // retention falls back to 5 when the argument is absent, and is kept within 1 to 50.
            int retention = RangesKt.coerceIn(args.optInt("retention", 5), 1, 50);
            if (length < 4 || excelBytes[0] != 80 || excelBytes[1] != 75) {
                throw new IllegalArgumentException("Invalid Excel workbook");
            }
            // The SQL text must begin with this exact header line, newline included; otherwise
            // nothing is saved.
            if (!sql.startsWith("-- MATERIAL_SALES_LEDGER_SQL_BACKUP\n")) {
                throw new IllegalArgumentException("Invalid SQL backup");
            }
            if (Build.VERSION.SDK_INT >= 29) {
                byte[] sqlBytes = sql.getBytes(Charsets.UTF_8);
                saveDownloadsBackup(fileStem, sqlBytes, excelBytes, retention);
                // The Downloads route returns only the folder, because the entries themselves are
                // reached through content URIs.
                path = "Download/Material Sales Ledger/backups";
            } else {
                byte[] sqlBytes = sql.getBytes(Charsets.UTF_8);
                path = saveExternalBackup(fileStem, sqlBytes, excelBytes, retention);
            }
            JSObject result = new JSObject();
            result.put("path", path);
            invoke.resolve(result);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = "Backup failed";
            }
            invoke.reject(message);
        }
    }

    /**
     * Saves a PNG under a validated filename and returns {path}. Errors become a message,
     * defaulting to "PNG export failed".
     */
    @Command
    public final synchronized void savePng(Invoke invoke) {
        String path;
        try {
            JSObject args = new JSObject(invoke.argsJson);
            JSONArray jsonArray = args.getJSONArray("bytes");
            int length = jsonArray.length();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) jsonArray.getInt(i);
            }
            // The filename is checked before the image bytes, so a bad name is reported even when
            // the image itself is valid.
            String filename = sanitizePngFilename(args.getString("filename"));
            // PNG signature
            if (length < 8 || bytes[0] != -119 || bytes[1] != 80 || bytes[2] != 78 || bytes[3] != 71 || bytes[4] != 13 || bytes[5] != 10 || bytes[6] != 26 || bytes[7] != 10) {
                throw new IllegalArgumentException("Invalid PNG image");
            }
            if (Build.VERSION.SDK_INT >= 29) {
                // Each call inserts a new entry, and nothing here deletes an earlier export of the
                // same name. The store renames an entry whose name is taken, so the returned path
                // is built from the name that the entry was given.
                Uri uri = insertDownloadFile(filename, "image/png", bytes, this.downloadsExportDir);
                Cursor cursor = this.activity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    filename = cursor.getString(0);
                }
                CloseableKt.closeFinally(cursor, null);
                path = "Download/Material Sales Ledger/exports/".concat(filename);
            } else {
                path = saveExportFile(filename, bytes);
            }
            JSObject result = new JSObject();
            result.put("path", path);
            invoke.resolve(result);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = "PNG export failed";
            }
            invoke.reject(message);
        }
    }

    /**
     * Immutable record of one matching Downloads entry, holding its content URI, stem, lower-case
     * extension and date_modified. It is used for duplicate grouping and deletion inside
     * saveDownloadsBackup.
     */
    public static final class DownloadFile {
        public final Uri uri;
        public final String stem;
        public final String extension;
        public final long modified;

        public DownloadFile(Uri uri, String stem, String extension, long modified) {
            this.uri = uri;
            this.stem = stem;
            this.extension = extension;
            this.modified = modified;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DownloadFile)) {
                return false;
            }
            DownloadFile downloadFile = (DownloadFile) obj;
            if (!Intrinsics.areEqual(this.uri, downloadFile.uri)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.stem, downloadFile.stem)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.extension, downloadFile.extension)) {
                return false;
            }
            return this.modified == downloadFile.modified;
        }

        @Override
        public final int hashCode() {
            // Combines the four fields with multiplier 31, in the same order that equals compares
            // them.
            int result = this.uri.hashCode() * 31;
            result = (this.stem.hashCode() + result) * 31;
            result = (this.extension.hashCode() + result) * 31;
            return Long.hashCode(this.modified) + result;
        }

        @Override
        public final String toString() {
            return "DownloadFile(uri=" + this.uri + ", stem=" + this.stem + ", extension=" + this.extension + ", modified=" + this.modified + ")";
        }
    }

    /**
     * Mutable accumulator for one backup stem while a folder is scanned. hasSql and hasXlsx are
     * set as matching files are seen, and modified keeps the largest file time. Instances are
     * stored only as map values keyed by stem, so changing them never disturbs a map lookup.
     */
    public static final class LocalVersion {
        public final String stem;
        public boolean hasSql;
        public boolean hasXlsx;
        public long modified;

        public LocalVersion(String stem) {
            this.stem = stem;
            this.hasSql = false;
            this.hasXlsx = false;
            // Starts at 0 so that Math.max takes the first file's non-negative time.
            this.modified = 0L;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof LocalVersion) {
                    LocalVersion localVersion = (LocalVersion) obj;
                    if (this.stem.equals(localVersion.stem) && this.hasSql == localVersion.hasSql && this.hasXlsx == localVersion.hasXlsx && this.modified == localVersion.modified) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int result = this.stem.hashCode() * 31;
            result = (Boolean.hashCode(this.hasSql) + result) * 31;
            result = (Boolean.hashCode(this.hasXlsx) + result) * 31;
            return Long.hashCode(this.modified) + result;
        }

        @Override
        public final String toString() {
            return "LocalVersion(stem=" + this.stem + ", hasSql=" + this.hasSql + ", hasXlsx=" + this.hasXlsx + ", modified=" + this.modified + ")";
        }
    }
}
