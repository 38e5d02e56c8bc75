/*
 * Opens the app's SQLite database through OrmLite and owns the one table mapped from Message. The
 * open helper calls onCreate the first time the database is opened. It calls onUpgrade when the
 * stored version differs from DATABASE_VERSION, and that path drops the Message table and builds
 * it again, so stored rows are lost. getMessageDao creates the DAO on first use and caches it.
 * close() clears the cache, so the next call after a reopen builds a fresh DAO.
 */
package com.dradatro.runjy.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dradatro.runjy.model.contact.Message;
import com.dradatro.runjy.util.MyLogger;
import com.dradatro.runjy.util.file.FilePathManager;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * The file name is prefixed with FilePathManager.getSoftMainPath(), and the prefix is
     * evaluated once, when the class loads.
     */
    private static final String DATABASE_NAME = FilePathManager.getSoftMainPath() + "runjy.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 2;

    private Dao<Message, Integer> messageDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            MyLogger.i(TAG, "onCreate");
            TableUtils.createTable(connectionSource, Message.class);
        } catch (SQLException e) {
            e.printStackTrace();
            // The overridden signature cannot throw SQLException, so wrapping it lets a failed
            // table creation abort the open instead of leaving a database with no table.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            MyLogger.i(TAG, "onUpgrade");
            // With ignoreErrors set to true, a missing table does not stop the upgrade. onCreate
            // then recreates the table, so going from version 1 to 2 discards every Message row.
            TableUtils.dropTable(connectionSource, Message.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
            MyLogger.e(TAG, "Can't drop databases");
            throw new RuntimeException(e);
        }
    }

    public Dao<Message, Integer> getMessageDao() throws SQLException {
        if (messageDao == null) {
            messageDao = getDao(Message.class);
        }
        return messageDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        super.close();
        // Dropping the cached DAO after the connection closes makes getMessageDao ask getDao again
        // on the next use.
        messageDao = null;
    }
}
