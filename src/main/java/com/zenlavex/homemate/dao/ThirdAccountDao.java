/*
 * Syncs third-party account records into the thirdAccount table. saveThirdAccounts walks the list
 * inside one transaction, checks each thirdAccountId for an existing row, and then deletes,
 * updates or inserts it using values from buildValues. The work is serialized on the interned
 * "lock" string, which is the same monitor the other DAOs here synchronize on.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

public class ThirdAccountDao extends BaseDao {
    private static final String TAG = ThirdAccountDao.class.getSimpleName();

    /**
     * tableName and idColumn are spliced into the SQL text, so they must stay plain table and
     * column names.
     */
    public ThirdAccountDao() {
        tableName = "thirdAccount";
        idColumn = "thirdAccountId";
    }

    /**
     * A reused values object is cleared so that no stale columns carry over, and a null argument
     * gets a new one. Base columns come from putBaseValues before the account fields are added.
     */
    private ContentValues buildValues(ContentValues values, ThirdAccount thirdAccount) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        super.putBaseValues(values, thirdAccount);
        values.put(idColumn, thirdAccount.getUserId());
        values.put("thirdAccountId", thirdAccount.getThirdAccountId());
        values.put("userId", thirdAccount.getUserId());
        values.put("thirdId", thirdAccount.getThirdId());
        values.put("thirdUserName", thirdAccount.getThirdUserName());
        values.put("token", thirdAccount.getToken());
        values.put("file", thirdAccount.getFile());
        values.put("userType", thirdAccount.getUserType());
        values.put("registerType", thirdAccount.getRegisterType());
        return values;
    }

    /**
     * Upserts the accounts in one transaction: delFlag 1 deletes an existing row and skips a new
     * one; others update or insert. Returns the largest updateTime seen, or 0 for a null or empty
     * list or when the transaction fails.
     */
    public long saveThirdAccounts(List<ThirdAccount> thirdAccounts) {
        long updateTime = 0;
        if (thirdAccounts != null && !thirdAccounts.isEmpty()) {
            // String literals are interned, so every method in these DAOs that synchronizes on
            // "lock" shares one monitor, and those methods run one at a time.
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    int size = thirdAccounts.size();
                    for (int i = 0; i < size; i++) {
                        final ThirdAccount thirdAccount = thirdAccounts.get(i);
                        LogUtil.d(TAG, "updateThirdAccounts()-thirdAccount:" + thirdAccount);
                        updateTime = Math.max(updateTime, thirdAccount.getUpdateTime());
                        final String thirdAccountId = thirdAccount.getThirdAccountId();
                        boolean exist = false;
                        Cursor cursor = null;
                        // The lookup has its own try and matches on thirdAccountId alone, with no
                        // uid filter. If the lookup throws, exist stays false and the account is
                        // handled as new: it is inserted unless delFlag is 1, and the rest of the
                        // batch goes on.
                        try {
                            cursor = database.rawQuery("select * from " + tableName + " where " + idColumn + " = ?",
                                    new String[]{thirdAccountId});
                            if (cursor.moveToFirst()) {
                                exist = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            DBHelper.closeCursor(cursor);
                        }
                        if (exist) {
                            String whereArgs[] = {thirdAccountId};
                            final int delFlag = thirdAccount.getDelFlag();
                            // delFlag 1 removes the row outright instead of storing the flag.
                            if (delFlag == 1) {
                                database.execSQL("delete from " + tableName + " where " + idColumn + " = ?", whereArgs);
                            } else {
                                LogUtil.d(TAG, "updateThirdAccounts()-update");
                                database.update(tableName, buildValues(null, thirdAccount), idColumn + "=?", whereArgs);
                            }
                        } else {
                            final int delFlag = thirdAccount.getDelFlag();
                            // A new account that is already flagged as deleted is skipped, so
                            // delFlag 1 with no matching row leaves the table unchanged.
                            if (delFlag != 1) {
                                LogUtil.d(TAG, "updateThirdAccounts()-insert");
                                database.insert(tableName, null, buildValues(null, thirdAccount));
                            }
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure resets the result to 0, the same value an empty list returns, and
                    // endTransaction below rolls back every row of the batch.
                    updateTime = 0;
                } finally {
                    // endTransaction is guarded, so an error while ending the transaction does not
                    // escape and the computed updateTime is still returned.
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return updateTime;
    }
}
