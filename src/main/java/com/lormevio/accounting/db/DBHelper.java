/*
 * Manages the app's single SQLite database through OrmLite. getInstance hands out one shared
 * helper. On a fresh install, onCreate builds every table and seeds default rows; on an older
 * schema, onUpgrade migrates it. An upgrade collects one DbUpgrade step for each version from the
 * stored one up to the current one, then in a single transaction runs all structure changes first
 * and all data changes after. A failure count kept in preferences turns the first two consecutive
 * failed upgrades into a failed open and the third into a drop-and-rebuild of every table. DAOs
 * are created on first request and cached in fields, and a read-write lock is only handed out for
 * callers to coordinate through.
 */
package com.lormevio.accounting.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.dbDataCompat.LoanOwedDataUpgrade;
import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.lormevio.accounting.utils.AppLogger;
import com.lormevio.accounting.utils.PreferenceUtils;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.sync.SignatureService;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Schema version that SQLite records once onCreate or onUpgrade finishes. Raising it makes the
     * next open call onUpgrade with the stored version, so each increase needs a matching case in
     * onUpgrade's switch and a new step. Case 18 adds upgradeV18, the step that reaches 19.
     */
    private static final int DATABASE_VERSION = 19;

    /**
     * Preference key under which onUpgrade keeps the number of consecutive failed upgrades, stored
     * as a decimal string and reset to "0" once an upgrade or rebuild finishes.
     */
    private static final String SP_DB_UPGRADE_FAILED = "DB_UPGRADE_FAILED";

    public static final int TYPE_ADD = 0;
    public static final int TYPE_MODIFY = 1;
    public static final int TYPE_DELETE = 2;

    /**
     * Volatile so the unsynchronized first check in getInstance cannot see a reference to a helper
     * whose construction has not been fully published to other threads.
     */
    private static volatile DBHelper mHelper;

    /**
     * Private, so instances come only from getInstance. The database file is jz.db, and the raw
     * ormlite_config resource gives OrmLite the table configurations up front, so creating a DAO
     * need not read entity annotations by reflection.
     */
    private DBHelper(Context context) {
        super(context, "jz.db", null, DATABASE_VERSION, R.raw.ormlite_config);
    }
    /**
     * No method of this class takes this lock. getReadLock, getWriteLock and getReadWriteLock hand
     * out its parts so callers sharing the singleton can coordinate reads and writes among
     * themselves.
     */
    private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    /**
     * Each DAO field starts null, is filled by its getter on first use and is reused afterwards.
     * close sets most of them back to null, so a later getter call builds a fresh DAO.
     */
    @Deprecated
    private XDaoImpl<BillType, String> billTypeDao;
    private XDaoImpl<FundAccount, String> fundAccountDao;
    private XDaoImpl<User, String> userDao;
    @Deprecated
    private XDaoImpl<UserBill, String> userBillDao;
    private XDaoImpl<UserCharge, String> userChargeDao;
    private XDaoImpl<Sync, Long> syncDao;
    private XDaoImpl<ChargeImage, String> chargeImageDao;
    private XDaoImpl<AutoConfig, String> autoConfigDao;
    private XDaoImpl<Budget, String> budgetDao;
    @Deprecated
    private XDaoImpl<AccountRemind, String> oldRemindDao;
    private XDaoImpl<BooksType, String> booksTypeDao;
    private XDaoImpl<Member, String> memberDao;
    private XDaoImpl<MemberCharge, String> memberChargeDao;
    private XDaoImpl<Remind, String> remindDao;
    private XDaoImpl<CreditExtra, String> creditExtraDao;
    private XDaoImpl<LoanOwed, String> loanOwedDao;
    private XDaoImpl<UserExtra, String> userExtraDao;
    private XDaoImpl<SearchHistory, Long> searchHistoryDao;
    private XDaoImpl<CreditRepayment, String> creditRepaymentDao;
    private XDaoImpl<TransferCycle, String> transferCycleDao;
    private XDaoImpl<ShareBooks, String> shareBooksDao;
    private XDaoImpl<ShareBooksFriendsMark, String> shareBooksFriendsMarksDao;
    private XDaoImpl<ShareBooksMember, String> shareBooksMemberDao;
    private XDaoImpl<Wish, String> wishDao;
    private XDaoImpl<WishCharge, String> wishChargeDao;
    private XDaoImpl<UserBillType, Long> userBillTypeDao;
    private XDaoImpl<FixedFinanceProduct, String> fixedFinanceProductDao;
    private XDaoImpl<RecycleBin, String> recycleBinDao;

    private AppLogger log = new AppLogger();

    /**
     * Double-checked locking. The unlocked null test keeps later calls cheap, and the second test
     * inside the class lock stops two threads that both saw null from building two helpers. The
     * application context is stored instead of the caller's, so the long-lived singleton does not
     * hold on to an Activity.
     */
    public static DBHelper getInstance(Context context) {
        if (mHelper == null) {
            synchronized (DBHelper.class) {
                if (mHelper == null) {
                    mHelper = new DBHelper(context.getApplicationContext());
                }
            }
        }
        return mHelper;
    }

    /**
     * Read and write views come from the same ReentrantReadWriteLock, and each call returns the
     * same object. Any number of readers may hold the read side at once, while the write side
     * waits for all of them.
     */
    public Lock getReadLock() {
        return mLock.readLock();
    }

    public Lock getWriteLock() {
        return mLock.writeLock();
    }

    /**
     * Gives callers the whole lock, for cases where they need both views or its state queries
     * rather than just one side.
     */
    public ReentrantReadWriteLock getReadWriteLock() {
        return mLock;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only on a fresh database, and again from reCreateAllTablesAfterFailed. Every table
        // of the current schema is created here in one pass. An entity added later has to appear
        // here, in a new upgrade step, and in the drop list of the rebuild.
        long begin = System.currentTimeMillis();
        try {
            TableUtils.createTable(connectionSource, BillType.class);
            TableUtils.createTable(connectionSource, FundAccount.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, UserBill.class);
            TableUtils.createTable(connectionSource, UserCharge.class);
            TableUtils.createTable(connectionSource, Sync.class);
            TableUtils.createTable(connectionSource, Budget.class);
            TableUtils.createTable(connectionSource, AutoConfig.class);
            TableUtils.createTable(connectionSource, ChargeImage.class);
            TableUtils.createTable(connectionSource, AccountRemind.class);
            TableUtils.createTable(connectionSource, BooksType.class);
            TableUtils.createTable(connectionSource, Member.class);
            TableUtils.createTable(connectionSource, MemberCharge.class);
            TableUtils.createTable(connectionSource, Remind.class);
            TableUtils.createTable(connectionSource, CreditExtra.class);
            TableUtils.createTable(connectionSource, LoanOwed.class);
            TableUtils.createTable(connectionSource, UserExtra.class);
            TableUtils.createTable(connectionSource, SearchHistory.class);
            TableUtils.createTable(connectionSource, CreditRepayment.class);
            TableUtils.createTable(connectionSource, TransferCycle.class);
            TableUtils.createTable(connectionSource, ShareBooks.class);
            TableUtils.createTable(connectionSource, ShareBooksFriendsMark.class);
            TableUtils.createTable(connectionSource, ShareBooksMember.class);
            TableUtils.createTable(connectionSource, Wish.class);
            TableUtils.createTable(connectionSource, WishCharge.class);
            TableUtils.createTable(connectionSource, UserBillType.class);
            TableUtils.createTable(connectionSource, FixedFinanceProduct.class);
            TableUtils.createTable(connectionSource, RecycleBin.class);
        } catch (SQLException e) {
            log.error("createTableFailed", e);
            // A creation failure fails the open. The tables made so far are rolled back with the
            // version, so the next open runs onCreate again.
            throw new RuntimeException("createTableFailed", e);
        }
        // Turns on OrmLite's object cache for the bill type DAO, which stays in its field for
        // later getBillTypeDao calls. A failure only leaves that DAO uncached, so it is ignored.
        try {
            //将账目分类缓存到内存中
            getBillTypeDao().setObjectCache(true);
        } catch (SQLException e) {
            //ignore
        }
        // Seeding runs only after every table exists. Its failure is logged but not rethrown, so
        // the open still succeeds and the tables it did not fill stay empty.
        try {
            //添加默认的数据
            int count = GenerateDefaultData.addDefaultData(this);
            log.info("addDefaultData count=%d", count);
        } catch (SQLException e) {
            log.error("createTableFailed", e);
        }
        //结束时间
        long end = System.currentTimeMillis();
        //打印日志
        log.info("DBHelper onCreate cost time->" + (end - begin));
    }

    /**
     * 当升级数据库出错时，尝试重建所有的表
     *
     * @param database
     * @param connectionSource
     */
    private void reCreateAllTablesAfterFailed(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Passing true to dropTable ignores errors such as a table that does not exist, so a table
        // missing at the failed version does not stop the rebuild. Every local row is lost here.
        try {
            TableUtils.dropTable(connectionSource, BillType.class, true);
            TableUtils.dropTable(connectionSource, FundAccount.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, UserBill.class, true);
            TableUtils.dropTable(connectionSource, UserCharge.class, true);
            TableUtils.dropTable(connectionSource, Sync.class, true);
            TableUtils.dropTable(connectionSource, Budget.class, true);
            TableUtils.dropTable(connectionSource, AutoConfig.class, true);
            TableUtils.dropTable(connectionSource, ChargeImage.class, true);
            TableUtils.dropTable(connectionSource, AccountRemind.class, true);
            TableUtils.dropTable(connectionSource, BooksType.class, true);
            TableUtils.dropTable(connectionSource, Member.class, true);
            TableUtils.dropTable(connectionSource, MemberCharge.class, true);
            TableUtils.dropTable(connectionSource, Remind.class, true);
            TableUtils.dropTable(connectionSource, CreditExtra.class, true);
            TableUtils.dropTable(connectionSource, LoanOwed.class, true);
            TableUtils.dropTable(connectionSource, UserExtra.class, true);
            TableUtils.dropTable(connectionSource, SearchHistory.class, true);
            TableUtils.dropTable(connectionSource, CreditRepayment.class, true);
            TableUtils.dropTable(connectionSource, TransferCycle.class, true);
            TableUtils.dropTable(connectionSource, ShareBooks.class, true);
            TableUtils.dropTable(connectionSource, ShareBooksMember.class, true);
            TableUtils.dropTable(connectionSource, ShareBooksFriendsMark.class, true);
            TableUtils.dropTable(connectionSource, Wish.class, true);
            TableUtils.dropTable(connectionSource, WishCharge.class, true);
            TableUtils.dropTable(connectionSource, UserBillType.class, true);
            TableUtils.dropTable(connectionSource, FixedFinanceProduct.class, true);
            TableUtils.dropTable(connectionSource, RecycleBin.class, true);

            // onCreate then rebuilds the current schema and default rows. Once this returns,
            // onUpgrade resets the failure count and the open completes at the new version.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            // Only drop failures reach here, since onCreate passes its own as unchecked exceptions.
            // The unchecked exception makes opening the database fail.
            throw new RuntimeException("无法删除重建数据库！", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        log.info("DBHelper onUpgrade from version %d to version %d", oldVersion, newVersion);
        try {
            // Thread CPU time, not wall-clock time, so the logged cost leaves out time the thread
            // spent waiting or blocked.
            final long begin = SystemClock.currentThreadTimeMillis();
            final List<DbUpgrade> upgradeRun = new ArrayList<DbUpgrade>();
            // The cases have no break, so execution enters at the stored version and falls through
            // every later case. For oldVersion 16 the list becomes upgradeV16, upgradeV17,
            // upgradeV18; for 18 it is only upgradeV18. A version outside 1 to 18 matches no case
            // and leaves the list empty, so the transaction below changes nothing.
            switch (oldVersion) {
                case 1:
                    upgradeRun.add(upgradeV1());
                case 2:
                    upgradeRun.add(upgradeV2());
                case 3:
                    upgradeRun.add(upgradeV3());
                case 4:
                    upgradeRun.add(upgradeV4());
                case 5:
                    upgradeRun.add(upgradeV5());
                case 6:
                    upgradeRun.add(upgradeV6());
                case 7:
                    upgradeRun.add(upgradeV7());
                case 8:
                    upgradeRun.add(upgradeV8());
                case 9:
                    upgradeRun.add(upgradeV9());
                case 10:
                    upgradeRun.add(upgradeV10());
                case 11:
                    upgradeRun.add(upgradeV11());
                case 12:
                    upgradeRun.add(upgradeV12());
                case 13:
                    upgradeRun.add(upgradeV13());
                case 14:
                    upgradeRun.add(upgradeV14());
                case 15:
                    upgradeRun.add(upgradeV15());
                case 16:
                    upgradeRun.add(upgradeV16());
                case 17:
                    upgradeRun.add(upgradeV17());
                case 18:
                    upgradeRun.add(upgradeV18());
                    break;
            }
            // All steps share one transaction. If any step throws, OrmLite rolls back every ALTER
            // and insert made so far and surfaces the error as SQLException. That lands in the
            // catch below with the database still at the old schema.
            TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Every structure change runs before any data change, so each updateData sees
                    // the final schema of this upgrade, including tables and columns added by
                    // later version steps. Each step receives the version stored before the whole
                    // upgrade, not the version it starts from, and uses it to decide which ALTERs
                    // apply.
                    for (DbUpgrade action : upgradeRun) {
                        action.updateStructure(database, connectionSource, oldVersion);
                    }
                    for (DbUpgrade action : upgradeRun) {
                        action.updateData(DBHelper.this, oldVersion, newVersion);
                    }
                    return null;
                }
            });

            // Reached only when the whole transaction committed.
            final long end = SystemClock.currentThreadTimeMillis();
            log.info("DBHelper onUpgrade cost time->%dms", end - begin);

        } catch (SQLException e) {

            //升级失败的次数
            final String failureCountStr = PreferenceUtils.getString(JZApp.getAppContext(), SP_DB_UPGRADE_FAILED);
            // A missing or empty stored value counts as zero earlier failures.
            final int failureCount = TextUtils.isEmpty(failureCountStr) ? 0 : Integer.valueOf(failureCountStr);
            // A count of 0 or 1 means fewer than two earlier failures. The count is raised,
            // SignatureService is told, and the exception fails this open, so the next launch
            // retries the migration from the same old version. At count 2, this is the third
            // failure in a row, and every table is dropped and rebuilt instead.
            if (failureCount <= 1) {
                PreferenceUtils.putString(JZApp.getAppContext(), SP_DB_UPGRADE_FAILED, String.valueOf(failureCount + 1));
                SignatureService.onDatabaseUpgradeFailed();
                throw new RuntimeException("升级数据库失败！", e);
            }
            else {
                log.error("无法升级数据库，尝试删除重建！");
                reCreateAllTablesAfterFailed(database, connectionSource);
            }
        }
        // Clears the failure count after a committed upgrade or a completed rebuild. Any exception
        // thrown above skips this line, so the count survives until a later success.
        PreferenceUtils.putString(JZApp.getAppContext(), SP_DB_UPGRADE_FAILED, "0");
    }


    /**
     * 1、增加记账微信号提醒,重复记账设置的表
     * 2、用户表usersource字段
     * 3、流水表cmemo，cimgurl，thumburl字段
     *
     * @return
     */
    private DbUpgrade upgradeV1() {
        // Runs only when upgrading from version 1. createTableIfNotExists builds the four tables
        // from their current entity classes. The ALTERs then add columns to bk_user and
        // bk_user_charge, which existed at version 1. If a column already exists, execSQL throws
        // and the whole upgrade rolls back.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                TableUtils.createTableIfNotExists(connection, Budget.class);
                TableUtils.createTableIfNotExists(connection, AutoConfig.class);
                TableUtils.createTableIfNotExists(connection, ChargeImage.class);
                TableUtils.createTableIfNotExists(connection, AccountRemind.class); //微信提醒

                //添加记账来源字段
                database.execSQL("alter table bk_user add column usersource text");

                //添加流水备注字段
                database.execSQL("alter table bk_user_charge add column cmemo varchar");

                //添加图片地址
                database.execSQL("alter table bk_user_charge add column cimgurl varchar");

                //添加缩略图地址
                database.execSQL("alter table bk_user_charge add column thumburl varchar");

                //添加重复记账标识
                database.execSQL("alter table bk_user_charge add column iconfigid varchar");
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {

            }
        };
    }

    /**
     * 1、用户表usersignature字段
     *
     * @return
     */
    private DbUpgrade upgradeV2() {
        // Adds one column to bk_user; this step runs for stored versions 1 and 2.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                database.execSQL("alter table bk_user add column usersignature varchar");
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {

            }
        };
    }

    /**
     * version 3版本添加默认数据
     * 1、用户账目表添加iorder字段
     * 2、用户账目分类表 添加 icustom(是否自定义)/cparent(父类id)/iorder(父类的排序)字段
     * 3、用户资金账户 添加iorder字段
     *
     * @return
     */
    private DbUpgrade upgradeV3() {
        // Structure adds only ordering and parent columns. updateData then fills defaults through
        // GenerateDefaultData and GenerateDefaultUserData, after the structure steps of every
        // later version have also run.
        return new DbUpgrade() {

            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //用户账目表添加排序字段
                database.execSQL("alter table bk_user_bill add column iorder integer");

                //用户账目分类表
                database.execSQL("alter table bk_bill_type add column icustom integer");
                database.execSQL("alter table bk_bill_type add column cparent varchar");
                database.execSQL("alter table bk_bill_type add column iorder integer");

                //用户资金账户表
                database.execSQL("alter table bk_fund_info add column iorder integer");
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                //增加排序默认数据
                GenerateDefaultData.upgradeV3(helper.getBillTypeDao());
                GenerateDefaultUserData.upgradeV3(helper.getUserBillDao());
            }
        };
    }

    /**
     * version 4版本添加默认数据
     * 1、用户表增加booksType字段
     * 2、用户流水表添加cbooksid记录所属账本
     * 3、重复记账设置表添加cbooksid字段
     * 4、用户预算设置表添加cbooksid字段
     * 5、创建账本分类表并添加默认数据
     *
     * @return
     */
    private DbUpgrade upgradeV4() {
        // Each oldVersion guard skips an ALTER on runs that start at or below the given version.
        // From oldVersion 1 the two ALTERs on bk_charge_period_config and bk_user_budget are
        // skipped, since upgradeV1 in this same run has just created its tables from current
        // entity classes. From 2 or 3 they run. The later steps use the same kind of threshold.
        return new DbUpgrade() {

            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //1、创建账本类型表
                TableUtils.createTableIfNotExists(connection, BooksType.class);

                //2、用户流水表增加账本id字段
                database.execSQL("alter table bk_user_charge add column cbooksid text");

                //3、用户表添加bookstype字段
                database.execSQL("alter table bk_user add column booksType text");

                //4、重复记账设置表添加cbooksid字段
                //5、预算设置表添加cbooksid字段
                if (oldVersion > 1) {
                    database.execSQL("alter table bk_charge_period_config add column cbooksid text");
                    database.execSQL("alter table bk_user_budget add column cbooksid text");
                }
            }

            // Seeds books type defaults through the helper. By now every charge row already has
            // the cbooksid column, added in updateStructure.
            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                //创建账本类型后，添加默认数据
                GenerateDefaultUserData.upgradeV4(helper);
            }
        };
    }

    /**
     * 添加成员表
     *
     * @return
     */
    private DbUpgrade upgradeV5() {
        return new DbUpgrade() {

            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //创建成员表
                TableUtils.createTableIfNotExists(connection, Member.class);

                //创建流水与成员关联表
                TableUtils.createTableIfNotExists(connection, MemberCharge.class);

                // Same threshold as upgradeV4: from oldVersion 1 both ALTERs are skipped; from 2
                // to 5 they run.
                if (oldVersion > 1) {
                    //重复记账表添加关联成员字段
                    database.execSQL("alter table bk_charge_period_config add column cmemberids text");

                    //预算表添加预算是否是最后一天标识
                    database.execSQL("alter table bk_user_budget add column islastday text");
                }
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV5(helper);
            }
        };
    }

    /**
     * version 7
     * 1、创建定时提醒表
     * 2、创建信用卡信息表
     * 3、创建借贷表
     * 4、资金账户添加idisplay字段
     * 5、流水添加loanid，关联借贷id
     *
     * @return
     */
    private DbUpgrade upgradeV6() {
        // Creates three tables and adds two columns, neither with a default, so existing rows hold
        // null in them. updateData passes oldVersion on to GenerateDefaultUserData.
        return new DbUpgrade() {

            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //创建定时提醒表
                TableUtils.createTableIfNotExists(connection, Remind.class);

                //创建信用卡信息表
                TableUtils.createTableIfNotExists(connection, CreditExtra.class);

                //创建借贷表
                TableUtils.createTableIfNotExists(connection, LoanOwed.class);

                //资金账户添加idisplay字段
                database.execSQL("alter table bk_fund_info add column idisplay text");

                //流水添加loanid，关联借贷id
                database.execSQL("alter table bk_user_charge add column loanid text");
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV6(helper, oldVersion);
            }
        };
    }

    /**
     * 更新到version 8
     * 1、创建用户扩展信息表
     * 2、添加搜索历史表
     * 3、成员表添加排序字段
     * 4、流水表添加客户端记账时间字段
     *
     * @return
     */
    private DbUpgrade upgradeV7() {
        return new DbUpgrade() {
            // The ALTER on bk_user must come before the UPDATE, which copies each existing row's
            // cuserid into the new userExtra column; only rows present now are filled. bk_member
            // is altered only above 5. At 5 or below, this run already included upgradeV5, which
            // creates the Member table.
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //创建用户扩展信息表
                TableUtils.createTableIfNotExists(connection, UserExtra.class);

                //创建搜索历史表
                TableUtils.createTableIfNotExists(connection, SearchHistory.class);

                //用户表添加userextra字段
                database.execSQL("alter table bk_user add column userExtra text");
                //更新用户信息表的 userextra字段，将id填入
                database.execSQL("update bk_user set userExtra = cuserid");

                //成员表添加排序
                if (oldVersion > 5) {
                    database.execSQL("alter table bk_member add column iorder text");
                }

                //流水表添加客户端记账时间
                database.execSQL("alter table bk_user_charge add column clientadddate text");
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV7(helper);
            }
        };
    }

    /**
     * version 9
     * 1、用户账目表增加账本字段
     * 2、账本分类表增加iparenttype字段
     * 3、用户扩展信息表增加tree相关字段
     * 4、重复记账表增加cbilldateend字段
     * 5、借贷表增加interesttype字段
     *
     * @return
     */
    private DbUpgrade upgradeV8() {
        // Worked example: from oldVersion 5 the ALTERs on bk_user_bill, bk_books_type and
        // bk_charge_period_config run, while the guards above 6 and 7 skip bk_loan and
        // bk_user_extra. From oldVersion 3, upgradeV4 ran earlier in this run, so bk_books_type is
        // skipped as well.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                database.execSQL("alter table bk_user_bill add column cbooksid text");
                if (oldVersion > 4) {
                    // DEFAULT (0) gives rows already in bk_books_type the value 0 for the new
                    // column. In the same way, treedays below starts at '0' for existing user
                    // extra rows.
                    database.execSQL("alter table bk_books_type add column iparenttype text DEFAULT (0)");
                }
                if (oldVersion > 7) {
                    database.execSQL("alter table bk_user_extra add column treeurl text");
                    database.execSQL("alter table bk_user_extra add column treegifurl text");
                    database.execSQL("alter table bk_user_extra add column treetime text");
                    database.execSQL("alter table bk_user_extra add column treedays integer default '0'");
                }
                if (oldVersion > 1) {
                    database.execSQL("alter table bk_charge_period_config add column cbilldateend text");
                }
                if (oldVersion > 6) {
                    database.execSQL("alter table bk_loan add column interesttype integer");
                }
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV8(helper);
            }
        };
    }

    /**
     * Adds the CreditRepayment table and two charge columns. ichargetype defaults to 0, so
     * existing charges get a value without a data pass; cid starts null. updateData receives
     * oldVersion too.
     */
    private DbUpgrade upgradeV9() {
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                TableUtils.createTableIfNotExists(connection, CreditRepayment.class);
                database.execSQL("alter table bk_user_charge add column ichargetype integer default '0'");
                database.execSQL("alter table bk_user_charge add column cid text");
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV9(helper, oldVersion);
            }
        };
    }

    /**
     * version 11
     * 1、重建转账周期表
     * 2、流水表增加详细日期字段
     * 3、用户扩展信息表增加lastReplyDate字段
     *
     * @return
     */
    private DbUpgrade upgradeV10() {
        // Drops bk_transfer_cycle, ignoring a missing table, and recreates it from the entity
        // class. Any rows it held are discarded rather than migrated.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                TableUtils.dropTable(connection, TransferCycle.class, true);
                TableUtils.createTableIfNotExists(connection, TransferCycle.class);
                database.execSQL("alter table bk_user_charge add column cdetaildate text");
                // Skipped from oldVersion 7 or below, where upgradeV7 in this same run creates the
                // UserExtra table.
                if (oldVersion > 7) {
                    database.execSQL("alter table bk_user_extra add column lastReplyDate String default '0'");
                }
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV10(helper, oldVersion);
            }
        };
    }

    /**
     * version 12
     * 转账周期表缺少ctransferoutaccountid字段时重建该表
     *
     * @return
     */
    private DbUpgrade upgradeV11() {
        // Reads the stored CREATE statement of bk_transfer_cycle from sqlite_master. Only when
        // that text lacks ctransferoutaccountid does it drop and recreate the table, which loses
        // its rows. No matching row means there is no such table, and nothing is done.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                Cursor c = null;
                try {
                    c = database.rawQuery("SELECT sql FROM sqlite_master WHERE tbl_name = 'bk_transfer_cycle' AND type = 'table'", null);
                    String sql;
                    if (c != null && c.getCount() > 0) {
                        c.moveToNext();
                        sql = c.getString(0);
                        c.close();
                        if (!sql.contains("ctransferoutaccountid")) {
                            database.execSQL("drop table bk_transfer_cycle");
                            TableUtils.createTableIfNotExists(connection, TransferCycle.class);
                        }
                    }
                } catch (Exception e) {
                    // Every exception in this step is caught and logged here, so this step never
                    // aborts the surrounding upgrade transaction.
                    log.error("upgradeV11 failed!", e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {

            }
        };
    }

    /**
     * version 13
     * 1、账户添加开始结束颜色
     *
     * @return
     */
    private DbUpgrade upgradeV12() {
        // The new color columns start null. updateData then fills fund account data using the app
        // context rather than the helper passed in.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                database.execSQL("alter table bk_fund_info add column cstartcolor text");
                database.execSQL("alter table bk_fund_info add column cendcolor text");
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV12FundAccountData(JZApp.getAppContext());
            }
        };
    }

    /**
     * version 14
     * 1、更新资金账户数据
     *
     * @return
     */
    private DbUpgrade upgradeV13() {
        // No schema change; this version step exists only to run a fund account data update.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {

            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV13FundAccountData(JZApp.getAppContext());
            }
        };
    }

    /**
     * version 15
     * 1、创建共享账本表
     *
     * @return
     */
    private DbUpgrade upgradeV14() {
        return new DbUpgrade() {
            // Plain createTable throws if a table already exists, which rolls back the whole
            // upgrade, so these three tables must be absent whenever this step runs. bk_user_extra
            // columns are added only above 7, and curissharebook starts at 0 for existing rows.
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //共享账本表
                TableUtils.createTable(connection, ShareBooks.class);
                //共享账本与好友id关联表
                TableUtils.createTable(connection, ShareBooksFriendsMark.class);
                //共享账本与成员关联表
                TableUtils.createTable(connection, ShareBooksMember.class);
                if (oldVersion > 7) {
                    database.execSQL("alter table bk_user_extra add column curissharebook integer default 0");
                    database.execSQL("alter table bk_user_extra add column sharebook text");
                }

            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                // createIfNotExists inserts each bill type only when no row with id "13" or "14"
                // exists. An existing row with that id is left unchanged rather than duplicated or
                // overwritten.
                getBillTypeDao().createIfNotExists(new BillType("13", "共享账本平账收入", 0, "0", "bt_sb_pingzhang_in", 2, 13, 0, null, "#9382ad"));
                getBillTypeDao().createIfNotExists(new BillType("14", "共享账本平账支出", 1, "0", "bt_sb_pingzhang_out", 2, 14, 0, null, "#2b5e7d"));

            }
        };
    }

    /**
     * version 16
     * 1、资金账户添加资产类型字段
     * 2、信用卡表添加itype字段
     * 3、用户扩展信息表添加selfundids字段
     *
     * @return
     */
    private DbUpgrade upgradeV15() {
        // itype is added to every fund account. bk_user_credit is altered only above 6 and
        // bk_user_extra only above 7, under the same kind of guard. selfundids defaults to 'all'
        // for existing rows. updateData runs a fund account pass first, then adds reminders for
        // all users.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //资产类型
                database.execSQL("alter table bk_fund_info add column itype text");
                if (oldVersion > 6) {
                    //信用卡表添加itype字段
                    database.execSQL("alter table bk_user_credit add column itype integer");
                }
                if (oldVersion > 7) {
                    database.execSQL("alter table bk_user_extra add column selfundids text default 'all'");
                }
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.upgradeV15FundAccountData(JZApp.getAppContext());
                GenerateDefaultUserData.add260ExtraRemindForAllUser(JZApp.getAppContext());
            }
        };
    }

    /**
     * version 17
     * 1、创建账目类别表
     * 2、创建心愿表及流水与心愿关联表
     * 3、更新用户账目分类数据
     *
     * @return
     */
    private DbUpgrade upgradeV16() {
        // Same createTable precondition as upgradeV14: these three tables must not exist yet.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //账目类别表
                TableUtils.createTable(connection, UserBillType.class);
                //心愿表
                TableUtils.createTable(connection, Wish.class);
                //流水记录与心愿关联表
                TableUtils.createTable(connection, WishCharge.class);
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                // Adds the special bill types before updating user bills. upgradeV18 calls an
                // upgrade variant of the first call only for runs that did not include this step.
                GenerateDefaultData.addUserBillTypeSpecialBills(helper);
                GenerateDefaultUserData.upgradeV16UserBill(JZApp.getAppContext());
            }
        };
    }

    /**
     * version 18
     * 1、更新资金账户数据
     *
     * @return
     */
    private DbUpgrade upgradeV17() {
        // No schema change, only the fund account update. upgradeV18 calls the same update again
        // when oldVersion is 18, the one stored version whose run does not include this step.
        return new DbUpgrade() {
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {

            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                GenerateDefaultUserData.updateV17FundAccount(JZApp.getAppContext());
            }
        };
    }


    /**
     * version 19
     * 1、创建固定金融产品表
     * 2、创建回收站表
     * 3、心愿表添加排序字段
     * 4、更新账目类别、借贷及资金账户数据
     *
     * @return
     */
    private DbUpgrade upgradeV18() {
        return new DbUpgrade() {
            // The two new tables use createTable, so they must not exist yet. bk_wish gets corder
            // only from oldVersion 17 or 18; below that, upgradeV16 in this same run has just
            // created the Wish table.
            @Override
            public void updateStructure(SQLiteDatabase database, ConnectionSource connection, int oldVersion) throws SQLException {
                //固定金融表
                TableUtils.createTable(connection, FixedFinanceProduct.class);
                //回收站表
                TableUtils.createTable(connection, RecycleBin.class);
                //为用户心愿表添加对应的顺序字段
                if (oldVersion >= 17) {
                    database.execSQL("alter table bk_wish add column corder integer");
                }
            }

            @Override
            public void updateData(DBHelper helper, int oldVersion, int newVersion) throws SQLException {
                // Example: from oldVersion 18 only this step runs, so it repeats upgradeV17's fund
                // account update here. From 17 or lower that step already ran earlier in the list.
                if (oldVersion == 18) {
                    GenerateDefaultUserData.updateV17FundAccount(JZApp.getAppContext());
                }
                // Above 16, upgradeV16 was not part of this run, so the upgrade variant of the
                // special bill call runs here. At 16 or below, upgradeV16's data step already
                // called addUserBillTypeSpecialBills.
                if (oldVersion > 16) {
                    GenerateDefaultData.addUserBillTypeSpecialBillsOnUpgrade(helper);
                }
                // The remaining calls run on every upgrade path, since every path ends with this
                // step. Loan records are upgraded with null as the second argument, then account
                // types are updated, and last the fixed finance product accounts are added.
                LoanOwedDataUpgrade.upgradeLoanOwed(JZApp.getAppContext(), null);
                GenerateDefaultData.updateAccountType(helper);

                GenerateDefaultUserData.addFixedFINProductFundAccount(JZApp.getAppContext());
            }
        };
    }

    @Override
    public void close() {
        // super.close releases OrmLite's connection source first. Clearing the fields afterwards
        // makes the next getter call create a DAO instead of reusing the instance made before
        // close.
        super.close();
        billTypeDao = null;
        fundAccountDao = null;
        userDao = null;
        userBillDao = null;
        userChargeDao = null;
        syncDao = null;
        chargeImageDao = null;
        autoConfigDao = null;
        budgetDao = null;
        booksTypeDao = null;
        remindDao = null;
        loanOwedDao = null;
        creditExtraDao = null;
        userExtraDao = null;
        searchHistoryDao = null;
        shareBooksDao = null;
        shareBooksFriendsMarksDao = null;
        shareBooksMemberDao = null;
        userBillTypeDao = null;
        recycleBinDao = null;
    }

    /**
     * 获取账目分类dao
     *
     * @return dao
     * @throws java.sql.SQLException
     */
    public XDaoImpl<BillType, String> getBillTypeDao() throws SQLException {
        // Lazy creation without a lock. Two threads may both see null and both call
        // DaoManager.createDao, which is synchronized and returns the DAO it has cached for this
        // connection source and class, so both end up with the same instance. onCreate turns on
        // the object cache for this DAO.
        if (billTypeDao == null) {
            billTypeDao = DaoManager.createDao(getConnectionSource(), BillType.class);
        }
        return billTypeDao;
    }

    /**
     * 获取资金账户dao
     *
     * @return
     * @throws java.sql.SQLException
     */
    public XDaoImpl<FundAccount, String> getFundAccountDao() throws SQLException {
        if (fundAccountDao == null) {
            fundAccountDao = DaoManager.createDao(getConnectionSource(), FundAccount.class);
        }
        return fundAccountDao;
    }

    /**
     * 获取用户Dao
     *
     * @return
     * @throws java.sql.SQLException
     */
    public XDaoImpl<User, String> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = DaoManager.createDao(getConnectionSource(), User.class);
        }
        return userDao;
    }

    /**
     * 获取用户账目类别的Dao
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<UserBill, String> getUserBillDao() throws SQLException {
        // The field is marked deprecated, but upgradeV3's data step still passes this DAO to
        // GenerateDefaultUserData.
        if (userBillDao == null) {
            userBillDao = DaoManager.createDao(getConnectionSource(), UserBill.class);
        }
        return userBillDao;
    }

    /**
     * 获取用户流水的Dao
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<UserCharge, String> getUserChargeDao() throws SQLException {
        if (userChargeDao == null) {
            userChargeDao = DaoManager.createDao(getConnectionSource(), UserCharge.class);
        }
        return userChargeDao;
    }

    /**
     * 获取同步Dao
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<Sync, Long> getSyncDao() throws SQLException {
        if (syncDao == null) {
            syncDao = DaoManager.createDao(getConnectionSource(), Sync.class);
        }
        return syncDao;
    }

    /**
     * 获取流水图片 Dao
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<ChargeImage, String> getChargeImageDao() throws SQLException {
        if (null == chargeImageDao) {
            chargeImageDao = DaoManager.createDao(getConnectionSource(), ChargeImage.class);
        }

        return chargeImageDao;
    }

    /**
     * 获取重复记账设置的Dao
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<AutoConfig, String> getAutoConfigDao() throws SQLException {
        if (autoConfigDao == null) {
            autoConfigDao = DaoManager.createDao(getConnectionSource(), AutoConfig.class);
        }
        return autoConfigDao;
    }

    /**
     * 获取预算设置Dao
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<Budget, String> getBudgetDao() throws SQLException {
        if (budgetDao == null) {
            budgetDao = DaoManager.createDao(getConnectionSource(), Budget.class);
        }
        return budgetDao;
    }

    /**
     * 获取旧的提醒设置的dao，请用{@link #getRemindDao()}
     *
     * @return
     * @see {@link AccountRemind}
     * @deprecated
     */
    @Deprecated
    public XDaoImpl<AccountRemind, String> getOldRemindDao() throws SQLException {
        // The AccountRemind table is still created by onCreate and upgradeV1, so this DAO works on
        // fresh installs as well as upgraded ones.
        if (oldRemindDao == null) {
            oldRemindDao = DaoManager.createDao(getConnectionSource(), AccountRemind.class);
        }
        return oldRemindDao;
    }

    /**
     * 获取账本分类的dao
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<BooksType, String> getBooksTypeDao() throws SQLException {
        if (booksTypeDao == null) {
            booksTypeDao = DaoManager.createDao(getConnectionSource(), BooksType.class);
        }
        return booksTypeDao;
    }

    public XDaoImpl<Member, String> getMemberDao() throws SQLException {
        if (memberDao == null) {
            memberDao = DaoManager.createDao(getConnectionSource(), Member.class);
        }
        return memberDao;
    }

    public XDaoImpl<MemberCharge, String> getMemberChargeDao() throws SQLException {
        if (memberChargeDao == null) {
            memberChargeDao = DaoManager.createDao(getConnectionSource(), MemberCharge.class);
        }
        return memberChargeDao;
    }

    /**
     * 获取定时提醒
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<Remind, String> getRemindDao() throws SQLException {
        // Backed by the Remind table, created by onCreate or, on upgraded installs, by upgradeV6.
        if (remindDao == null) {
            remindDao = DaoManager.createDao(getConnectionSource(), Remind.class);
        }
        return remindDao;
    }

    /**
     * 获取信用卡信息表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<CreditExtra, String> getCreditDao() throws SQLException {
        if (creditExtraDao == null) {
            creditExtraDao = DaoManager.createDao(getConnectionSource(), CreditExtra.class);
        }
        return creditExtraDao;
    }

    /**
     * 获取借贷信息
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<LoanOwed, String> getLoanOwedDao() throws SQLException {
        if (loanOwedDao == null) {
            loanOwedDao = DaoManager.createDao(getConnectionSource(), LoanOwed.class);
        }
        return loanOwedDao;
    }

    /**
     * 获取用户扩展信息
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<UserExtra, String> getUserExtraDao() throws SQLException {
        if (userExtraDao == null) {
            userExtraDao = DaoManager.createDao(getConnectionSource(), UserExtra.class);
        }
        return userExtraDao;
    }

    /**
     * 获取搜索历史
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<SearchHistory, Long> getSearchHistoryDao() throws SQLException {
        if (searchHistoryDao == null) {
            searchHistoryDao = DaoManager.createDao(getConnectionSource(), SearchHistory.class);
        }
        return searchHistoryDao;
    }

    /**
     * 获取信用卡还账流水表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<CreditRepayment, String> getCreditRepaymentDao() throws SQLException {
        if (creditRepaymentDao == null) {
            creditRepaymentDao = DaoManager.createDao(getConnectionSource(), CreditRepayment.class);
        }
        return creditRepaymentDao;
    }

    /**
     * 获取转账周期表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<TransferCycle, String> getTransferCycleDao() throws SQLException {
        if (transferCycleDao == null) {
            transferCycleDao = DaoManager.createDao(getConnectionSource(), TransferCycle.class);
        }
        return transferCycleDao;
    }

    /**
     * 获取共享账本表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<ShareBooks, String> getShareBooksDao() throws SQLException {
        if (shareBooksDao == null) {
            shareBooksDao = DaoManager.createDao(getConnectionSource(), ShareBooks.class);
        }
        return shareBooksDao;
    }

    public XDaoImpl<ShareBooksFriendsMark, String> getShareBooksFriendsMarksDao() throws SQLException {
        if (shareBooksFriendsMarksDao == null) {
            shareBooksFriendsMarksDao = DaoManager.createDao(getConnectionSource(), ShareBooksFriendsMark.class);
        }
        return shareBooksFriendsMarksDao;
    }

    public XDaoImpl<ShareBooksMember, String> getShareBooksMemberDao() throws SQLException {
        if (shareBooksMemberDao == null) {
            shareBooksMemberDao = DaoManager.createDao(getConnectionSource(), ShareBooksMember.class);
        }
        return shareBooksMemberDao;
    }

    /**
     * 获取心愿表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<Wish, String> getWishDao() throws SQLException {
        if (wishDao == null) {
            wishDao = DaoManager.createDao(getConnectionSource(), Wish.class);
        }
        return wishDao;
    }

    /**
     * 获取流水表与心愿表关联表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<WishCharge, String> getWishChargerDao() throws SQLException {
        if (wishChargeDao == null) {
            wishChargeDao = DaoManager.createDao(getConnectionSource(), WishCharge.class);
        }
        return wishChargeDao;
    }

    /**
     * 获取账目类别表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<UserBillType, Long> getUserBillTypeDao() throws SQLException {
        // Keyed by Long, like the Sync and SearchHistory DAOs, while the others here use String
        // ids.
        if (userBillTypeDao == null) {
            userBillTypeDao = DaoManager.createDao(getConnectionSource(), UserBillType.class);
        }
        return userBillTypeDao;
    }

    /**
     * 获取固定金融表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<FixedFinanceProduct, String> getFixedFinanceProductDao() throws SQLException {
        // The table comes from onCreate on fresh installs and from upgradeV18 on upgraded ones.
        if (fixedFinanceProductDao == null) {
            fixedFinanceProductDao = DaoManager.createDao(getConnectionSource(), FixedFinanceProduct.class);
        }
        return fixedFinanceProductDao;
    }

    /**
     * 获取回收站表
     *
     * @return
     * @throws SQLException
     */
    public XDaoImpl<RecycleBin, String> getRecycleBinDao() throws SQLException {
        if (recycleBinDao == null) {
            recycleBinDao = DaoManager.createDao(getConnectionSource(), RecycleBin.class);
        }
        return recycleBinDao;
    }

    /**
     * One migration step toward the next schema version. onUpgrade calls updateStructure on every
     * collected step before it calls updateData on any, all inside one transaction. Both receive
     * the version stored before the whole upgrade, and an SQLException from either rolls back
     * every step.
     */
    interface DbUpgrade {
        void updateStructure(SQLiteDatabase database, ConnectionSource connection, int fromVersion) throws SQLException;

        //数据结构更新完成后执行数据更新
        void updateData(DBHelper helper, int fromVersion, int toVersion) throws SQLException;
    }

    //操作类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface OPERATOR_TYPE {
    }
}
