package com.solsatra.android.ANMP.GloftDLCN;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Values kept across installs of the game (the device id among them), in a small key/value
 * database. backupDB copies it to the game's storage folder, where a reinstall finds it again,
 * and each value set is backed up at once. The app's own database is opened only once that folder
 * is chosen, and then the copy is restored first when the app has no database of its own.
 */
public class DataSharing {
    private static final String DB_NAME = "DataSharing.db";
    private static final String TABLE = "shared_values";
    private static SQLiteDatabase db;

    public static synchronized void Init() {
        open(false);
    }

    /** Without the game folder a fresh install waits, unless a value is needed now. */
    private static void open(boolean needed) {
        if (db != null)
            return;
        File dbFile = SUtils.getApplicationContext().getDatabasePath(DB_NAME);
        File backup = getBackupFile();
        if (!needed && backup == null && !dbFile.exists())
            return;
        if (!dbFile.exists() && backup != null && backup.exists()) {
            dbFile.getParentFile().mkdirs();
            copy(backup, dbFile);
        }
        db = SUtils.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    public static synchronized void backupDB() {
        open(true);
        File backup = getBackupFile();
        if (backup != null) {
            backup.getParentFile().mkdirs();
            copy(SUtils.getApplicationContext().getDatabasePath(DB_NAME), backup);
        }
    }

    public static synchronized String getSharedValue(String name) {
        open(true);
        Cursor cursor = db.rawQuery("SELECT value FROM " + TABLE + " WHERE name = ?", new String[]{name});
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public static synchronized void setSharedValue(String name, String value) {
        open(true);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        backupDB();
    }

    private static File getBackupFile() {
        String folder = MainActivity.getSDFolder();
        return folder == null || folder.equals("") ? null : new File(folder, ".shared/" + DB_NAME);
    }

    private static void copy(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            out.close();
        } catch (Exception e) {
        }
    }
}
