/*
 * Maps Account objects to rows of the "account" table and back, using the database handle and
 * helpers inherited from BaseDao. fillContentValues turns an Account into column values for
 * writes, and cursorToAccount builds an Account from the current cursor row for the lookups.
 * updateAccounts merges a batch of accounts inside one transaction and returns the newest update
 * time it handled. Every public method except the constructor does its database work inside
 * synchronized ("lock"). Errors are printed and swallowed, so lookups then return null and writes
 * are skipped.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 用户表操作类
 */
public class AccountDao extends BaseDao {
    private static final String TAG = AccountDao.class.getSimpleName();

    /**
     * tableName and idColumn are inherited fields read by the queries below; idColumn is "userId",
     * which several queries also spell out literally.
     */
    public AccountDao() {
        tableName = "account";
        idColumn = "userId";
    }

    /**
     * Clears and reuses values when given, or allocates a new set when null, as every caller here
     * passes. Password, phone and email are put only when non-empty, so an update leaves those
     * stored columns unchanged and an insert leaves them at the table default. userName and the
     * remaining fields are always written, even when null.
     */
    private ContentValues fillContentValues(ContentValues values, Account account) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // ContentValues.put replaces an existing key, so any key putBaseValues also sets is
        // overwritten by the puts below.
        putBaseValues(values, account);
        values.put(idColumn, account.getUserId());
        if (!StringUtil.isEmpty(account.getPassword())) {
            values.put("password", account.getPassword());
        }
        values.put("userName", account.getUserName());
        if (!StringUtil.isEmpty(account.getPhone())) {
            values.put("phone", account.getPhone());
        }
        if (!StringUtil.isEmpty(account.getEmail())) {
            values.put("email", account.getEmail());
        }
        values.put("familyId", account.getFamilyId());
        values.put("userType", account.getUserType());
        values.put("registerType", account.getRegisterType());
        values.put("idc", account.getIdc());
        values.put("country", account.getCountry());
        values.put("state", account.getState());
        values.put("city", account.getCity());
        return values;
    }

    /**
     * The caller must already have moved the cursor onto a row. Columns are looked up by name, so
     * the query has to select every column read here, as the select * queries below do.
     */
    private Account cursorToAccount(Cursor cursor) {
        Account account = new Account();
        fillBaseBo(account, cursor);
        String userId = cursor.getString(cursor.getColumnIndex(idColumn));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        int registerType = cursor.getInt(cursor.getColumnIndex("registerType"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        int idc = cursor.getInt(cursor.getColumnIndex("idc"));
        String country = cursor.getString(cursor.getColumnIndex("country"));
        String state = cursor.getString(cursor.getColumnIndex("state"));
        String city = cursor.getString(cursor.getColumnIndex("city"));
        account.setUserId(userId);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        account.setPassword(password);
        account.setPhone(phone);
        account.setEmail(email);
        account.setFamilyId(familyId);
        account.setIdc(idc);
        account.setCountry(country);
        account.setState(state);
        account.setCity(city);
        return account;
    }

    /**
     * 批量更新账号，在一个事务中处理：
     * 1.uid为当前主账号uid且userId与familyId不同的账号跳过；
     * 2.根据userId（familyId不为空时再加familyId）查找本地账号；
     * 3.本地存在：delFlag为1则删除，否则更新（当前主账号沿用本地的城市、国家、州、idc及非空的用户名）；
     * 4.本地不存在且delFlag不为1：添加一条
     *
     * @param accounts
     * @return 处理过的账号中最大的updateTime
     */

    public long updateAccounts(List<Account> accounts) {
        // Stays 0 for a null or empty list, when every account is skipped, or when the batch
        // fails; otherwise it is the largest updateTime among accounts that were not skipped.
        long lastUpdateTime = 0l;
        if (accounts == null || accounts.isEmpty()) {
            return lastUpdateTime;
        }
        // Needed to read the current main uid from UserCache, which is read again for every
        // account in the loop.
        Context context = ViHomeApplication.getAppContext();
        // A string literal is interned, so every block here that locks on "lock" shares one
        // monitor and cannot interleave with this transaction.
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = accounts.size();
                for (int i = 0; i < size; i++) {
                    Account account = accounts.get(i);
                    LogUtil.d(TAG, "updateAccounts()-account:" + account);
                    String uid = account.getUid();
                    String mainUid = UserCache.getCurrentMainUid(context);
                    // True only when a main uid is cached and equals this account's uid; with an
                    // empty cache no account counts as main.
                    boolean isMain = !TextUtils.isEmpty(mainUid) && mainUid.equals(uid);
                    // Example: main uid "A", account uid "A", userId "u1", familyId "f1": the ids
                    // differ, so the account is skipped and its updateTime is not counted. A null
                    // userId on a main-uid account throws here, which aborts the whole batch.
                    if (isMain && !account.getUserId().equals(account.getFamilyId())) {//跳过当前主账号下userId与familyId不一致的账号
                        continue;
                    }
                    // Counted before any database work, so deletions and unstored delFlag-1
                    // records still raise the result; updateTimes 100, 250 and 180 give 250.
                    lastUpdateTime = Math.max(lastUpdateTime, account.getUpdateTime());
                    String userId = account.getUserId();
                    Cursor cursor = null;
                    boolean isExist = false;
                    // Copies of the stored row, filled only when a match exists; otherwise idc
                    // stays -1 and updateTime 0.
                    String userName = null, phone = null, email = null, city = null, country = null, state = null;
                    long updateTime = 0l;
                    int idc = -1;
                    String familyId = account.getFamilyId();
                    // An empty familyId makes the lookup, delete and update below match on userId
                    // alone, so they can reach rows of several families; a non-empty one restricts
                    // them to the userId and familyId pair. Only the first matching row is read.
                    boolean isFamilyIdEmpty = StringUtil.isEmpty(familyId);
                    try {
                        if (isFamilyIdEmpty) {
                            cursor = database.rawQuery("select * from " + tableName + " where " + idColumn + " = ?", new String[]{userId});
                        } else {
                            cursor = database.rawQuery("select * from " + tableName + " where " + idColumn + " = ? and familyId = ?", new String[]{userId, familyId});
                        }
                        if (cursor.moveToFirst()) {
                            isExist = true;
                            userName = cursor.getString(cursor.getColumnIndex("userName"));
                            updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                            phone = cursor.getString(cursor.getColumnIndex("phone"));
                            email = cursor.getString(cursor.getColumnIndex("email"));
                            idc = cursor.getInt(cursor.getColumnIndex("idc"));
                            country = cursor.getString(cursor.getColumnIndex("country"));
                            state = cursor.getString(cursor.getColumnIndex("state"));
                            city = cursor.getString(cursor.getColumnIndex("city"));

                        }
                    } catch (Exception e) {
                        // A failed lookup leaves isExist false, so the account is then treated as
                        // new and inserted unless delFlag is 1.
                        e.printStackTrace();
                    } finally {
                        DBHelper.closeCursor(cursor);
                    }
                    if (isExist) {//存在，需要更新或删除
                        String[] userIdByArgs = new String[]{userId};
                        String[] userIdFamilyIdByArgs = new String[]{userId, familyId};
                        int delFlag = account.getDelFlag();
                        if (delFlag == 1) {
                            //执行删除操作
                            if (isFamilyIdEmpty) {
                                String sql = "delete from " + tableName + " where " + idColumn + " = ?";
                                database.execSQL(sql, userIdByArgs);
                            } else {
                                String sql = "delete from " + tableName + " where " + idColumn + " = ? and familyId = ?";
                                database.execSQL(sql, userIdFamilyIdByArgs);
                            }
                        } else {
                            //更新userId对应的用户数据
                            LogUtil.d(TAG, "updateAccounts()-update");
                            // Example: stored city "X", incoming city "Y" for the main account:
                            // the update writes "X" back.
                            if (isMain) {
                                //沿用本地的城市、国家、州、idc及非空的用户名
                                account.setCity(city);
                                account.setCountry(country);
                                account.setState(state);
                                account.setIdc(idc);
                                if (!TextUtils.isEmpty(userName)) {
                                    account.setUserName(userName);
                                }
                                // Example: stored updateTime 500 with phone "p", incoming 400 with
                                // an empty phone: "p" is copied in. With incoming 600 the phone
                                // stays empty, and because fillContentValues skips an empty phone
                                // or email, the stored column is left as it was either way.
                                if (updateTime > account.getUpdateTime()) {
                                    if (!StringUtil.isEmpty(phone) && StringUtil.isEmpty(account.getPhone())) {
                                        account.setPhone(phone);
                                    }
                                    if (!StringUtil.isEmpty(email) && StringUtil.isEmpty(account.getEmail())) {
                                        account.setEmail(email);
                                    }
                                }
                            }
                            if (isFamilyIdEmpty) {
                                // The where clause repeats the lookup's, so the rows found above
                                // are the ones rewritten.
                                database.update(tableName, fillContentValues(null, account), idColumn + "=?", userIdByArgs);
                            } else {
                                database.update(tableName, fillContentValues(null, account), idColumn + "=? and familyId = ?", userIdFamilyIdByArgs);
                            }
                        }
                    } else {//不存在，需要添加
                        int delFlag = account.getDelFlag();
                        // A delFlag-1 record with no local row is dropped, though its updateTime
                        // was already counted.
                        if (delFlag != 1) {
                            LogUtil.d(TAG, "updateAccounts()-insert");
                            database.insert(tableName, null, fillContentValues(null, account));
                        }
                    }
                }

                // Reached only if no exception escaped the loop. Any failure rolls back every
                // change made in this batch, and the method then returns 0.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                lastUpdateTime = 0l;
            } finally {
                try {
                    // endTransaction commits only if setTransactionSuccessful was reached and
                    // otherwise rolls back; an error from it is printed and the computed result is
                    // still returned.
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return lastUpdateTime;
    }


    /**
     * Returns null for an empty id, no match or a query error. When the first query, which also
     * filters on familyId, finds no row, a second query matches userId and delFlag 0 alone and its
     * first row is used.
     */
    public Account getAccountByUserId(String userId) {
        Account account = null;
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                Cursor userIdCursor = null;
                try {
                    cursor = database.rawQuery("select * from " + tableName + " where userId = ? and  familyId = ? and delFlag = 0", new String[]{userId});
                    if (cursor.moveToFirst()) {
                        account = cursorToAccount(cursor);
                    } else {
                        userIdCursor = database.rawQuery("select * from " + tableName + " where userId = ? and delFlag = 0", new String[]{userId});
                        if (userIdCursor.moveToFirst()) {
                            account = cursorToAccount(userIdCursor);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                    DBHelper.closeCursor(userIdCursor);
                }
            }
        }
        return account;
    }


    /**
     * Inserts without checking for an existing row; nothing is returned, so callers cannot tell
     * whether a row was added.
     */
    public void saveAccount(Account account) {
        synchronized ("lock") {
            try {
                database.insert(tableName, null, fillContentValues(null, account));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除用户
     *
     * @param userId
     * @param familyId
     */
    public void deleteAccount(String userId, String familyId) {
        // Both ids must be non-empty, so this never deletes by userId alone, unlike the
        // empty-familyId path in updateAccounts.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(familyId)) {
            return;
        }
        synchronized ("lock") {
            try {
                String sql = "delete from " + tableName + " where userId = ? and familyId = ?";
                String[] args = new String[]{userId, familyId};
                // Deletes every row with this userId and familyId pair, whatever its delFlag; only
                // SQLException is caught, so other runtime errors reach the caller.
                database.execSQL(sql, args);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据userId、Phone、Mail去获取账号信息
     *
     * @param accountName userId、Phone、Mail
     * @return
     */
    public Account getAccountByAccountName(String accountName) {
        Account account = null;
        if (!StringUtil.isEmpty(accountName)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from " + tableName + " where (userId = ? or phone = ? or email = ?) and delFlag = 0",
                            new String[]{accountName, accountName.toLowerCase(), accountName.toLowerCase()});
                    if (cursor.moveToFirst()) {
                        account = cursorToAccount(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return account;
    }


    /**
     * 更改用户名
     *
     * @param userId
     * @param userName
     */
    public void updateUserName(String userId, String userName) {
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(userName)) {
            return;
        }
        String[] whereArgs = new String[]{userId};
        synchronized ("lock") {
            try {
                ContentValues values = new ContentValues();
                values.put("userName", userName);
                // Renames every row with this userId across all families, deleted ones included,
                // since the where clause checks neither familyId nor delFlag.
                database.update(tableName, values, idColumn + " = ?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 根据电话号码或者邮箱去查询用户Id
     *
     * @param phoneOrEmail
     * @return
     */
    public String getUserIdByPhoneOrEmail(String phoneOrEmail) {
        String userId = null;
        if (!StringUtil.isEmpty(phoneOrEmail)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // The same value is tried against phone and email exactly as given, with no
                    // lowercasing, and the userId of the first non-deleted match is returned.
                    cursor = database.rawQuery("select userId from " + tableName + " where (phone = ? or email = ?) and delFlag = 0",
                            new String[]{phoneOrEmail, phoneOrEmail});
                    if (cursor.moveToFirst()) {
                        userId = cursor.getString(cursor.getColumnIndex(idColumn));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return userId;
    }


    /**
     * 根据uid查询userId
     *
     * @param uid 用户uid
     * @return 用户userId
     */
    public String getUserIdByUid(String uid) {
        // Returns null for an empty uid, no non-deleted row, or a query error; with several
        // matches the first row's userId is used.
        String userId = null;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select userId from " + tableName + " where uid=? and delFlag = 0", new String[]{uid});
                    if (cursor.moveToFirst()) {
                        userId = cursor.getString(cursor.getColumnIndex(idColumn));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return userId;
    }

    /**
     * 根据uid查询账号信息
     *
     * @return
     */
    public Account getAccountByUid(String uid) {
        Account account = null;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from " + tableName + " where uid = ? and delFlag = 0", new String[]{uid});
                    // On a fresh cursor moveToNext moves to the first row, so this acts like
                    // moveToFirst in the other lookups.
                    if (cursor.moveToNext()) {
                        account = cursorToAccount(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return account;
    }

}
