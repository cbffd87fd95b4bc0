// Stand-in for the waychel toolkit's history table: one SQLite database through SQLiteOpenHelper.
package com.waychel.tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevio.dgc.entity.HistoryInfo;
import com.waychel.tools.exception.DbException;

public class HistoryDao extends SQLiteOpenHelper {
    public HistoryDao(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (comm_id TEXT, flag INTEGER, subject TEXT, save_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(HistoryInfo info) throws DbException {
        try {
            getWritableDatabase().execSQL("INSERT INTO history VALUES (?, ?, ?, ?)",
                    new Object[]{info.getComm_id(), info.getFlag(), info.getSubject(), info.getSave_time()});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }
}
