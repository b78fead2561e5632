/*
 * Finds and opens the location SQLite file in the app's data directory, and copies it once from a
 * raw resource when the file is missing. getReadableDatabase builds the path from the package's
 * dataDir and the fixed file name. openDatabase then does the copy, guarded by a static flag and a
 * class lock, and opens the file read-only. Failures are logged and become a null return, which
 * callers must handle.
 */
package com.ralrofen.sociality.lib.mustache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocationHelper {

    public static final String DB_FILE_NAME = "msgeonames.sqlite";

    /**
     * Static, so once a copy succeeds the existence check and copy are skipped for the rest of the
     * process. After a failed copy it stays false, so the next open tries again.
     */
    private static boolean isInitDB = false;
    private Context mContext;

    public LocationHelper(Context context) {
        mContext = context;
    }

    @SuppressWarnings("resource")
    private SQLiteDatabase openDatabase(String databasePath) {
        SQLiteDatabase database = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (!isInitDB) {
                // The flag is checked again inside the lock so that two threads passing the outer
                // check at once do not both copy.
                synchronized (LocationHelper.class) {
                    // Copy the bundled database out of the raw resources on first use
                    if (!isInitDB && !new File(databasePath).exists()) {
                        inputStream = mContext.getResources().openRawResource(
                                R.raw.msgeonames);
                        // Writing to a .tmp file and then renaming it means the final path only
                        // ever holds a complete copy.
                        File tmpFile = new File(databasePath + ".tmp");
                        fileOutputStream = new FileOutputStream(tmpFile);

                        // 1024 << 10 is 1,048,576 bytes, a 1 MiB read buffer.
                        byte[] buffer = new byte[1024 << 10];
                        int count = 0;
                        while ((count = inputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, count);
                        }
                        fileOutputStream.close();
                        if (!tmpFile.renameTo(new File(databasePath))) {
                            throw new IOException("Could not move " + tmpFile);
                        }
                    }

                    // Set even when the file already existed, so later opens skip the file check.
                    isInitDB = true;
                }
            }
            // Each call returns a new read-only handle that the caller owns and must close, as
            // every LocationDao query does.
            database = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            // Any failure, whether during the copy, the rename or the open, ends up here and
            // leaves database null.
            FlurryAgent.logEvent("location db copy:\n" + e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return database;
    }

    private String getDBPath() {
        PackageManager pck;
        String appName;
        String dbPath = "";
        try {
            pck = mContext.getPackageManager();
            PackageInfo pInfo = pck.getPackageInfo(mContext.getPackageName(), 0);
            appName = pInfo.packageName;
            // The app's own data folder. If the package lookup fails, dbPath stays empty and the
            // file path becomes "/" plus the file name.
            dbPath = pInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dbPath;
    }

    public SQLiteDatabase getReadableDatabase() {

        String databasePath = getDBPath() + "/" + DB_FILE_NAME;

        return openDatabase(databasePath);
    }

}
