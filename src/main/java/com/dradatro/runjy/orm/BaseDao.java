/*
 * Base for table accessors. Each instance fetches the shared ORMLite helper from
 * OpenHelperManager, and subclasses return the Dao for their entity, keyed by an integer id.
 */
package com.dradatro.runjy.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 数据库访问基类：持有应用共用的 DatabaseHelper，子类通过 getDao() 给出对应表的 Dao
 */
public abstract class BaseDao<T> {

    protected DatabaseHelper mDatabaseHelper;

    public BaseDao(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;

}
