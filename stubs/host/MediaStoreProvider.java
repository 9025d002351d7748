// Stand-in for Android's MediaStore Downloads provider, registered for authority "media" by the
// example and the tests in place of Robolectric's, which stamps no date_modified. Rows live in an
// SQLite table and each row's bytes in a file named by its _id.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public final class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase database;
    private long lastModified;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0, date_modified INTEGER)");
        return true;
    }

    /** A row's URI ends in its _id; the collection's does not. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String where(Uri uri, String selection) {
        return rowId(uri) == null ? selection : DatabaseUtils.concatenateWhere("_id=?", selection);
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String id = rowId(uri);
        if (id == null) {
            return selectionArgs;
        }
        return selectionArgs == null ? new String[] {id} : DatabaseUtils.appendSelectionArgs(new String[] {id}, selectionArgs);
    }

    private File content(long id) {
        File folder = new File(getContext().getFilesDir(), "media");
        folder.mkdirs();
        return new File(folder, Long.toString(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("files", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Milliseconds, kept rising, so saves made one after another keep their order.
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        row.put("date_modified", lastModified);
        long id = database.insert("files", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] args = whereArgs(uri, selectionArgs);
        try (Cursor rows = database.query("files", new String[] {"_id"}, where(uri, selection), args, null, null, null)) {
            while (rows.moveToNext()) {
                content(rows.getLong(0)).delete();
            }
        }
        return database.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update("files", values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = rowId(uri);
        if (id == null || DatabaseUtils.queryNumEntries(database, "files", "_id=?", new String[] {id}) == 0) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(content(Long.parseLong(id)), ParcelFileDescriptor.parseMode(mode));
    }
}
