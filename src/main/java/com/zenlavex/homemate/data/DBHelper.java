/*
 * Builds and evolves one SQLite database for the app through a single process-wide
 * SQLiteOpenHelper instance. On a fresh install, onCreate builds each table's CREATE statement
 * with a private builder method that reuses one StringBuffer, then installs triggers that cascade
 * deletes and replace superseded rows. On an upgrade, onUpgrade runs every block whose threshold
 * is at or above the stored version, in ascending order, so an old database catches up by
 * replaying each later step. Many column additions are guarded by checkColumnExist, so a column
 * already created by a current builder is not added a second time. Static helpers end transactions
 * and close databases and cursors, swallowing their exceptions.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.util.LogUtil;

/**
 * DATABASE_NAME and DATABASE_VERSION are passed to SQLiteOpenHelper. Raising DATABASE_VERSION
 * above the version stored in the file makes the framework call onUpgrade the next time the
 * database is opened.
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String LOCK = "lock";
    /**
     * Current schema version. The highest onUpgrade block tests oldVersion <= 16, so a database at
     * 16 gets only the timing and countdown column additions when it moves to 17.
     */
    private final static int DATABASE_VERSION = 17;
    private static String TAG = "DBHelder";
    /**
     * Plain file name handed to SQLiteOpenHelper, which resolves it inside the app's database
     * directory.
     */
    public static final String DATABASE_NAME = "vicenter.db";
    /**
     * Lazily created helper shared by every caller. getInstance fills it on first use through the
     * synchronized init.
     */
    private static DBHelper sHelper = null;

    /**
     * Context kept so that onUpgrade can pass it to UpdateTimePrefs when it clears stored update
     * times.
     */
    private Context mContext;

    /**
     * Returns the shared helper. The unlocked null check avoids taking the class lock on every
     * call, and init checks again under the lock. Only the context from the first call is stored;
     * later context arguments are ignored once sHelper is set.
     */
    public static DBHelper getInstance(Context context) {
        if (sHelper == null) {
            init(context);
        }
        return sHelper;
    }

    /**
     * Synchronized on the DBHelper class because the method is static. The second null check means
     * threads that both passed the first check in getInstance still create only one helper.
     */
    private synchronized static void init(Context context) {
        if (sHelper == null) {
            sHelper = new DBHelper(context);
        }
    }

    private DBHelper(Context context) {
        // Passes a null CursorFactory, so the framework's default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Opens the writable database, making up to three attempts with a 200 ms pause after each
     * failure. It returns null when all three attempts throw, so callers must null-check the
     * result. An interrupt during the pause is swallowed and the loop carries on. Example: two
     * failures and then a success leave i at 2 and return a non-null db after about 400 ms.
     */
    public SQLiteDatabase getWriteDb() {
        SQLiteDatabase db = null;
        int i = 0;
        while (i < 3) {
            try {
                // The first successful open runs onCreate or onUpgrade. An exception thrown by
                // those methods is caught below and counts as a failed attempt.
                db = getWritableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
                e.printStackTrace();
                i++;
            }
        }
        return db;
    }

    /**
     * Uses the same three-attempt, 200 ms retry loop as getWriteDb, but calls getReadableDatabase
     * and does not print failures. It returns null when every attempt throws. getReadableDatabase
     * normally returns the same writable connection and falls back to read-only only when it
     * cannot open for writing.
     */
    public SQLiteDatabase getReadDb() {
        SQLiteDatabase db = null;
        int i = 0;
        while (i < 3) {
            try {
                db = getReadableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
                i++;
            }
        }
        return db;
    }

    /**
     * The framework calls this once, inside its own transaction, when the file has no schema yet.
     * Every builder clears the shared buffer with setEmpty before appending, so each execSQL
     * receives only the current table's statement. Tables are created before createTrigger because
     * each trigger's ON table must already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        db.execSQL(accountSQL(sb));
        db.execSQL(authoritySQL(sb));
        db.execSQL(deviceStatusSQL(sb));
        db.execSQL(peopleLocationSQL(sb));
        db.execSQL(deviceJoinInSQL(sb));
        db.execSQL(deviceSQL(sb));
        db.execSQL(floorSQL(sb));
        db.execSQL(roomSQL(sb));
        db.execSQL(sceneSQL(sb));
        db.execSQL(sceneBindSQL(sb));
        db.execSQL(remoteBindSQL(sb));
        db.execSQL(standardIrDeviceSQL(sb));
        db.execSQL(standardIrSQL(sb));
        db.execSQL(deviceIrSQL(sb));
        db.execSQL(timingSQL(sb));
        db.execSQL(cameraInfoSQL(sb));
        db.execSQL(alarmMessageSQL(sb));
        db.execSQL(gatewaySQL(sb));
        db.execSQL(gatewayServerSQL(sb));
        db.execSQL(bindSQL(sb));
        db.execSQL(user(sb));
        db.execSQL(userGatewayBind(sb));
        db.execSQL(message(sb));
        db.execSQL(messagePush(sb));
        db.execSQL(linkageSQL(sb));
        db.execSQL(linkageConditionSQL(sb));
        db.execSQL(linkageOutputSQL(sb));
        db.execSQL(clotheShorseStatus(sb));
        db.execSQL(clotheShorseCountdown(sb));
        db.execSQL(authorizedUnlockSQL(sb));
        db.execSQL(doorUserSQL(sb));
        db.execSQL(doorLockRecordSQL(sb));
        db.execSQL(frequentlyModeSQL(sb));
        db.execSQL(countdownSQL(sb));

        // onUpgrade also creates these tables, greetings in its version-10 block, the status and
        // security tables in version 11 and the kk and thirdAccount tables in version 14. A fresh
        // install therefore ends with the same set of tables as an upgraded database.
        db.execSQL(greetingsSQL(sb));
        db.execSQL(dStatusSQL(sb));
        db.execSQL(mStatusSQL(sb));
        db.execSQL(rStatusSQL(sb));
        db.execSQL(securitySQL(sb));
        db.execSQL(kkIrSQL(sb));
        db.execSQL(kkDeviceSQL(sb));
        db.execSQL(thirdAccountSQL(sb));

        // Installs all triggers in one pass. On upgrade, the same shared helpers are called
        // piecemeal through updateTrigger and the updateVer*Trigger methods.
        createTrigger(db);
    }

    /**
     * The blocks are cumulative, not exclusive. Each tests oldVersion <= N, so upgrading from 9
     * runs the blocks for 10, 11, 14, 15 and 16 in that order and skips the earlier ones.
     * newVersion is never read. Thresholds 7, 9, 12 and 13 have no block of their own, so a
     * database at 12 or 13 enters at the <= 14 block.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One buffer variable shared by the blocks. Each block that builds CREATE statements
        // assigns a fresh StringBuffer before using it.
        StringBuffer sb;
        if (oldVersion <= 1) {
            db.execSQL("ALTER TABLE gatewayServer ADD column model text");
            db.execSQL("ALTER TABLE gatewayServer ADD column userName text");
            db.execSQL("ALTER TABLE gatewayServer ADD column createTime text");
            db.execSQL("ALTER TABLE gatewayServer ADD column uploadUser text");
            db.execSQL("ALTER TABLE gatewayServer ADD column activatedState integer");
            db.execSQL("ALTER TABLE gateway ADD column uploadUser text");
            db.execSQL("ALTER TABLE gateway ADD column activatedState integer");
            db.execSQL("ALTER TABLE gateway ADD column createTime text");
            sb = new StringBuffer();
            // user() emits a plain CREATE TABLE, which throws if the table already exists.
            // userGatewayBind and messagePush go through addHead and carry IF NOT EXISTS.
            db.execSQL(user(sb));
            db.execSQL(userGatewayBind(sb));
            db.execSQL(messagePush(sb));
            // Drops delete_old_device, then creates the gateway cascade, the two device
            // replacement triggers and the account cascade.
            updateTrigger(db);
        }
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE account ADD column familyId text");
        }
        if (oldVersion <= 3) {
            // messagePush may already have these columns. Example: upgrading from 1, messagePush()
            // in the block above defines startTime, so checkColumnExist returns true and the ALTER
            // is skipped rather than failing on a duplicate column.
            if (!checkColumnExist(db, "messagePush", "startTime")) {
                db.execSQL("ALTER TABLE messagePush ADD column startTime text");
            }
            if (!checkColumnExist(db, "messagePush", "endTime")) {
                db.execSQL("ALTER TABLE messagePush ADD column endTime text");
            }
            if (!checkColumnExist(db, "messagePush", "week")) {
                db.execSQL("ALTER TABLE messagePush ADD column week integer");
            }
            // There is no IF EXISTS here, and the table is rebuilt empty by linkageSQL, so
            // existing linkage rows do not survive. Any existing linkageCondition and
            // linkageOutput tables are kept, because their builders use IF NOT EXISTS.
            db.execSQL("DROP TABLE linkage");
            sb = new StringBuffer();
            db.execSQL(linkageSQL(sb));
            db.execSQL(linkageConditionSQL(sb));
            db.execSQL(linkageOutputSQL(sb));
            // Creates the triggers after the linkage tables because delete_linkage is declared ON
            // linkage. updateVer4Trigger replaces the gateway and scene triggers, and
            // delete_device here adds cleanup of linkage rows on device deletion.
            deleteLinkageTrigger(db);
            updateVer4Trigger(db);
            deleteDeviceLinkageTrigger(db);
            // delete_infoPush is also dropped in the <= 4 block. IF EXISTS makes the second drop a
            // no-op for databases that pass through both blocks.
            db.execSQL("DROP TRIGGER IF EXISTS delete_infoPush");
        }
        if (oldVersion <= 4) {
            db.execSQL("DROP TRIGGER IF EXISTS delete_infoPush");
        }
        if (oldVersion <= 5) {
            db.execSQL("ALTER TABLE gateway ADD column coordinatorVersion text");
            db.execSQL("ALTER TABLE gateway ADD column systemVersion text");
        }
        // Plain CREATE TABLE statements: either one throws if its table is already present.
        if (oldVersion <= 6) {
            sb = new StringBuffer();
            db.execSQL(clotheShorseStatus(sb));
            db.execSQL(clotheShorseCountdown(sb));
        }
        // Also reached from versions 7 and 8, because no block tests oldVersion <= 7.
        if (oldVersion <= 8) {
            db.execSQL("ALTER TABLE room ADD column roomType integer");
            sb = new StringBuffer();
            db.execSQL(frequentlyModeSQL(sb));
            db.execSQL(countdownSQL(sb));
            db.execSQL(authorizedUnlockSQL(sb));
        }
        if (oldVersion <= 10) {
            // Drops and recreates delete_gateway so its body matches the current table list.
            // SQLite cannot alter a trigger in place.
            updateVer10Trigger(db);
            // NOT NULL together with DEFAULT 0 is what lets SQLite add this column to a table that
            // already has rows. Existing rows read 0.
            db.execSQL("ALTER TABLE device ADD column commonFlag integer NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE device ADD column saveReminderFlag integer NOT NULL DEFAULT 0");
            if (!checkColumnExist(db, "messagePush", "authorizedId")) {
                db.execSQL("ALTER TABLE messagePush ADD column authorizedId integer");
            }
            sb = new StringBuffer();
            db.execSQL(doorUserSQL(sb));
            db.execSQL(doorLockRecordSQL(sb));
            db.execSQL(greetingsSQL(sb));
        }
        if (oldVersion <= 11) {
            db.execSQL("ALTER TABLE account ADD column idc ");
            db.execSQL("ALTER TABLE account ADD column country text");
            db.execSQL("ALTER TABLE account ADD column state text");
            db.execSQL("ALTER TABLE account ADD column city text");
            // authorizedUnlockSQL already declares isSmsResend. A table created by it in the <= 8
            // block therefore has the column, and this guard skips the ALTER.
            if (!checkColumnExist(db, "authorizedUnlock", "isSmsResend")) {
            db.execSQL("ALTER TABLE authorizedUnlock ADD column isSmsResend integer NOT NULL DEFAULT 0");
            }
            sb = new StringBuffer();
            // message() uses a plain CREATE TABLE. The status and security builders go through
            // addHead and carry IF NOT EXISTS.
            db.execSQL(message(sb));
            db.execSQL(dStatusSQL(sb));
            db.execSQL(mStatusSQL(sb));
            db.execSQL(rStatusSQL(sb));
            db.execSQL(securitySQL(sb));
            // linkageOutputSQL declares outputType, so whenever that builder created the table in
            // the <= 3 block, this guard prevents a duplicate-column error.
            if (!checkColumnExist(db, "linkageOutput", "outputType")) {
                db.execSQL("ALTER TABLE linkageOutput ADD column outputType integer NOT NULL DEFAULT 0");
            }
            // Resets the update times stored through UpdateTimePrefs, using the context saved in
            // the constructor, after this block's schema changes.
            UpdateTimePrefs.clearUpdateTimes(mContext);
        }
        // Also serves databases at 12 and 13. linkageConditionSQL, run in the <= 3 block, already
        // defines keyNo, keyAction and authorizedId, so each ALTER is guarded.
        if (oldVersion <= 14) {
            if (!checkColumnExist(db,"linkageCondition","keyNo")) {
            db.execSQL("ALTER TABLE linkageCondition ADD column keyNo integer");
            }
            if (!checkColumnExist(db,"linkageCondition","keyAction")) {
            db.execSQL("ALTER TABLE linkageCondition ADD column keyAction integer");
            }
            if (!checkColumnExist(db,"linkageCondition","authorizedId")) {
            db.execSQL("ALTER TABLE linkageCondition ADD column authorizedId integer");
            }
            sb = new StringBuffer();
            db.execSQL(thirdAccountSQL(sb));
            db.execSQL(kkIrSQL(sb));
            db.execSQL(kkDeviceSQL(sb));
            // Rebuilds three triggers: delete_gateway again, delete_device for linkage cleanup,
            // and delete_device_message for message cleanup. Each one is dropped before it is
            // recreated.
            updateVer12Trigger(db);
            updateVer13Trigger(db);
            updateVer14Trigger(db);
            // Databases coming from 12 to 14 skip the <= 11 block, so this call is their only
            // reset. A database at 11 or lower is reset twice.
            UpdateTimePrefs.clearUpdateTimes(mContext);
        }
        if (oldVersion <= 15) {
            // Drops and recreates delete_old_device_without_coco so it carries the current list of
            // deviceType exclusions.
            updateVer15Trigger(db);
        }
        if (oldVersion <= 16) {
            // timingSQL and countdownSQL declare freq, pluseNum and pluseData, and countdownSQL
            // also declares name. Each ALTER is guarded for tables built by those builders, such
            // as a countdown table created in the <= 8 block.
            if (!checkColumnExist(db,"timing","freq")) {
                db.execSQL("ALTER TABLE timing ADD column freq integer");
            }
            if (!checkColumnExist(db,"timing","pluseNum")) {
                db.execSQL("ALTER TABLE timing ADD column pluseNum integer");
            }
            if (!checkColumnExist(db,"timing","pluseData")) {
                db.execSQL("ALTER TABLE timing ADD column pluseData text");
            }

            if (!checkColumnExist(db,"countdown","name")) {
                db.execSQL("ALTER TABLE countdown ADD column name text");
            }
            if (!checkColumnExist(db,"countdown","freq")) {
                db.execSQL("ALTER TABLE countdown ADD column freq integer");
            }
            if (!checkColumnExist(db,"countdown","pluseNum")) {
                db.execSQL("ALTER TABLE countdown ADD column pluseNum integer");
            }
            if (!checkColumnExist(db,"countdown","pluseData")) {
                db.execSQL("ALTER TABLE countdown ADD column pluseData text");
            }
        }
    }

    /**
     * Runs SELECT * with LIMIT 0, which returns no rows but still reports the result's column
     * names, then looks up the name with getColumnIndex, where -1 means absent. Any exception,
     * such as a missing table, is logged and yields false. The table name is concatenated into the
     * SQL, so it must be a plain identifier.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            Log.e(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {
            // Closes the cursor on both the success path and the exception path.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Ends a transaction the caller began; whether it commits depends on whether the caller called
     * setTransactionSuccessful first. Exceptions are printed and swallowed, and a null db only
     * logs a warning, so the method can sit in a finally block without throwing.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.w(TAG, "endTransaction()-db is null.");
        }

    }

    /**
     * Closes the database first and then the cursor, handling each separately. Either argument may
     * be null, and an exception from one close does not stop the other.
     */
    public static void close(SQLiteDatabase db, Cursor cursor) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        closeCursor(cursor);
    }

    /**
     * Cursor close that accepts null and prints and swallows any exception thrown by close.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builders share one pattern: setEmpty clears the buffer, addHead writes the CREATE prefix
     * with uid and userName, the table's own columns follow, each ending in a comma, and addEnd
     * closes the statement with delFlag and updateTime. The comma after the last own column is
     * required because addEnd starts directly with the next column.
     */
    private String accountSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "account").append("userId text,")
                .append("password text,").append("familyId text ,")
                .append("phone text,").append("email text,")
                .append("userType integer, ").append("registerType integer ,")
                .append("idc integer,").append("country text,")
                .append("state text,").append("city text,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Resulting table has nine columns: uid and userName, these five, then delFlag and updateTime.
     */
    private String authoritySQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "authority").append("authorityId text,")
                .append("userId text,")
                .append("authorityLever integer,")
                .append("authorityType integer,").append("roomNo text,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * The update_status trigger keeps one row per uid and statusId by deleting the existing match
     * before each insert.
     */
    private String deviceStatusSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "deviceStatus").append("statusId text,")
                .append("deviceId text,").append("value1 integer, ")
                .append("value2 integer ,").append("value3 integer, ")
                .append("value4 integer, ").append("online integer,")
                .append("alarmType integer,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * This builder closes the statement itself instead of calling addEnd, so peopleLocation has no
     * delFlag column and updateTime is its last column.
     */
    private String peopleLocationSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "peopleLocation").append("locationId text,")
                .append("roomId text,")
                .append("peopleNum integer, ").append("status integer ,")
                .append("updateTime long ");
        // The last column has no trailing comma because the statement is closed here directly.
        sb.append(");");

        return sb.toString();
    }

    /**
     * Rows are removed along with their gateway, matched on uid, by delete_gateway.
     */
    private String deviceJoinInSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "deviceJoinIn").append("joinInId text,")
                .append("extAddr text,").append("capabilities integer,")
                .append("activeType integer, ")
                .append("endpointNum integer ,")
                .append("actualNum integer, ");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * device is the table most triggers act on. Inserts pass through the replacement triggers
     * keyed on uid and extAddr, and deletes cascade to deviceIr, message, linkageCondition and
     * linkageOutput. Here commonFlag and saveReminderFlag are plain integers, while the version-10
     * ALTERs add them as NOT NULL DEFAULT 0.
     */
    private String deviceSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "device").append("deviceId text,")
                .append("extAddr text,").append("endpoint integer, ")
                .append("profileID integer ,").append("deviceName text,")
                .append("appDeviceId integer ,").append("deviceType integer ,")
                .append("zoneId integer ,").append("roomId text ,")
                .append("irDeviceId text ,").append("company text,")
                .append("model text,").append("commonFlag integer,")
                .append("saveReminderFlag integer,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Deleting a floor removes its rooms through delete_room, matched on floorId and uid.
     */
    private String floorSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "floor").append("floorId text ,")
                .append("floorName text ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Deleting a room does not delete its devices; reset_roomId sets their roomId to an empty
     * string.
     */
    private String roomSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "room").append("roomId text ,")
                .append("roomName text ,").append("floorId text ,")
                .append("roomType integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * delete_scene_bind uses sceneNo to find sceneBind rows and sceneId to find remoteBind rows.
     */
    private String sceneSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "scene").append("sceneNo text ,")
                .append("sceneName text ,").append("roomId text ,")
                .append("onOffFlag integer ,").append("pic integer ,")
                .append("sceneId integer ,").append("groupId integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Rows go when their scene is deleted, matched by sceneNo, or when their gateway uid is
     * deleted.
     */
    private String sceneBindSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "sceneBind").append("sceneBindId text ,")
                .append("sceneNo text ,").append("deviceId text ,")
                .append("command text ,").append("value1 integer, ")
                .append("value2 integer ,").append("value3 integer, ")
                .append("value4 integer, ").append("delayTime integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * A row whose command is 'scene control' holds a scene's sceneId in value1. delete_scene_bind
     * uses that pair to remove the row together with the scene.
     */
    private String remoteBindSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "remoteBind").append("remoteBindId text ,")
                .append("deviceId text ,").append("keyNo integer ,")
                .append("keyAction integer ,")
                .append("bindedDeviceId text ,").append("command text ,")
                .append("value1 integer, ").append("value2 integer ,")
                .append("value3 integer, ").append("value4 integer, ");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Declares irDeviceId, company and model, the same three columns the device table carries.
     */
    private String standardIrDeviceSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "standardIrDevice").append("irDeviceId text,")
                .append("company text,").append("model text,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * The ir column is a blob, so codes are stored as raw bytes rather than text.
     */
    private String standardIrSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "standardIr").append("standardIrId text,")
                .append("irDeviceId text ,").append("command text,")
                .append("ir blob,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * delete_deviceIr removes these rows when the device with the same deviceId and uid is
     * deleted.
     */
    private String deviceIrSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "deviceIr").append("deviceIrId text,")
                .append("deviceId text,").append("command text, ")
                .append("keyName text ,").append("deviceAddress text, ")
                .append("length integer ,").append("ir blob,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * freq, pluseNum and pluseData are also added to older timing tables by the version-16 upgrade
     * block.
     */
    private String timingSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "timing").append("timingId text,")
                .append("name text,").append("deviceId text,")
                .append("command text,").append("value1 integer, ")
                .append("value2 integer, ").append("value3 integer, ")
                .append("value4 integer, ").append("hour integer ,")
                .append("minute integer ,").append("second integer ,")
                .append("week integer ,").append("isPause integer ,")
                .append("freq integer ,").append("pluseNum integer ,")
                .append("pluseData text ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Removed with its gateway uid by delete_gateway.
     */
    private String cameraInfoSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "cameraInfo").append("cameraInfoId text,")
                .append("deviceId text,").append("url text, ")
                .append("port integer,").append("type integer,")
                .append("cameraUid text, ").append("user text, ")
                .append("password text, ");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Removed with its gateway uid by delete_gateway. readType and disarmFlag are stored as
     * integers.
     */
    private String alarmMessageSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "alarmMessage").append("messageId text,")
                .append("deviceId text,").append("type integer, ")
                .append("time integer, ")
                .append("message text,")
                .append("readType integer, ")
                .append("disarmFlag integer, ");

        addEnd(sb);
        return sb.toString();
    }

    /**
     * Deleting a gateway row fires delete_gateway, which removes rows with the same uid from the
     * tables listed in that trigger. Upgrade blocks also add coordinatorVersion, systemVersion,
     * createTime, uploadUser and activatedState for older databases.
     */
    private String gatewaySQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "gateway").append("gatewayId text,")
                .append("versionID integer,")
                .append("hardwareVersion text,")
                .append("softwareVersion text,")
                .append("coordinatorVersion text,")
                .append("systemVersion text,")
                .append("staticServerPort integer, ")
                .append("staticServerIP text ,")
                .append("domainServerPort integer, ")
                .append("domainName text ,")
                .append("localStaticIP text ,")
                .append("localGateway text ,")
                .append("localNetMask text ,")
                .append("dhcpMode integer, ")
                .append("model text ,")
                .append("homeName text ,")
                .append("password text ,")
                .append("timeZone text ,")
                .append("createTime long ,")
                .append("uploadUser text ,")
                .append("activatedState integer ,")
                .append("dst integer, ")
                .append("channel integer, ")
                .append("panID integer, ")
                .append("externalPanID long, ")
                .append("securityKey text ,")
                .append("masterSlaveFlag integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * Built by hand instead of through addHead and addEnd. The statement is a plain CREATE TABLE,
     * and the table has no delFlag or updateTime columns.
     */
    private String gatewayServerSQL(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("gatewayServer").append(" ")
                .append("(uid text,")
                .append("userId text ,")
                .append("userName text ,")
                .append("model text ,")
                .append("isOnline text ,")
                .append("isLocal text ,")
                .append("localIP text ,")
                .append("versionID integer ,")
                .append("createTime text ,")
                .append("uploadUser text ,")
                .append("activatedState integer ,")
                .append("localPort integer);");
        return sb.toString();
    }

    /**
     * 创建bind表
     *
     * @param sb StringBuffer
     * @return 语句
     */
    private String bindSQL(StringBuffer sb) {
        setEmpty(sb);
        // Closes its own column list, ending in deleteFlag, instead of calling addEnd, so this
        // table has no delFlag or updateTime. sceneBindId and deviceId are integer here but text
        // in sceneBind.
        addHead(sb, "bind").append("sceneBindId integer ,")
                .append("sceneNo text ,").append("deviceId integer ,")
                .append("command text ,").append("value1 integer, ")
                .append("value2 integer ,").append("value3 integer, ")
                .append("value4 integer, ").append("delayTime integer ,")
                .append("deleteFlag integer); ");
        return sb.toString();
    }

    /**
     * Plain CREATE TABLE without the shared prefix. userId is the first column, and there are no
     * uid, delFlag or updateTime columns.
     */
    private String user(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("user").append(" ")
                .append("(userId text,")
                .append("userName text ,")
                .append("md5Password text ,")
                .append("mainUid text ,")
                .append("currentUid integer ,")
                .append("currentUserName integer ,")
                .append("lastLoginSuccessUid integer ,")
                .append("lastLoginSuccessUserName integer" + ");");
        return sb.toString();
    }

    /**
     * Rows go when their gateway uid is deleted. Rows with userType 2 also go when the account
     * with the same userId is deleted.
     */
    private String userGatewayBind(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "userGatewayBind")
                .append("bindId text ,")
                .append("userId text ,")
                .append("userType integer ,")
                .append("familyId text ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * addEndWithCreateTime ends the table with delFlag, createTime and updateTime.
     * delete_device_message removes these rows by deviceId when a device is deleted.
     */
    private String message(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("message").append(" ")
                .append("(messageId text,")
                .append("userId text ,")
                .append("deviceId text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Closes the statement itself, with createTime and updateTime placed before delFlag rather
     * than using the order from addEnd.
     */
    private String messagePush(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "messagePush").append("pushId text ,")
                .append("userId text ,")
                .append("type integer ,")
                .append("taskId text ,")
                .append("authorizedId integer ,")
                .append("isPush integer ,")
                .append("startTime text ,")
                .append("endTime text ,")
                .append("week integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * Parent of linkageCondition and linkageOutput, joined on linkageId. delete_linkage removes
     * both kinds of child after a linkage row is deleted.
     */
    private String linkageSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "linkage").append("linkageId text ,")
                .append("linkageName text ,")
                .append("isPause integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * deviceId is the column delete_device uses to remove conditions that refer to a deleted
     * device.
     */
    private String linkageConditionSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "linkageCondition").append("linkageConditionId text ,")
                .append("linkageId text ,")
                .append("linkageType integer ,")
                .append("keyNo integer ,")
                .append("keyAction integer ,")
                .append("bindedDeviceId text ,")
                .append("condition integer ,")
                .append("deviceId text ,")
                .append("authorizedId text ,")
                .append("statusType integer ,")
                .append("value integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * The version-11 upgrade block also adds outputType, with default 0, to older tables.
     * delete_device removes outputs by deviceId.
     */
    private String linkageOutputSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "linkageOutput").append("linkageOutputId text ,")
                .append("linkageId text ,")
                .append("outputType integer ,")
                .append("deviceId text ,")
                .append("command text ,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("delayTime integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * Plain CREATE TABLE with uid and deviceId, four integer durations, and no bookkeeping
     * columns.
     */
    private String clotheShorseCountdown(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("clotheShorseCountdown").append(" ")
                .append("(uid text,")
                .append("deviceId text,")
                .append("lightingTime integer,")
                .append("sterilizingTime integer,")
                .append("heatDryingTime integer,")
                .append("windDryingTime integer);");
        return sb.toString();
    }

    /**
     * Each state column is paired with a matching ...Time text column. online is the only integer
     * apart from motorPosition.
     */
    private String clotheShorseStatus(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("clotheShorseStatus").append(" ")
                .append("(uid text,")
                .append("deviceId text,")
                .append("motorState text,")
                .append("motorStateTime text,")
                .append("motorPosition integer,")
                .append("motorPositionTime text,")
                .append("lightingState text,")
                .append("lightingStateTime text,")
                .append("sterilizingState text,")
                .append("sterilizingStateTime text,")
                .append("heatDryingState text,")
                .append("heatDryingStateTime text,")
                .append("windDryingState text,")
                .append("windDryingStateTime text,")
                .append("mainSwitchState text,")
                .append("mainSwitchStateTime text,")
                .append("exceptionInfo text,")
                .append("exceptionInfoTime text,")
                .append("online integer);");
        return sb.toString();
    }

    /**
     * isSmsResend is part of this CREATE, which is why the version-11 block checks for the column
     * before its ALTER.
     */
    private String authorizedUnlockSQL(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("authorizedUnlock").append(" ")
                .append("(authorizedUnlockId text,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("phone text,")
                .append("time integer,")
                .append("number integer,")
                .append("startTime integer,")
                .append("unlockNum integer,")
                .append("isSmsResend integer,")
                .append("authorizeStatus integer ,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Plain CREATE TABLE closed by addEndWithCreateTime, so it ends with delFlag, createTime and
     * updateTime.
     */
    private String doorLockRecordSQL(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("doorLockRecord").append(" ")
                .append("(doorLockRecordId text,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("type integer,")
                .append("time integer,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Same shape as doorLockRecord, with name in place of time.
     */
    private String doorUserSQL(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("doorUser").append(" ")
                .append("(doorUserId text,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("type integer,")
                .append("name text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Closes its own statement, ending with delFlag, without calling addEnd.
     */
    private String frequentlyModeSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "frequentlyMode")
                .append("frequentlyModeId text ,")
                .append("modeId integer ,")
                .append("name text ,")
                .append("deviceId text ,")
                .append("command text ,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * name, freq, pluseNum and pluseData here are the columns the version-16 block adds to older
     * countdown tables.
     */
    private String countdownSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "countdown")
                .append("countdownId text,")
                .append("deviceId text,")
                .append("name text,")
                .append("command text,")
                .append("value1 integer, ")
                .append("value2 integer, ")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("time integer ,")
                .append("startTime integer ,")
                .append("isPause integer ,")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * No uid or bookkeeping columns: week, start and end times as text, the greeting text and an
     * integer version.
     */
    private String greetingsSQL(StringBuffer sb) {
        setEmpty(sb);
        sb.append("create table ").append("greetings").append(" ")
                .append("(week integer,")
                .append("startTime text,")
                .append("endTime text,")
                .append("greetingText text,")
                .append("greetingVersion integer);");
        return sb.toString();
    }

    /**
     * DATE is stored as text. The table uses the shared prefix and the createTime ending.
     */
    private String dStatusSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "dStatus")
                .append("dStatusId text,")
                .append("deviceId text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,")
                .append("DATE text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Same shape as dStatus, with a text month column in place of DATE.
     */
    private String mStatusSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "mStatus")
                .append("mStatusId text,")
                .append("deviceId text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,")
                .append("month text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Same shape as dStatus, without a period column.
     */
    private String rStatusSQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "rStatus")
                .append("rStatusId text,")
                .append("deviceId text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Removed with its gateway uid by delete_gateway.
     */
    private String securitySQL(StringBuffer sb) {
        setEmpty(sb);
        addHead(sb, "security")
                .append("securityId text,")
                .append("name text,")
                .append("isArm integer,")
                .append("type integer, ")
                .append("secType integer, ");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    private String kkIrSQL(StringBuffer sb) {
        setEmpty(sb);
        // The shared prefix, the kk columns and the createTime ending. fKey, fName, scode, dcode
        // and pluse are stored as text.
        addHead(sb, "kkIr").append("kkIrId text, ")
                .append("rid integer,").append("fid integer,")
                .append("freq integer,")
                .append("deviceId text,").append("fKey text,")
                .append("fName text,").append("bindDeviceId text,")
                .append("scode text,").append("dcode text,")
                .append("keyType integer,").append("format integer,")
                .append("pluse text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    private String kkDeviceSQL(StringBuffer sb) {
        setEmpty(sb);
        // Links rid and freq to a deviceId, with type and exts, and ends with the createTime
        // columns.
        addHead(sb, "kkDevice").append("kkDeviceId text,")
                .append("rid integer,").append("freq integer,")
                .append("deviceId text,").append("type integer,")
                .append("exts text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    private String thirdAccountSQL(StringBuffer sb) {
        setEmpty(sb);
        // Uses the shared prefix and the plain addEnd ending.
        addHead(sb, "thirdAccount").append("thirdAccountId text,")
                .append("userId text,")
                .append("thirdId text ,")
                .append("thirdUserName text,")
                .append("token text,").append("file text,")
                .append("userType integer, ")
                .append("registerType integer ,");
        addEnd(sb);
        return sb.toString();
    }


    /**
     * 自定义的创建表的架构
     *
     * @param tablename 表名
     * @return Create语句
     */
    private StringBuffer addHead(StringBuffer sb, String tablename) {
        // Gives every table built through it IF NOT EXISTS and the leading columns uid and
        // userName. Example: addHead(sb, "floor"), floor's two columns and then addEnd produce
        // create table IF NOT EXISTS floor (uid text,userName text,floorId text ,floorName text
        // ,delFlag integer, updateTime long);
        sb.append("create table IF NOT EXISTS ").append(tablename).append(" (uid text,userName text,");
        return sb;
    }

    private StringBuffer addEnd(StringBuffer sb) {
        // Appends the last two columns and the closing parenthesis and semicolon, ending the
        // statement.
        return sb.append("delFlag integer, updateTime long);");
    }

    private StringBuffer addEndWithCreateTime(StringBuffer sb) {
        // Like addEnd but inserts createTime between delFlag and updateTime.
        return sb.append("delFlag integer,createTime long, updateTime long);");
    }


    /**
     * Only delete_old_device is dropped first. The four triggers created next use plain CREATE
     * TRIGGER, which throws if a trigger with the same name already exists.
     */
    private void updateTrigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS delete_old_device";
        db.execSQL(sql);
        deleteGatewayTrigger(db);
        deleteOldDeviceWithoutCOCO(db);
        deleteOldIrRepeater(db);
        deleteAccountTrigger(db);
    }

    /**
     * Recreates delete_gateway and delete_scene_bind by dropping them first, so the new bodies
     * replace the old ones.
     */
    private void updateVer4Trigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS delete_gateway";
        db.execSQL(sql);
        deleteGatewayTrigger(db);
        sql = "DROP TRIGGER IF EXISTS delete_scene_bind";
        db.execSQL(sql);
        deleteSceneTrigger(db);
    }

    /**
     * Drops and recreates delete_gateway.
     */
    private void updateVer10Trigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS delete_gateway";
        db.execSQL(sql);
        deleteGatewayTrigger(db);
    }

    /**
     * Same steps as updateVer10Trigger: drops and recreates delete_gateway.
     */
    private void updateVer12Trigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS delete_gateway";
        db.execSQL(sql);
        deleteGatewayTrigger(db);
    }
    /**
     * Drops delete_device and recreates it with the linkage cleanup body.
     */
    private void updateVer13Trigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS delete_device";
        db.execSQL(sql);
        deleteDeviceLinkageTrigger(db);
    }
    /**
     * Drops and recreates delete_device_message.
     */
    private void updateVer14Trigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS delete_device_message";
        db.execSQL(sql);
        deleteDeviceMessageTrigger(db);
    }
    /**
     * Drops and recreates the device replacement trigger that uses the deviceType exclusion list.
     */
    private void updateVer15Trigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS delete_old_device_without_coco";
        db.execSQL(sql);
        deleteOldDeviceWithoutCOCO(db);
    }

    /**
     * 创建删除网关的触发器，删除网关时删除其所有关联信息
     */
    private void deleteGatewayTrigger(SQLiteDatabase db) {
        // For the gateway row being removed, deletes every row that shares its uid from these
        // tables. Nested triggers still fire, so deleting scene, linkage and device rows here runs
        // delete_scene_bind, delete_linkage and the device delete triggers as well.
        String sql = "CREATE TRIGGER delete_gateway BEFORE DELETE ON gateway FOR EACH ROW BEGIN "
                + "delete from userGatewayBind where uid = old.uid; "
                + "delete from device where uid = old.uid; " + "delete from deviceStatus where uid = old.uid; "
                + "delete from deviceIr where uid = old.uid; " + "delete from deviceJoinIn where uid = old.uid; "
                + "delete from timing where uid = old.uid; " + "delete from countdown where uid = old.uid; "
                + "delete from floor where uid = old.uid; " // 删除网关时，删除楼层。
                + "delete from room where uid = old.uid; " // 删除网关时，删除房间。
                + "delete from cameraInfo where uid = old.uid; "
                + "delete from remoteBind where uid = old.uid; "
                + "delete from scene where uid = old.uid; "
                + "delete from sceneBind where uid = old.uid; "
                + "delete from linkage where uid = old.uid; "
                + "delete from alarmMessage where uid = old.uid; "
                + "delete from linkageCondition where uid = old.uid; "
                + "delete from linkageOutput where uid = old.uid; "
                + "delete from security where uid = old.uid; "
                + "END;";
        db.execSQL(sql);
    }

    // 删除网关时删除其关联信息（不含security表）的delete_device触发器，当前未被调用
    private void deleteDeviceTrigger(SQLiteDatabase db) {
        String sql = "CREATE TRIGGER delete_device BEFORE DELETE ON gateway FOR EACH ROW BEGIN "
                + "delete from userGatewayBind where uid = old.uid; "
                + "delete from device where uid = old.uid; " + "delete from deviceStatus where uid = old.uid; "
                + "delete from deviceIr where uid = old.uid; " + "delete from deviceJoinIn where uid = old.uid; "
                + "delete from timing where uid = old.uid; " + "delete from countdown where uid = old.uid; "
                + "delete from floor where uid = old.uid; "
                + "delete from room where uid = old.uid; "
                + "delete from cameraInfo where uid = old.uid; "
                + "delete from remoteBind where uid = old.uid; "
                + "delete from scene where uid = old.uid; "
                + "delete from sceneBind where uid = old.uid; "
                + "delete from linkage where uid = old.uid; "
                + "delete from alarmMessage where uid = old.uid; "
                + "delete from linkageCondition where uid = old.uid; "
                + "delete from linkageOutput where uid = old.uid; "
                + "END;";
        db.execSQL(sql);
    }

    /**
     * remoteBind rows are matched on the scene's sceneId in value1 and on the literal command
     * 'scene control'. Rows with the same value1 but another command stay.
     */
    private void deleteSceneTrigger(SQLiteDatabase db) {
        // 当删除情景时，当时绑定的面板关联删除，情景绑定删除
        String sql = "CREATE TRIGGER delete_scene_bind BEFORE DELETE ON scene FOR EACH ROW BEGIN delete from sceneBind where sceneNo = old.sceneNo; "
                + "delete from remoteBind where value1 = old.sceneId and command = 'scene control'; " + "END;";
        db.execSQL(sql);
    }

    /**
     * Fires after each device deletion, using old.deviceId to find conditions and outputs across
     * every uid. updateVer13Trigger drops the delete_device name before it calls this.
     */
    private void deleteDeviceLinkageTrigger(SQLiteDatabase db) {
        // 当删除设备时，条件连动或输出连动中关联该设备的数据删除
        String sql = "CREATE TRIGGER delete_device AFTER DELETE ON device FOR EACH ROW BEGIN delete from linkageOutput where deviceId = old.deviceId; "
                + "delete from linkageCondition where deviceId = old.deviceId; " + "END;";
        db.execSQL(sql);
    }

    /**
     * userGatewayBind rows are removed only when their userType is 2; authority rows for the same
     * userId are removed whatever their type.
     */
    private void deleteAccountTrigger(SQLiteDatabase db) {
        String sql = "CREATE TRIGGER delete_account_v8 BEFORE DELETE ON account FOR EACH ROW BEGIN "
                + "delete from userGatewayBind where userId = old.userId and userType = 2; "//删除账号时，删除userType为2的网关关联
                + "delete from authority where userId = old.userId; "
                + "END;";
        db.execSQL(sql);
    }

    /**
     * Matches message rows on deviceId alone, so rows with that deviceId under any uid are
     * removed.
     */
    private void deleteDeviceMessageTrigger(SQLiteDatabase db) {
        String sql = "CREATE TRIGGER delete_device_message BEFORE DELETE ON device FOR EACH ROW BEGIN "
                + "delete from message where deviceId = old.deviceId; " + "END;";
        db.execSQL(sql);
    }

    /**
     * Before each insert into device, deletes existing rows with the same uid, extAddr and
     * endpoint but a different deviceId, so the new row takes their place. Nothing is deleted when
     * the incoming deviceType is one of the fourteen listed values. Example: inserting deviceType
     * 1 on an endpoint that holds an older deviceId removes that row, while inserting deviceType 8
     * removes nothing.
     */
    private void deleteOldDeviceWithoutCOCO(SQLiteDatabase db) {
        String sql = "CREATE TRIGGER delete_old_device_without_coco BEFORE INSERT ON device " +
                "FOR EACH ROW BEGIN " +
                "delete from device where uid = new.uid " +
                "and extAddr = new.extAddr " +
                "and endpoint = new.endpoint " +
                "and deviceId != new.deviceId " +
                "and new.deviceType != 8 " +
                "and new.deviceType != 3 " +
                "and new.deviceType != 37 " +
                "and new.deviceType != 42 " +
                "and new.deviceType != 6 " +
                "and new.deviceType != 5 " +
                "and new.deviceType != 58 " +
                "and new.deviceType != 32 " +
                "and new.deviceType != 7 " +
                "and new.deviceType != 30 " +
                "and new.deviceType != 33 " +
                "and new.deviceType != 11 " +
                "and new.deviceType != 43 " +
                "and new.deviceType != 14; " +
                "END;";
        db.execSQL(sql);
    }

    /**
     * Acts only when the incoming deviceType is 11, one of the types the trigger above skips. It
     * removes rows with the same uid, extAddr and endpoint and a different deviceId, unless the
     * stored row's own deviceType is 6, 5, 32 or 33.
     */
    private void deleteOldIrRepeater(SQLiteDatabase db) {
        String sql = "CREATE TRIGGER delete_old_ir_repeater BEFORE INSERT ON device " +
                "FOR EACH ROW BEGIN " +
                "delete from device where uid = new.uid " +
                "and extAddr = new.extAddr " +
                "and endpoint = new.endpoint " +
                "and deviceId != new.deviceId  " +
                "and deviceType != 6 and deviceType != 5 and deviceType != 32 and deviceType != 33 " +
                "and new.deviceType = 11; " +
                "END;";
        db.execSQL(sql);

    }

    /**
     * 设置StringBuffer为空
     *
     * @param sb
     */
    private void setEmpty(StringBuffer sb) {
        // setLength(0) empties the buffer but keeps its capacity, so the builders can reuse one
        // buffer without reallocating.
        sb.setLength(0);
    }

    /**
     * Called only from onCreate. All triggers are created without a prior DROP, which matches a
     * schema that has none yet. delete_room, reset_roomId, delete_deviceIr,
     * delete_old_curtain_device and update_status are defined inline here, and no onUpgrade step
     * rebuilds them.
     */
    private void createTrigger(SQLiteDatabase db) {
        deleteSceneTrigger(db);
        // Deleting a floor deletes its rooms, and each of those deletions fires reset_roomId in
        // turn.
        String deleteRoomSql = "CREATE TRIGGER delete_room BEFORE DELETE ON floor FOR EACH ROW BEGIN delete from room where floorId = old.floorId and uid = old.uid; "
                + "END;";
        db.execSQL(deleteRoomSql);

        // 当删除房间时，设备关联的房间ID要被删除
        deleteRoomSql = "CREATE TRIGGER reset_roomId BEFORE DELETE ON room FOR EACH ROW BEGIN update device set roomId = '' where roomId = old.roomId and uid = old.uid; "
                + "END;";
        db.execSQL(deleteRoomSql);

        // 当删除设备时，需要将deviceIr中关联产生的网关,设备ID数据删除
        String deleteDeviceIrSql = "CREATE TRIGGER delete_deviceIr BEFORE DELETE ON device FOR EACH ROW BEGIN delete from deviceIr where deviceId = old.deviceId and uid = old.uid; "
                + "END;";
        db.execSQL(deleteDeviceIrSql);

        // For incoming deviceTypes 8, 3, 37 and 42, deletes older rows with the same uid and
        // extAddr and a different deviceId, on any endpoint. delete_old_device_without_coco skips
        // these four types, so it does not also act on the same insert.
        String deleteOldCurtainDeviceSql = "CREATE TRIGGER delete_old_curtain_device BEFORE INSERT ON device FOR EACH ROW BEGIN delete from device where uid = new.uid and extAddr = new.extAddr and deviceId != new.deviceId"
                + " and (new.deviceType = 8 or new.deviceType = 3 or new.deviceType = 37 or new.deviceType = 42); "
                + "END;";
        db.execSQL(deleteOldCurtainDeviceSql);
        // Delete-then-insert upsert: any row with the same uid and statusId is removed before the
        // new row is stored, leaving one row per pair.
        String StatusId = "CREATE TRIGGER update_status BEFORE INSERT ON deviceStatus FOR EACH ROW BEGIN delete from deviceStatus where uid = new.uid and statusId = new.statusId; "
                + "END;";

        db.execSQL(StatusId);

        // onUpgrade also calls each of these shared helpers, so fresh and upgraded databases
        // receive the same definitions for these triggers.
        deleteGatewayTrigger(db);
        deleteOldDeviceWithoutCOCO(db);
        deleteOldIrRepeater(db);
        deleteAccountTrigger(db);
        deleteLinkageTrigger(db);
        deleteDeviceLinkageTrigger(db);
        deleteDeviceMessageTrigger(db);
    }


    /**
     * Both onCreate and the version-3 upgrade block call this only after the linkage table exists,
     * because the trigger is declared ON linkage.
     */
    private void deleteLinkageTrigger(SQLiteDatabase db) {
        // 当删除联动数据时，条件跟输出数据删除
        String sql = "CREATE TRIGGER delete_linkage AFTER DELETE ON linkage FOR EACH ROW BEGIN delete from linkageCondition where linkageId = old.linkageId; "
                + "delete from linkageOutput where linkageId = old.linkageId; " + "END;";
        db.execSQL(sql);
    }

}
