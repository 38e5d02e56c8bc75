/*
 * Binds the generic BaseDao to Message by returning the DAO that the inherited mDatabaseHelper
 * caches in getMessageDao.
 */
package com.dradatro.runjy.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dradatro.runjy.model.contact.Message;

import java.sql.SQLException;

public class MessageDao extends BaseDao<Message> {

    public MessageDao(Context context) {
        super(context);
    }

    @Override
    public Dao<Message, Integer> getDao() throws SQLException {
        return mDatabaseHelper.getMessageDao();
    }

}
