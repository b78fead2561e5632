/*
 * Keeps one user in the user table as a serialised UserBean. The object is turned into bytes and
 * stored as a hex string under the user's id, then rebuilt from that text when read.
 */
package com.ralrofen.sociality.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.utils.ObjectToSerializeUtil;

/**
 * 数据操作工具类
 */
public class UniversalDao {

    private UniversalHelper helper;

    private SQLiteDatabase db;

    public UniversalDao(Context mContext) {
        helper = new UniversalHelper(mContext);
    }

    public void addUser(UserBean userBean) {

        // Runs before the null checks, so the table is emptied even when nothing is stored
        // afterwards. Together with the single insert, this leaves at most one row.
        deleteAllUser();
        if (userBean == null) {
            return;
        }

        byte[] bytes = ObjectToSerializeUtil.getBytes(userBean);
        if (bytes == null) {
            return;
        }
        db = helper.getWritableDatabase();
        db.execSQL("insert into user (pid,data) values (?,?)",
                new Object[] { userBean.getUsr_id(), ObjectToSerializeUtil.bytesToHexString(bytes) });
        db.close();
    }

    public UserBean queryUser() {
        UserBean bean = null;
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from user order by pid desc", null);
        // 取最后一行的数据
        while (cursor.moveToNext()) {
            // Because pid is in descending order, the row read last is the one with the smallest
            // pid.
            bean = (UserBean) ObjectToSerializeUtil.getObject(cursor.getString(cursor
                    .getColumnIndex("data")));
        }
        db.close();
        return bean;
    }

    public void deleteAllUser() {
        db = helper.getWritableDatabase();
        db.execSQL("delete from user");
        db.close();
    }

}
