/*
 * Merges one user's bookkeeping rows into another user's account through twelve scratch tables in
 * the same SQLite database. mergeIfNeeded asks the charge service whether the current registered
 * user has charges newer than a since mark, and if so it opens MergeNoLoginUserDataActivity.
 * mergeNoLoginUserData runs the merge itself in two transactions. First, createTmpTables copies
 * the selected charges, and the books, bill types, members, accounts, credit, repayments,
 * reminders, period configs, loans and finance products linked to them, into tmp_ tables. Then
 * writeMergedData walks those tables in a fixed order, matches each row against the target's live
 * rows, rewrites ids inside the tmp tables with updateReferences and inserts rows that found no
 * match. Success and failure both end by moving the offline sync version forward and dropping the
 * tmp tables.
 */
package com.lormevio.accounting.sync;

import a.a.ag;
import a.a.ah;
import a.a.aj;
import a.a.f.g;
import a.a.f.h;
import a.a.f.r;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.db.ormSuper.TmpTableDaoImpl;
import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.lormevio.accounting.db.ormSuper.XQueryBuilder;
import com.lormevio.accounting.events.MergeNoLoginDataEvent;
import com.lormevio.accounting.events.UserChangedEvent;
import com.lormevio.accounting.jz.ActivityManager;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MergeNoLoginUserDataActivity;
import com.lormevio.accounting.jz.StartActivity;
import com.lormevio.accounting.services.ServiceManager;
import com.lormevio.accounting.utils.AppLogger;
import com.lormevio.accounting.utils.ConnectionChecker;
import com.lormevio.accounting.utils.PreferenceUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 用户账目合并
 */
public class UserAccountMergeHelper {

    /**
     * Application context taken in the constructor; the instance methods pass it to DBHelper, the
     * services, PreferenceUtils and startActivity instead of the caller's context.
     */
    private final Context appContext;
    /**
     * Names of the twelve scratch tables; dropTmpTables lists all twelve. writeMergedData counts
     * rows with literal strings such as "select count(1) from tmp_remind" rather than these
     * constants, so renaming a table means changing that string as well.
     */
    private static final String tmpUserChargeTable = "tmp_user_charge";
    private static final String tmpUserBillTypeTable = "tmp_user_bill_type";
    private static final String tmpFundInfoTable = "tmp_fund_info";
    private static final String tmpAutoAccountTable = "tmp_auto_account";
    private static final String tmpBooksTypeTable = "tmp_books_type";
    private static final String tmpMemberTable = "tmp_member";
    private static final String tmpMemberChargeTable = "tmp_member_charge";
    private static final String tmpRemindTable = "tmp_remind";
    private static final String tmpCreditTable = "tmp_credit";
    private static final String tmpLoanTable = "tmp_loan";
    private static final String tmpCreditRepaymentTable = "tmp_credit_repayment";
    private static final String tmpFixedFinanceProductTable = "tmp_fixed_finance_product";
    /**
     * Tagged with the simple class name and used only for debug messages about rejected or failed
     * merges.
     */
    private AppLogger logger = new AppLogger(UserAccountMergeHelper.class.getSimpleName());

    /**
     * Package-private, and it keeps only the application context, so the helper does not hold on
     * to the Activity or service that created it.
     */
    UserAccountMergeHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The single-entry table list passed to the charge service's version queries, so only
     * UserCharge versions feed the merge prompt and the version marks in this class.
     */
    private static Class[] userChargeClasses() {
        return new Class[]{UserCharge.class};
    }

    /**
     * True only when the given user has the same id as JZApp's current user, is registered, and
     * the network is up. mergeIfNeeded checks it before the query and again when the answer
     * arrives, because the current user or connectivity can change in between.
     */
    private boolean isCurrentRegisteredUser(User user) {
        return JZApp.getCurrentUser().getUserId().equals(user.getUserId())
                && user.isUserRegistered()
                && ConnectionChecker.isNetworkAvailable();
    }

    /**
     * 判断是否需要合并离线账
     */
    void mergeIfNeeded(final User user) {
        // A user who fails the check gets no query and no prompt.
        if (isCurrentRegisteredUser(user)) {
            long lastRegisterOffLineSyncVer = user.getUserExtra().getOffLineSyncVer();
            final long since;
            // The no-login create date is stored as a decimal string of milliseconds and compared
            // with offLineSyncVer. Long.valueOf throws NumberFormatException if the stored text is
            // not a number.
            String createDate = PreferenceUtils.getSpString(appContext, "SP_NO_LOGIN_USER_CREATE_DATE");
            if (!TextUtils.isEmpty(createDate)) {
                long noLoginCreateDate = Long.valueOf(createDate);
                // The later of the two marks wins, so the query starts after both the no-login
                // account's creation and the last offline sync. Example: create date 5000 and sync
                // version 8000 give since = 8000.
                since = Math.max(noLoginCreateDate, lastRegisterOffLineSyncVer);
            } else {
                // With no stored create date, only the last offline sync version bounds the query.
                since = lastRegisterOffLineSyncVer;
            }
            ServiceManager.getInstance().getUserService()
                    .getCurrentUser(appContext)
                    .a(new h<User, ag<Boolean>>() {
                        @Override
                        public ag<Boolean> apply(User user) throws Exception {
                            // The user passed in here is the one the user service emits, and it
                            // shadows the outer parameter. The question asked is whether its
                            // UserCharge rows have data after since.
                            return ServiceManager.getInstance().getUserChargeService()
                                    .hasDataAfterVersion(appContext, user, since, userChargeClasses());
                        }
                    })
                    .a(new r<Boolean>() {
                        @Override
                        public boolean b_(Boolean aBoolean) throws Exception {
                            // Returns the service's answer unchanged; the accept callback below
                            // never tests the flag itself.
                            return aBoolean;
                        }
                    })
                    .e(new g<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // Rechecks the user because the answer arrives later, and shows no
                            // prompt while StartActivity is on top. The check compares exact class
                            // names, so a subclass of StartActivity does not count as
                            // StartActivity.
                            if (isCurrentRegisteredUser(user) && !ActivityManager.getTopActivity().getClass().getName().equals(StartActivity.class.getName())) {
                                Intent intent = new Intent(appContext, MergeNoLoginUserDataActivity.class);
                                // Android requires this flag when an Activity is started from a
                                // non-Activity context, such as the application context held here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(intent);
                            }
                        }
                    });
        }

    }

    /**
     * 合并旧离线账数据
     */
    boolean mergeNoLoginUserData(final User noLoginUser, final boolean bookDates, @Nullable final Date startDate, @Nullable final Date endDate) {
        // The return value only says whether the merge was started. The outcome arrives later as
        // MergeNoLoginDataEvent(true) or MergeNoLoginDataEvent(false).
        boolean result = false;
        // Despite its name, noLoginUser must be registered and must be the app's current user.
        // Otherwise the call only logs and returns false.
        if (!noLoginUser.isUserRegistered()) {
            logger.d("mergeNoLoginUserData to a no login user!");
        } else if (!noLoginUser.getUserId().equals(JZApp.getCurrentUser().getUserId())) {
            logger.d("mergeNoLoginUserData user has changed!");
        } else {
            ServiceManager.getInstance().getUserService()
                    .getCurrentUser(appContext)
                    .a(new h<User, ag<Integer>>() {
                        @Override
                        public ag<Integer> apply(User user) throws Exception {
                            // Without an explicit start, the range begins at the user's last
                            // offline sync version, read as a millisecond timestamp.
                            Date startTime = startDate;
                            if (startTime == null) {
                                startTime = new Date(noLoginUser.getUserExtra().getOffLineSyncVer());
                            }
                            // The emitted user is the source whose charges are copied into the tmp
                            // tables. noLoginUser is the account the merged rows are written to
                            // and the owner of the new version.
                            return mergeUserData(appContext, user, noLoginUser, bookDates, startTime, endDate);
                        }
                    })
                    .a(new g<Integer>() {
                        @Override
                        public void accept(Integer ret) throws Exception {
                            // On success the offline sync version is moved forward before any
                            // event is posted. MergeNoLoginDataEvent(true) comes next, and
                            // UserChangedEvent follows only when ret, the number of rows written,
                            // is above zero.
                            setToCurrentVersion(appContext, noLoginUser);
                            JZApp.getEventBus().post(new MergeNoLoginDataEvent(true));
                            if (ret > 0) {
                                JZApp.getEventBus().post(new UserChangedEvent(JZApp.getCurrentUser()));
                            }
                            // The tmp tables are dropped last, after every step that reads them
                            // has finished.
                            dropTmpTables(DBHelper.getInstance(appContext).getWritableDatabase());
                        }
                    }, new g<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The failure path mirrors success. The tmp tables are dropped, the
                            // sync version still moves forward so the next mergeIfNeeded starts
                            // after it, and MergeNoLoginDataEvent(false) is posted with the error
                            // logged.
                            dropTmpTables(DBHelper.getInstance(appContext).getWritableDatabase());
                            setToCurrentVersion(appContext, noLoginUser);
                            JZApp.getEventBus().post(new MergeNoLoginDataEvent(false));
                            logger.d("mergeNoLoginUserData failed!", throwable);
                        }
                    });
            result = true;
        }
        return result;
    }

    /**
     * Starts the version update and only logs when it reports zero or fewer updated rows. Nothing
     * retries.
     */
    private void setToCurrentVersion(Context context, final User noLoginUser) {
        updateOffLineSyncVer(context, noLoginUser).e(new g<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (integer <= 0) {
                    logger.d("setToCurrentVersion failed!");
                }
            }
        });

    }

    /**
     * Reads the user's highest UserCharge version, takes the larger of that and the clock, stores
     * the result as the user's offline sync version and returns the row count from
     * updateUserExtra. It is public and static, so callers can move the mark without a helper
     * instance.
     */
    public static ag<Integer> updateOffLineSyncVer(Context context, final User user) {
        final Context applicationContext = context.getApplicationContext();
        return ServiceManager.getInstance().getUserChargeService()
                .getMaxVersion(applicationContext, user, userChargeClasses())
                .h(new h<Long, UserExtra>() {
                    @Override
                    public UserExtra apply(Long offLineSyncTs) throws Exception {
                        // The new mark is never below the highest stored charge version. Example:
                        // clock 1000 and max version 1200 give 1200; clock 1500 and max 1200 give
                        // 1500.
                        long nowVer = System.currentTimeMillis();
                        if (nowVer < offLineSyncTs) {
                            nowVer = offLineSyncTs;
                        }
                        UserExtra extra = user.getUserExtra();
                        extra.setOffLineSyncVer(nowVer);
                        // JZApp's current user may be a different object from the argument, so its
                        // UserExtra is updated too when the ids match. Otherwise later checks
                        // against the current user would still read the old mark.
                        User currentUser = JZApp.getCurrentUser();
                        if (user.getUserId().equals(currentUser.getUserId())) {
                            currentUser.getUserExtra().setOffLineSyncVer(nowVer);
                        }
                        return extra;
                    }
                }).a(new h<UserExtra, ag<Integer>>() {
                    @Override
                    public ag<Integer> apply(UserExtra extra) throws Exception {
                        return ServiceManager.getInstance().getUserExtraService()
                                .updateUserExtra(applicationContext, extra);
                    }
                });
    }

    /**
     * Drops all twelve scratch tables. A plain DROP TABLE fails in SQLite when the table does not
     * exist, and execSqlQuietly swallows that error, so this can run before a merge, after success
     * and after failure whichever tables exist.
     */
    private static void dropTmpTables(SQLiteDatabase db) {
        String[] tmpTables = {
                tmpUserChargeTable, tmpUserBillTypeTable,
                tmpFundInfoTable, tmpAutoAccountTable,
                tmpBooksTypeTable, tmpMemberTable,
                tmpMemberChargeTable, tmpRemindTable,
                tmpCreditTable, tmpLoanTable,
                tmpCreditRepaymentTable, tmpFixedFinanceProductTable
        };

        for (String aTmpTable : tmpTables) {
            execSqlQuietly(db, "drop table " + aTmpTable);
        }
    }

    /**
     * Runs one statement and ignores any exception it throws, not only the missing-table case.
     */
    private static void execSqlQuietly(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * @param noLoginUser 没有登录时的用户
     * @return 合并后的账目数量
     */
    private ag<Integer> mergeUserData(final Context context, final User user,
                                      final User noLoginUser, final boolean bookDates,
                                      final Date startDate, final Date endDate) {
        // Three steps in order. It builds the tmp tables in one transaction, reads the highest
        // charge version of noLoginUser, then writes the merged rows in a second transaction. The
        // 0 returned by the first step is discarded; the final value is writeMergedData's row
        // count.
        return mergeInTransaction(context, user, bookDates, startDate, endDate)
                .a(new h<Integer, ag<Long>>() {
                    @Override
                    public ag<Long> apply(Integer integer) throws Exception {
                        return ServiceManager.getInstance().getUserChargeService().getUserMaxVersion(context, noLoginUser.getUserId());
                    }
                })
                .a(new h<Long, ag<Integer>>() {
                    @Override
                    public ag<Integer> apply(Long aLong) throws Exception {
                        // Merged rows get one above the target's current highest version. Example:
                        // a max of 41 gives version 42 to every row this merge creates.
                        return mergeTmpDataInTransaction(context, noLoginUser, aLong + 1);
                    }
                });
    }

    private ag<Integer> mergeInTransaction(final Context context, final User user,
                                           final boolean bookDates, final Date startDate,
                                           final Date endDate) {
        // ORMLite's callInTransaction commits when the callable returns, and rolls back and
        // rethrows when it throws. The callable's result is handed to e.a.
        return ag.a(
                new aj<Integer>() {
                    @Override
                    public void a(ah<Integer> e) throws Exception {
                        e.a(TransactionManager.callInTransaction(
                                DBHelper.getInstance(context).getConnectionSource(), new Callable<Integer>() {
                                    @Override
                                    public Integer call() throws Exception {
                                        return createTmpTables(context, user, bookDates,
                                                startDate, endDate);
                                    }
                                }));
                    }
                });
    }

    /**
     * Copies the source user's selected charges into tmp tables with CREATE TABLE ... AS SELECT,
     * and fills the other tables from the rows linked to them. Each query is built on the charge
     * query or on an earlier query, so every level of the chain narrows the next one. Always
     * returns 0.
     */
    private int createTmpTables(Context context, User user,
                                boolean bookDates, Date startDate,
                                @Nullable Date endDate) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clears leftovers from an earlier run, because CREATE TABLE fails on a table that already
        // exists.
        dropTmpTables(db);
        XQueryBuilder<UserCharge, String> chargesQuery = dbHelper.getUserChargeDao()
                .mulQueryBuilder();
        String fieldName;
        // When bookDates is true, the write-date column bounds the range; otherwise the bill-date
        // column does.
        if (bookDates) {
            fieldName = "cwritedate";
        } else {
            fieldName = "cbilldate";
        }
        // Rows with operatortype 2 are the ones this file's own comments treat as deleted. They
        // are left out here and in most later queries.
        Where<UserCharge, String> where = chargesQuery.where().eq("cuserid", user.getUserId()).ge(fieldName, startDate)
                .ne("operatortype", 2);
        // Where.and(n) joins the last n clauses with AND, so count must equal the number of
        // clauses added: 3 without an end date, 4 with one.
        int count = 3;
        if (endDate != null) {
            where.le(fieldName, endDate);
            count++;
        }
        where.and(count);
        // The tmp charge table takes its columns and rows from this query's SQL. The same query
        // object is reused below as the join source for books, member charges, accounts, period
        // configs, loans and finance products.
        db.execSQL(String.format("create table %s as %s", tmpUserChargeTable, chargesQuery.prepareStatementString()));
        //根据用户账目推算出账本可能可用的list
        XQueryBuilder<BooksType, String> booksQuery = dbHelper.getBooksTypeDao().mulQueryBuilder();
        // Only books whose cbooksid appears in a selected charge, each one once.
        booksQuery.distinct().join("cbooksid", "cbooksid", chargesQuery);
        db.execSQL(String.format("create table %s as %s", tmpBooksTypeTable, booksQuery.prepareStatementString()));


        XQueryBuilder<UserBillType, Long> billTypeQuery = dbHelper.getUserBillTypeDao().mulQueryBuilder();
        List<Pair<String, String>> joinPairList = new ArrayList<>(3);
        joinPairList.add(new Pair<>("cuserid", "cuserid"));
        joinPairList.add(new Pair<>("cbooksid", "cbooksid"));
        // A bill type must match a copied book on both cuserid and cbooksid, so only that user's
        // bill types in those books are copied.
        billTypeQuery.join(joinPairList,
                booksQuery, XQueryBuilder.JoinType.INNER, XQueryBuilder.JoinWhereOperation.AND)
                .distinct();
        db.execSQL(String.format("create table %s as %s", tmpUserBillTypeTable, billTypeQuery.prepareStatementString()));


        XQueryBuilder<MemberCharge, String> memberChargeQuery = dbHelper.getMemberChargeDao().mulQueryBuilder();
        // Member charges joined to the selected charges with no column names given, leaving out
        // deleted ones.
        memberChargeQuery.join(chargesQuery).where().ne("operatortype", 2);
        db.execSQL(String.format("create table %s as %s", tmpMemberChargeTable, memberChargeQuery.prepareStatementString()));


        XQueryBuilder<Member, String> memberQuery = dbHelper.getMemberDao().mulQueryBuilder();
        // Members reachable through the member charge query above, each one once.
        memberQuery.distinct().join(memberChargeQuery);
        db.execSQL(String.format("create table %s as %s", tmpMemberTable, memberQuery.prepareStatementString()));


        XQueryBuilder<FundAccount, String> accountQuery = dbHelper.getFundAccountDao().mulQueryBuilder();
        // Fund accounts joined to the selected charges. The credit, repayment and reminder queries
        // below chain off this one in turn.
        accountQuery.distinct().join(chargesQuery);
        db.execSQL(String.format("create table %s as %s", tmpFundInfoTable, accountQuery.prepareStatementString()));


        XQueryBuilder<CreditExtra, String> creditQuery = dbHelper.getCreditDao().mulQueryBuilder();
        // Credit rows joined to the account query. Repayments and reminders below join to this
        // credit query, so each level depends on the one before.
        creditQuery.distinct().join(accountQuery);
        db.execSQL(String.format("create table %s as %s", tmpCreditTable, creditQuery.prepareStatementString()));


        XQueryBuilder<CreditRepayment, String> creditRepaymentQuery = dbHelper.getCreditRepaymentDao().mulQueryBuilder();
        creditRepaymentQuery.distinct().join(creditQuery);
        db.execSQL(String.format("create table %s as %s", tmpCreditRepaymentTable, creditRepaymentQuery.prepareStatementString()));


        XQueryBuilder<Remind, String> remindQuery = dbHelper.getRemindDao().mulQueryBuilder();
        remindQuery.distinct().join(creditQuery);
        db.execSQL(String.format("create table %s as %s", tmpRemindTable, remindQuery.prepareStatementString()));

        //忽略已删除
        XQueryBuilder<AutoConfig, String> autoAccountQuery = dbHelper.getAutoConfigDao()
                .mulQueryBuilder();
        // Period configs whose iconfigid equals a selected charge's cid, leaving out deleted ones.
        autoAccountQuery.distinct().join("iconfigid", "cid", chargesQuery).where().ne("operatortype", 2);
        db.execSQL(String.format("create table %s as %s", tmpAutoAccountTable, autoAccountQuery.prepareStatementString()));


        XQueryBuilder<LoanOwed, String> loanQuery = dbHelper.getLoanOwedDao()
                .mulQueryBuilder();
        // Loans whose loanid equals a selected charge's cid, leaving out deleted ones.
        loanQuery.distinct().join("loanid", "cid", chargesQuery).where().ne("operatortype", 2);
        db.execSQL(String.format("create table %s as %s", tmpLoanTable, loanQuery.prepareStatementString()));


        // Loan reminders are appended to tmp_remind, which already holds the credit reminders. The
        // DAO insert needs that table to exist, so this step must come after the CREATE above.
        List<Remind> loanReminds = dbHelper.getRemindDao()
                .mulQueryBuilder()
                .distinct()
                .join(loanQuery)
                .query();
        if (loanReminds.size() > 0) {

            getTmpTableDao(Remind.class, tmpRemindTable).create(loanReminds);
        }

        XQueryBuilder<FixedFinanceProduct, String> fixedFinanceProductQuery = dbHelper.getFixedFinanceProductDao()
                .mulQueryBuilder();

        List<Pair<String, String>> joinPairs = new ArrayList<>();
        // Charges of a finance product start their cid with the product id, so the join compares
        // the product id with the first 36 characters of cid. Example: a 40-character cid is
        // matched on its first 36 characters only.
        joinPairs.add(Pair.create("bk_fixed_finance_product.cproductid", "substr(bk_user_charge.cid, 1, 36)"));
        fixedFinanceProductQuery.distinct().customJoin(joinPairs, chargesQuery, XQueryBuilder.JoinType.INNER, XQueryBuilder.JoinWhereOperation.AND);
        db.execSQL(String.format("create table %s as %s", tmpFixedFinanceProductTable, fixedFinanceProductQuery.prepareStatementString()));

        // Same append as for loans: reminders of the copied products go into the existing
        // tmp_remind.
        List<Remind> fixedFinanceReminds = dbHelper.getRemindDao()
                .mulQueryBuilder()
                .distinct()
                .join(fixedFinanceProductQuery)
                .query();
        if (fixedFinanceReminds.size() > 0) {
            getTmpTableDao(Remind.class, tmpRemindTable)
                    .create(fixedFinanceReminds);
        }

        // The caller ignores this value.
        return 0;
    }

    /**
     * A second, separate transaction. The first has already committed the tmp tables, so a failure
     * here rolls back only the writes of writeMergedData, and the tables stay until the error
     * callback drops them.
     */
    private ag<Integer> mergeTmpDataInTransaction(final Context context,
                                                  final User noLoginUser, final long version) {
        return ag.a(
                new aj<Integer>() {
                    @Override
                    public void a(ah<Integer> e) throws Exception {
                        e.a(TransactionManager.callInTransaction(
                                DBHelper.getInstance(context).getConnectionSource(), new Callable<Integer>() {
                                    @Override
                                    public Integer call() throws Exception {
                                        return writeMergedData(context, noLoginUser, version);
                                    }
                                }));
                    }
                });
    }

    /**
     * Walks the tmp tables in a fixed order: reminders, members, books, bill types, accounts,
     * credit, repayments, products, loans, period configs, charges, member charges. Each step may
     * call updateReferences, which rewrites ids in tmp tables handled later, so later matching
     * sees target ids. Example: books come before bill types because a bill type is matched by its
     * cbooksid, which by then holds the target's book id. Returns the number of rows created.
     */
    private int writeMergedData(Context context, final User noLoginUser, final long version) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        int affectCount = 0;
        final XDaoImpl<Remind, String> tmpRemindDao = getTmpTableDao(Remind.class, tmpRemindTable);
        // The count is taken once, then each row is read with LIMIT 1 OFFSET i. The same pattern
        // repeats for every tmp table below.
        long tmpRemindCount = tmpRemindDao.queryRawValue("select count(1) from tmp_remind");
        if (tmpRemindCount > 0) {
            XDaoImpl<Remind, String> reminderDao = dbHelper.getRemindDao();
            XQueryBuilder<Remind, String> remindQuery = reminderDao.mulQueryBuilder();
            Remind tmpRemind;
            Remind mainRemind;
            String newRemindId;
            for (long i = 0; i < tmpRemindCount; i++) {
                tmpRemind = tmpRemindDao.mulQueryBuilder().limit(1L).offset(i).queryForFirst();
                // A reminder counts as the same when the target user has a non-deleted one with
                // equal type and name; and(4) joins those four clauses.
                remindQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("itype", tmpRemind.getType()).eq("cremindname", tmpRemind.getName()).ne("operatortype", 2).and(4);
                mainRemind = remindQuery.queryForFirst();
                // An unmatched row gets a fresh UUID; a matched row takes over the existing id, so
                // its dependents merge into the existing reminder.
                if (mainRemind == null) {
                    newRemindId = UUID.randomUUID().toString();
                } else {
                    newRemindId = mainRemind.getRemindId();
                }
                // Runs in both cases, so the credit, loan and product rows in the tmp tables point
                // at the id the target will use.
                updateReferences("bk_user_remind", tmpRemind.getRemindId(), newRemindId);
                // A matched reminder is not inserted; only its references move.
                if (mainRemind == null) {
                    //创建即可，记录已经更新了
                    tmpRemind.setRemindId(newRemindId);
                    tmpRemind.setUser(noLoginUser);
                    tmpRemind.setVersion(version);
                    // The count ORMLite's create returns for the insert is added to affectCount,
                    // as for every inserted entity below.
                    affectCount += reminderDao.create(tmpRemind);
                }
            }
        }

        //成员合并
        final XDaoImpl<Member, String> tmpMemberDao = getTmpTableDao(Member.class, tmpMemberTable);
        long tmpMemberCount = tmpMemberDao.queryRawValue("select count(1) from tmp_member");
        if (tmpMemberCount > 0) {
            XDaoImpl<Member, String> memberDao = dbHelper.getMemberDao();
            XQueryBuilder<Member, String> memberQuery = memberDao.mulQueryBuilder();
            Member tmpMember;
            Member mainMember;
            String newMemberId;
            for (long i = 0; i < tmpMemberCount; i++) {
                tmpMember = tmpMemberDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Members match on user and name only, leaving out deleted ones.
                memberQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("cname", tmpMember.getName())
                        .ne("operatortype", 2)
                        .and(3);
                mainMember = memberQuery.queryForFirst();
                if (mainMember == null) {
                    newMemberId = UUID.randomUUID().toString();
                } else {
                    newMemberId = mainMember.getMemberId();
                }
                // Rewrites the member id in tmp_member, tmp_member_charge and the member id
                // strings of tmp_auto_account.
                updateReferences("bk_member", tmpMember.getMemberId(), newMemberId);
                if (mainMember == null) {
                    //创建即可，记录已经更新了
                    tmpMember.setMemberId(newMemberId);
                    tmpMember.setUser(noLoginUser);
                    tmpMember.setVersion(version);
                    affectCount += memberDao.create(tmpMember);
                }
            }
        }

        //账本合并
        final XDaoImpl<BooksType, String> tmpBooksTypeDao = getTmpTableDao(BooksType.class, tmpBooksTypeTable);
        long tmpBooksTypeCount = tmpBooksTypeDao.queryRawValue("select count(1) from tmp_books_type");
        if (tmpBooksTypeCount > 0) {
            XDaoImpl<BooksType, String> booksDao = dbHelper.getBooksTypeDao();
            XQueryBuilder<BooksType, String> booksQuery = booksDao.mulQueryBuilder();
            BooksType tmpBooksType;
            BooksType mainBooksType;
            String newBooksId;
            for (long i = 0; i < tmpBooksTypeCount; i++) {
                tmpBooksType = tmpBooksTypeDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Books match on user and book name only, leaving out deleted ones.
                booksQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("cbooksname", tmpBooksType.getName())
                        .ne("operatortype", 2)
                        .and(3);
                mainBooksType = booksQuery.queryForFirst();
                if (mainBooksType == null) {
                    newBooksId = UUID.randomUUID().toString();
                } else {
                    newBooksId = mainBooksType.getBooksId();
                }
                // Moves the book id in the tmp books, charge, period config and bill type tables,
                // so the bill type step below matches within the target's book.
                updateReferences("bk_books_type", tmpBooksType.getBooksId(), newBooksId);
                if (mainBooksType == null) {
                    //创建即可，记录已经更新了
                    tmpBooksType.setUser(noLoginUser);
                    tmpBooksType.setVersion(version);
                    tmpBooksType.setBooksId(newBooksId);
                    affectCount += booksDao.create(tmpBooksType);
                }

            }
        }

        //账目分类合并
        final XDaoImpl<UserBillType, Long> tmpUserBillTypeDao = getTmpTableDao(UserBillType.class, tmpUserBillTypeTable);
        long tmpUserBillTypeCount = tmpUserBillTypeDao.queryRawValue("select count(1) from tmp_user_bill_type");
        if (tmpUserBillTypeCount > 0) {
            // The target user's current highest iorder is read once, before the loop, and every
            // new bill type gets that same order.
            int maxOrder = (int) dbHelper.getUserBillTypeDao()
                    .queryRawValue("select max(iorder) from bk_user_bill_type ub where cuserid = ?",
                            noLoginUser.getUserId());
            // The next primary key is worked out by hand from the highest cid across all users'
            // rows. Example: a max cid of 57 gives 58, 59 and so on; an empty table falls back to
            // ifnull's 1, so the first new row gets 2.
            long tableId = Long.valueOf(dbHelper.getUserBillTypeDao()
                    .queryRaw("select ifnull(max(cid), 1) from bk_user_bill_type")
                    .getFirstResult()[0]);
            XDaoImpl<UserBillType, Long> billsDao = dbHelper.getUserBillTypeDao();
            XQueryBuilder<UserBillType, Long> billsQuery = billsDao.mulQueryBuilder();
            UserBillType tmpBillType;
            UserBillType mainBillType;
            String newBillId;
            for (long i = 0; i < tmpUserBillTypeCount; i++) {
                tmpBillType = tmpUserBillTypeDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Matched within the book. cbooksid here was already rewritten by the books step,
                // so it holds the target's book id.
                billsQuery.where().eq("cbooksid", tmpBillType.getBooksId())
                        .eq("cuserid", noLoginUser.getUserId())
                        .eq("cname", tmpBillType.getName())
                        .ne("operatortype", 2)
                        .and(4);
                mainBillType = billsQuery.queryForFirst();
                if (mainBillType == null) {
                    newBillId = UUID.randomUUID().toString();
                } else {
                    newBillId = mainBillType.getBillId();
                }
                updateReferences("bk_user_bill_type", tmpBillType.getBillId(), newBillId);
                if (mainBillType == null) {
                    //创建即可，记录已经更新了
                    tmpBillType._setId(++tableId);
                    tmpBillType.setBillId(newBillId);
                    tmpBillType.setUser(noLoginUser);
                    tmpBillType.setVersion(version);
                    tmpBillType.setOrder(maxOrder);
                    // New bill types are written with operation type 1.
                    tmpBillType.setOperationType(1);
                    affectCount += billsDao.create(tmpBillType);
                }
            }
        }

        //账户信息合并
        final XDaoImpl<FundAccount, String> fundAccountTmpDao = getTmpTableDao(FundAccount.class, tmpFundInfoTable);
        long tmpFundInfoCount = fundAccountTmpDao.queryRawValue("select count(1) from tmp_fund_info");
        if (tmpFundInfoCount > 0) {
            XDaoImpl<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
            XQueryBuilder<FundAccount, String> fundAccountQuery = fundAccountDao.mulQueryBuilder();
            FundAccount tmpAccount;
            FundAccount mainAccount;
            String newAccountId;
            for (long i = 0; i < tmpFundInfoCount; i++) {
                tmpAccount = fundAccountTmpDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Accounts match on user, parent and account name, leaving out deleted ones.
                fundAccountQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("cparent", tmpAccount.getParent())
                        .eq("cacctname", tmpAccount.getAccountName())
                        .ne("operatortype", 2)
                        .and(4);
                mainAccount = fundAccountQuery.queryForFirst();
                if (mainAccount == null) {
                    newAccountId = UUID.randomUUID().toString();
                } else {
                    newAccountId = mainAccount.getFundId();
                }
                updateReferences("bk_fund_info", tmpAccount.getFundId(), newAccountId);
                // On a match, the tmp account is not copied, and its tmp credit and repayment rows
                // are removed so they do not go in next to the existing account's rows. Those rows
                // already carry newAccountId, which updateReferences wrote.
                if (mainAccount == null) {
                    //创建即可，记录已经更新了
                    tmpAccount.setFundId(newAccountId);
                    tmpAccount.setUser(noLoginUser);
                    tmpAccount.setVersion(version);
                    affectCount += fundAccountDao.create(tmpAccount);
                } else {
                    //删除额外信息表中未处理掉的
                    this.<XDaoImpl<CreditExtra, String>>getTmpTableDao(CreditExtra.class, tmpCreditTable).deleteById(
                            newAccountId);
                    DeleteBuilder<CreditRepayment, String> deleteBuilder = this.<XDaoImpl<CreditRepayment, String>>getTmpTableDao(
                            CreditRepayment.class, tmpCreditRepaymentTable).deleteBuilder();
                    deleteBuilder.where().eq("ccardid", newAccountId);
                    deleteBuilder.delete();
                }
            }
        }

        //信用卡账户信息合并
        final XDaoImpl<CreditExtra, String> tmpCreditDao = getTmpTableDao(CreditExtra.class, tmpCreditTable);
        // Credit rows take no id rewrite of their own. The accounts step already set both cfundid
        // and ccardid of each tmp credit row to the account id.
        long tmpCreditCount = tmpCreditDao.queryRawValue("select count(1) from tmp_credit");
        if (tmpCreditCount > 0) {
            XDaoImpl<CreditExtra, String> creditDao = dbHelper.getCreditDao();
            XQueryBuilder<CreditExtra, String> creditQuery = creditDao.mulQueryBuilder();
            CreditExtra tmpCredit;
            CreditExtra mainCredit;
            for (long i = 0; i < tmpCreditCount; i++) {
                tmpCredit = tmpCreditDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Matched by the account it belongs to. After the accounts step, the fund id read
                // here is the target's account id.
                creditQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("cfundid", tmpCredit.getFundAccount().getFundId())
                        .ne("operatortype", 2)
                        .and(3);
                mainCredit = creditQuery.queryForFirst();
                if (mainCredit == null) {
                    //创建即可，记录已经更新了
                    tmpCredit.setUser(noLoginUser);
                    tmpCredit.setVersion(version);
                    // Inserted credit rows get operation type 0, unlike the 1 used for bill types.
                    tmpCredit.setOperationType(0);
                    affectCount += creditDao.create(tmpCredit);
                }
            }
        }

        //信用卡账目合并
        final XDaoImpl<CreditRepayment, String> tmpCreditRepaymentDao = getTmpTableDao(CreditRepayment.class, tmpCreditRepaymentTable);
        long tmpCreditRepaymentCount = tmpCreditRepaymentDao.queryRawValue("select count(1) from tmp_credit_repayment");
        if (tmpCreditRepaymentCount > 0) {
            XDaoImpl<CreditRepayment, String> creditRepaymentDao = dbHelper.getCreditRepaymentDao();
            XQueryBuilder<CreditRepayment, String> creditRepaymentQuery = creditRepaymentDao.mulQueryBuilder();
            CreditRepayment tmpCreditRepayment;
            CreditRepayment mainCreditRepayment;
            String newCreditRepaymentId;
            for (long i = 0; i < tmpCreditRepaymentCount; i++) {
                tmpCreditRepayment = tmpCreditRepaymentDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Repayments match on card, instalment count, amount and apply date, not on user
                // id, leaving out deleted ones. The card id was rewritten by the accounts step.
                creditRepaymentQuery.where().eq("ccardid", tmpCreditRepayment.getCreditExtra().getCreditId())
                        .eq("iinstalmentcount", tmpCreditRepayment.getInstalmentCount())
                        .eq("repaymentmoney", tmpCreditRepayment.getRepaymentMoney())
                        .eq("capplydate", tmpCreditRepayment.getApplyDate())
                        .ne("operatortype", 2)
                        .and(5);
                mainCreditRepayment = creditRepaymentQuery.queryForFirst();
                if (mainCreditRepayment == null) {
                    newCreditRepaymentId = UUID.randomUUID().toString();
                } else {
                    newCreditRepaymentId = mainCreditRepayment.getRepaymentId();
                }
                // Charges of type 3 whose cid is the old repayment id move to the new one.
                updateReferences("bk_credit_repayment", tmpCreditRepayment.getRepaymentId(), newCreditRepaymentId);
                if (mainCreditRepayment == null) {
                    //创建即可，记录已经更新了
                    tmpCreditRepayment.setRepaymentId(newCreditRepaymentId);
                    tmpCreditRepayment.setUser(noLoginUser);
                    tmpCreditRepayment.setVersion(version);
                    affectCount += creditRepaymentDao.create(tmpCreditRepayment);
                }

            }
        }

        //投资合并
        final XDaoImpl<FixedFinanceProduct, String> tmpFixedFinanceProductDao = getTmpTableDao(FixedFinanceProduct.class, tmpFixedFinanceProductTable);
        long tmpFixedFinanceProductCount = tmpFixedFinanceProductDao.queryRawValue("select count(1) from tmp_fixed_finance_product");
        if (tmpFixedFinanceProductCount > 0) {
            XDaoImpl<FixedFinanceProduct, String> fixedFinanceProductDao = dbHelper.getFixedFinanceProductDao();
            XQueryBuilder<FixedFinanceProduct, String> fixedFinanceProductQuery = fixedFinanceProductDao.mulQueryBuilder();
            FixedFinanceProduct tmpFixedFinanceProduct;
            FixedFinanceProduct mainFixedFinanceProduct;
            String newProductId;
            for (long i = 0; i < tmpFixedFinanceProductCount; i++) {
                tmpFixedFinanceProduct = tmpFixedFinanceProductDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Products match on user, name, amount, start date, rate and rate type, leaving
                // out deleted ones: seven clauses in all.
                fixedFinanceProductQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("cproductname", tmpFixedFinanceProduct.getName())
                        .eq("imoney", tmpFixedFinanceProduct.getMoney())
                        .eq("cstartdate", tmpFixedFinanceProduct.getStartDate())
                        .eq("irate", tmpFixedFinanceProduct.getRate())
                        .eq("iratetype", tmpFixedFinanceProduct.getRateType())
                        .ne("operatortype", 2)
                        .and(7);
                mainFixedFinanceProduct = fixedFinanceProductQuery.queryForFirst();
                if (mainFixedFinanceProduct == null) {
                    newProductId = UUID.randomUUID().toString();
                } else {
                    newProductId = mainFixedFinanceProduct.getProductId();
                }
                // Moves cproductid in tmp products and rewrites the id prefix in cid and ichargeid
                // of the type 7 tmp charges.
                updateReferences("bk_fixed_finance_product", tmpFixedFinanceProduct.getProductId(), newProductId);
                if (mainFixedFinanceProduct == null) {
                    //创建即可，记录已经更新了
                    tmpFixedFinanceProduct.setProductId(newProductId);
                    tmpFixedFinanceProduct.setUser(noLoginUser);
                    tmpFixedFinanceProduct.setVersion(version);
                    affectCount += fixedFinanceProductDao.create(tmpFixedFinanceProduct);
                }
            }

            //重置投资账户是否可见
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            // Sets idisplay to 1 on every hidden fund account used as cthisfundid by a non-deleted
            // product, writing the timestamp, the merge version and operatortype 1. The statement
            // has no user filter, so it covers all rows in the table.
            dbHelper.getFundAccountDao().executeRaw("UPDATE bk_fund_info SET idisplay = 1, cwritedate=?, iversion=?, operatortype=? " +
                            "WHERE cfundid IN (" +
                            "SELECT ffp.cthisfundid FROM bk_fixed_finance_product ffp " +
                            "INNER JOIN bk_fund_info fi " +
                            "ON ffp.cthisfundid = fi.cfundid " +
                            "WHERE ffp.operatortype != 2 AND fi.idisplay = 0" +
                            ");",
                    now, String.valueOf(version), "1");
        }

        //贷款合并
        final XDaoImpl<LoanOwed, String> tmpLoanDao = getTmpTableDao(LoanOwed.class, tmpLoanTable);
        long tmpLoanCount = tmpLoanDao.queryRawValue("select count(1) from tmp_loan");
        if (tmpLoanCount > 0) {
            XDaoImpl<LoanOwed, String> loanOwedDao = dbHelper.getLoanOwedDao();
            XQueryBuilder<LoanOwed, String> loanQuery = loanOwedDao.mulQueryBuilder();
            LoanOwed tmpLoan;
            LoanOwed mainLoan;
            String loanId;
            for (long i = 0; i < tmpLoanCount; i++) {
                tmpLoan = tmpLoanDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Loans match on user, type and lender or borrower, leaving out deleted ones.
                loanQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("itype", tmpLoan.getType())
                        .eq("lender", tmpLoan.getLenderOrBorrower())
                        .ne("operatortype", 2)
                        .and(4);
                mainLoan = loanQuery.queryForFirst();
                if (mainLoan == null) {
                    loanId = UUID.randomUUID().toString();
                } else {
                    loanId = mainLoan.getLoanId();
                }
                // Moves loanid in the tmp loans and the cid of type 2 tmp charges.
                updateReferences("bk_loan", tmpLoan.getLoanId(), loanId);
                if (mainLoan == null) {
                    //创建即可，记录已经更新了
                    tmpLoan.setLoanId(loanId);
                    tmpLoan.setUser(noLoginUser);
                    tmpLoan.setVersion(version);
                    affectCount += loanOwedDao.create(tmpLoan);
                }
            }

            //重置贷款账户是否可见
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            // Same unhiding for the cthefundid accounts of loans with iend = 0 that are not
            // deleted, again without a user filter.
            dbHelper.getFundAccountDao().executeRaw("UPDATE bk_fund_info SET idisplay = 1, cwritedate=?, iversion=?, operatortype=? " +
                            "WHERE cfundid IN (" +
                            "SELECT lo.cthefundid FROM bk_loan lo " +
                            "INNER JOIN bk_fund_info fi " +
                            "ON lo.cthefundid = fi.cfundid " +
                            "WHERE lo.iend = 0 AND lo.operatortype != 2 AND fi.idisplay = 0" +
                            ");",
                    now, String.valueOf(version), "1");
        }

        //周期为记账合并
        final XDaoImpl<AutoConfig, String> tmpAutoAccountDao = getTmpTableDao(AutoConfig.class, tmpAutoAccountTable);
        long tmpAutoAccountCount = tmpAutoAccountDao.queryRawValue("select count(1) from tmp_auto_account");
        if (tmpAutoAccountCount > 0) {
            XDaoImpl<AutoConfig, String> autoAccountDao = dbHelper.getAutoConfigDao();
            XQueryBuilder<AutoConfig, String> autoAccountQuery = autoAccountDao.mulQueryBuilder();
            AutoConfig tmpAccount;
            AutoConfig mainAccount;
            String newAutoAccountId;
            for (long i = 0; i < tmpAutoAccountCount; i++) {
                tmpAccount = tmpAutoAccountDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Period configs match on user, book, bill type, amount and cycle. The book and
                // bill ids were already rewritten by earlier steps.
                autoAccountQuery.where().eq("cuserid", noLoginUser.getUserId())
                        .eq("cbooksid", tmpAccount.getBooksId())
                        .eq("ibillid", tmpAccount.getbillId())
                        .eq("imoney", tmpAccount.getMoney())
                        .eq("itype", tmpAccount.getCycle())
                        .ne("operatortype", 2)
                        .and(6);
                mainAccount = autoAccountQuery.queryForFirst();
                if (mainAccount == null) {
                    newAutoAccountId = UUID.randomUUID().toString();
                } else {
                    newAutoAccountId = mainAccount.getConfigId();
                }
                updateReferences("bk_charge_period_config", tmpAccount.getConfigId(), newAutoAccountId);
                if (mainAccount == null) {
                    //直接创建即可，记录已经更新了
                    tmpAccount.setConfigId(newAutoAccountId);
                    tmpAccount.setVersion(version);
                    tmpAccount.setUser(noLoginUser);
                    //可能定时任务已经过期了
                    if (tmpAccount.getDate().getTime() <= new Date().getTime()) {
                        Calendar calendar = Calendar.getInstance();
                        PreferenceUtils.clearTime(calendar);
                        //设置为明日
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        tmpAccount.setDate(calendar.getTime());
                    }
                    affectCount += autoAccountDao.create(tmpAccount);
                }
            }
        }

        final XDaoImpl<UserCharge, String> tmpUserChargeDao = getTmpTableDao(UserCharge.class, tmpUserChargeTable);
        long tmpUserChargeCount = tmpUserChargeDao.queryRawValue("select count(1) from tmp_user_charge");
        if (tmpUserChargeCount > 0) {

            XDaoImpl<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
            XQueryBuilder<UserCharge, String> userChargeQuery = userChargeDao.mulQueryBuilder();
            UserCharge tmpUserCharge;
            UserCharge mainUserCharge;
            String newChargeId;
            // Maps the part of a charge id before '_' to its new base id, so charges sharing that
            // prefix get the same new base.
            HashMap<String, String> tmpNewChargeIds = new HashMap<>();
            // Charges whose bill id is in this set take the prefix-and-suffix id handling below;
            // all others take a plain id.
            Set<String> billIdsSet = UserBillType.pairBillTypePartMap().keySet();
            String chargeIdPart;
            for (long i = 0; i < tmpUserChargeCount; i++) {
                // Unlike the other tmp reads, this one is ordered by ibillid, so the LIMIT/OFFSET
                // walk follows that order.
                tmpUserCharge = tmpUserChargeDao
                        .mulQueryBuilder()
                        .orderBy("ibillid", true)
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                // Charges of type 1 with a cid are matched by date, type, cid and user. That cid
                // was rewritten by the period config step.
                if (tmpUserCharge.getType() == 1 && !TextUtils.isEmpty(tmpUserCharge.getTypeId())) {
                    userChargeQuery.where().eq("cbilldate", tmpUserCharge.getDate())
                            .eq("ichargetype", 1).eq("cid", tmpUserCharge.getTypeId())
                            .eq("cuserid", noLoginUser.getUserId()).ne("operatortype", 2).and(5);
                    mainUserCharge = userChargeQuery.queryForFirst();
                } else {
                    Where<UserCharge, String> where = userChargeQuery.where();
                    where.eq("cuserid", noLoginUser.getUserId())
                            .eq("cbilldate", tmpUserCharge.getDate())
                            .eq("imoney", tmpUserCharge.getMoney())
                            .eq("ichargetype", tmpUserCharge.getType());

                    // Four fixed clauses plus one for each optional field that is not null.
                    // Example: fund and books set, with bill and cid null, gives and(6).
                    int count = 4;
                    if (tmpUserCharge.getFundAccount() != null) {
                        where.eq("ifunsid", tmpUserCharge.getFundAccount());
                        count++;
                    }

                    if (tmpUserCharge.getBillId() != null) {
                        where.eq("ibillid", tmpUserCharge.getBillId());
                        count++;
                    }
                    if (tmpUserCharge.getTypeId() != null) {
                        where.eq("cid", tmpUserCharge.getTypeId());
                        count++;
                    }
                    if (tmpUserCharge.getBooksId() != null) {
                        where.eq("cbooksid", tmpUserCharge.getBooksId());
                        count++;
                    }
                    where.and(count);
                    mainUserCharge = userChargeQuery.queryForFirst();
                }
                // A charge with bill id "19" keeps its own id and skips the reference rewrite.
                if ("19".equals(tmpUserCharge.getBillId())) {
                    newChargeId = tmpUserCharge.getChargeId();
                } else {
                    //带'_'后缀的账目id按前缀部分归并
                    int pos = tmpUserCharge.getChargeId().indexOf('_');
                    if (pos != -1) {
                        chargeIdPart = tmpUserCharge.getChargeId().substring(0, pos);
                    }else{
                        chargeIdPart = tmpUserCharge.getChargeId();
                    }
                    // Trace for tmp id A_2 with prefix A. If A was already seen, the stored base
                    // plus _2 is used. Otherwise, for a bill id in the set, no match gives a new
                    // UUID U, stores U under A and yields U_2, while a match with id M_1 yields
                    // M_2. Bill ids outside the set take a new UUID or the match's full id, with
                    // no suffix.
                    if (tmpNewChargeIds.containsKey(chargeIdPart)) {
                        newChargeId = tmpNewChargeIds.get(chargeIdPart);
                        if(pos!=-1) {
                            newChargeId = newChargeId + tmpUserCharge.getChargeId().substring(pos);
                        }
                    } else {
                        if (billIdsSet.contains(tmpUserCharge.getBillId())) {
                            if (mainUserCharge == null) {
                                newChargeId = UUID.randomUUID().toString();
                                // Only newly generated bases are stored; a base taken from a
                                // matched charge is not added to the map.
                                tmpNewChargeIds.put(chargeIdPart, newChargeId);
                            } else {
                                int mainPos = mainUserCharge.getChargeId().indexOf('_');
                                if (mainPos != -1) {
                                    newChargeId = mainUserCharge.getChargeId().substring(0, mainPos);
                                } else {
                                    newChargeId = mainUserCharge.getChargeId();
                                }
                            }
                            if (pos != -1) {
                                newChargeId = newChargeId + tmpUserCharge.getChargeId().substring(pos);
                            }
                        } else {
                            if (mainUserCharge == null) {
                                newChargeId = UUID.randomUUID().toString();
                            } else {
                                newChargeId = mainUserCharge.getChargeId();
                            }
                        }
                    }
                    // Rewrites ichargeid in the tmp charge and tmp member charge tables.
                    updateReferences("bk_user_charge", tmpUserCharge.getChargeId(), newChargeId);
                }
                // A matched charge is not inserted; only its references move.
                if (mainUserCharge == null) {
                    //创建即可，记录已经更新了
                    tmpUserCharge.setUser(noLoginUser);
                    tmpUserCharge.setVersion(version);
                    tmpUserCharge.setChargeId(newChargeId);
                    affectCount += userChargeDao.create(tmpUserCharge);
                }
            }
        }

        final XDaoImpl<MemberCharge, String> tmpMemberChargeDao = getTmpTableDao(MemberCharge.class, tmpMemberChargeTable);
        long tmpMemberChargeCount = tmpMemberChargeDao.queryRawValue("select count(1) from tmp_member_charge");
        // Member charges are not matched. They keep their own ids, and each is inserted only if no
        // row with that id exists yet.
        if (tmpMemberChargeCount > 0) {
            XDaoImpl<MemberCharge, String> memberChargeDao = dbHelper.getMemberChargeDao();
            //成员帐号id用原来的
            MemberCharge memberCharge;
            for (long i = 0; i < tmpMemberChargeCount; i++) {
                memberCharge = tmpMemberChargeDao
                        .mulQueryBuilder()
                        .limit(1L)
                        .offset(i)
                        .queryForFirst();
                memberCharge.setId(memberCharge.getId());
                memberCharge.setVersion(version);
                //创建即可，记录已经更新了
                memberChargeDao.createIfNotExists(memberCharge);
                // Counted for every tmp row, whether or not createIfNotExists inserted it.
                affectCount++;
            }
        }
        return affectCount;
    }

    /**
     * Rewrites oldId to newId in every tmp-table column that refers to the named table; only tmp
     * tables change here. A table name with no branch below does nothing.
     */
    private void updateReferences(String tableName, String oldId, String newId) throws SQLException {
        if ("bk_user_remind".equals(tableName)) {
            // Reminder ids are referenced from the tmp reminder, credit, loan and product tables.
            UpdateBuilder<Remind, ?> remindUpdate = getTmpTableDao(Remind.class, tmpRemindTable).updateBuilder();
            remindUpdate.updateColumnValue("cremindid", newId);
            remindUpdate.where().eq("cremindid", oldId);
            remindUpdate.update();
            UpdateBuilder<CreditExtra, ?> creditUpdate = getTmpTableDao(CreditExtra.class, tmpCreditTable).updateBuilder();
            creditUpdate.updateColumnValue("cremindid", newId);
            creditUpdate.where().eq("cremindid", oldId);
            creditUpdate.update();
            UpdateBuilder<LoanOwed, ?> loanUpdate = getTmpTableDao(LoanOwed.class, tmpLoanTable).updateBuilder();
            loanUpdate.updateColumnValue("cremindid", newId);
            loanUpdate.where().eq("cremindid", oldId);
            loanUpdate.update();
            UpdateBuilder<FixedFinanceProduct, ?> productUpdate = getTmpTableDao(FixedFinanceProduct.class, tmpFixedFinanceProductTable).updateBuilder();
            productUpdate.updateColumnValue("cremindid", newId);
            productUpdate.where().eq("cremindid", oldId);
            productUpdate.update();
        } else if ("bk_member".equals(tableName)) {
            UpdateBuilder<Member, ?> memberUpdate = getTmpTableDao(Member.class, tmpMemberTable).updateBuilder();
            memberUpdate.updateColumnValue("cmemberid", newId);
            memberUpdate.where().eq("cmemberid", oldId);
            memberUpdate.update();
            UpdateBuilder<MemberCharge, ?> memberChargeUpdate = getTmpTableDao(MemberCharge.class, tmpMemberChargeTable).updateBuilder();
            memberChargeUpdate.updateColumnValue("cmemberid", newId);
            memberChargeUpdate.where().eq("cmemberid", oldId);
            memberChargeUpdate.update();
            XDaoImpl<AutoConfig, String> autoConfigDao = getTmpTableDao(
                    AutoConfig.class, tmpAutoAccountTable);
            XQueryBuilder<AutoConfig, String> queryBuilder = autoConfigDao.mulQueryBuilder();
            // cmemberids holds member ids inside one string, so rows are found with LIKE, and the
            // rewrite replaces every occurrence of oldId in that string.
            queryBuilder.where().like("cmemberids", "%" + oldId + "%");
            List<AutoConfig> autoConfigList = queryBuilder.query();
            for (AutoConfig autoConfig : autoConfigList) {
                final String oldMemberIds = autoConfig.getMemberIds();
                final String newMemberIds = oldMemberIds.replace(oldId, newId);
                autoConfig.setMemberIds(newMemberIds);
                autoConfigDao.update(autoConfig);
            }
        } else if ("bk_user_bill_type".equals(tableName)) {
            UpdateBuilder<UserBillType, ?> billTypeUpdate = getTmpTableDao(UserBillType.class, tmpUserBillTypeTable).updateBuilder();
            billTypeUpdate.updateColumnValue("cbillid", newId);
            billTypeUpdate.where().eq("cbillid", oldId);
            billTypeUpdate.update();
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            chargeUpdate.updateColumnValue("ibillid", newId);
            chargeUpdate.where().eq("ibillid", oldId);
            chargeUpdate.update();
            UpdateBuilder<AutoConfig, ?> autoConfigUpdate = getTmpTableDao(AutoConfig.class, tmpAutoAccountTable).updateBuilder();
            autoConfigUpdate.updateColumnValue("ibillid", newId);
            autoConfigUpdate.where().eq("ibillid", oldId);
            autoConfigUpdate.update();
        } else if ("bk_fund_info".equals(tableName)) {
            UpdateBuilder<FundAccount, ?> fundUpdate = getTmpTableDao(FundAccount.class, tmpFundInfoTable).updateBuilder();
            fundUpdate.updateColumnValue("cfundid", newId);
            fundUpdate.where().eq("cfundid", oldId);
            fundUpdate.update();
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            chargeUpdate.updateColumnValue("ifunsid", newId);
            chargeUpdate.where().eq("ifunsid", oldId);
            chargeUpdate.update();
            UpdateBuilder<AutoConfig, ?> autoConfigUpdate = getTmpTableDao(AutoConfig.class, tmpAutoAccountTable).updateBuilder();
            autoConfigUpdate.updateColumnValue("ifunsid", newId);
            autoConfigUpdate.where().eq("ifunsid", oldId);
            autoConfigUpdate.update();
            // Both the account id and the card id of the credit row move; rows are selected by
            // ccardid.
            UpdateBuilder<CreditExtra, ?> creditUpdate = getTmpTableDao(CreditExtra.class, tmpCreditTable).updateBuilder();
            creditUpdate.updateColumnValue("cfundid", newId);
            creditUpdate.updateColumnValue("ccardid", newId);
            creditUpdate.where().eq("ccardid", oldId);
            creditUpdate.update();
            UpdateBuilder<CreditRepayment, ?> repaymentUpdate = getTmpTableDao(CreditRepayment.class, tmpCreditRepaymentTable).updateBuilder();
            repaymentUpdate.updateColumnValue("ccardid", newId);
            repaymentUpdate.where().eq("ccardid", oldId);
            repaymentUpdate.update();
            UpdateBuilder<LoanOwed, ?> loanUpdate = getTmpTableDao(LoanOwed.class, tmpLoanTable).updateBuilder();
            loanUpdate.updateColumnValue("ctargetfundid", newId);
            loanUpdate.where().eq("ctargetfundid", oldId);
            loanUpdate.update();
            // reset() clears the pending column values and the where clause, so each loan column
            // is updated under its own condition.
            loanUpdate.reset();
            loanUpdate.updateColumnValue("cetarget", newId);
            loanUpdate.where().eq("cetarget", oldId);
            loanUpdate.update();
            loanUpdate.reset();
            loanUpdate.updateColumnValue("cthefundid", newId);
            loanUpdate.where().eq("cthefundid", oldId);
            loanUpdate.update();
            UpdateBuilder<FixedFinanceProduct, ?> productUpdate = getTmpTableDao(FixedFinanceProduct.class, tmpFixedFinanceProductTable).updateBuilder();
            productUpdate.updateColumnValue("cthisfundid", newId);
            productUpdate.where().eq("cthisfundid", oldId);
            productUpdate.update();
            productUpdate.reset();
            productUpdate.updateColumnValue("ctargetfundid", newId);
            productUpdate.where().eq("ctargetfundid", oldId);
            productUpdate.update();
            productUpdate.reset();
            productUpdate.updateColumnValue("cetargetfundid", newId);
            productUpdate.where().eq("cetargetfundid", oldId);
            productUpdate.update();
        } else if ("bk_user_credit".equals(tableName)) {
            //无需更新引用
        } else if ("bk_books_type".equals(tableName)) {
            UpdateBuilder<BooksType, ?> booksUpdate = getTmpTableDao(BooksType.class, tmpBooksTypeTable).updateBuilder();
            booksUpdate.updateColumnValue("cbooksid", newId);
            booksUpdate.where().eq("cbooksid", oldId);
            booksUpdate.update();
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            chargeUpdate.updateColumnValue("cbooksid", newId);
            chargeUpdate.where().eq("cbooksid", oldId);
            chargeUpdate.update();
            UpdateBuilder<AutoConfig, ?> autoConfigUpdate = getTmpTableDao(AutoConfig.class, tmpAutoAccountTable).updateBuilder();
            autoConfigUpdate.updateColumnValue("cbooksid", newId);
            autoConfigUpdate.where().eq("cbooksid", oldId);
            autoConfigUpdate.update();
            UpdateBuilder<UserBillType, ?> billTypeUpdate = getTmpTableDao(UserBillType.class, tmpUserBillTypeTable).updateBuilder();
            billTypeUpdate.updateColumnValue("cbooksid", newId);
            billTypeUpdate.where().eq("cbooksid", oldId);
            billTypeUpdate.update();
        } else if ("bk_loan".equals(tableName)) {
            UpdateBuilder<LoanOwed, ?> loanUpdate = getTmpTableDao(LoanOwed.class, tmpLoanTable).updateBuilder();
            loanUpdate.updateColumnValue("loanid", newId);
            loanUpdate.where().eq("loanid", oldId);
            loanUpdate.update();
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            chargeUpdate.updateColumnValue("cid", newId);
            // Only charges of type 2 refer to a loan through cid.
            chargeUpdate.where().eq("cid", oldId).eq("ichargetype", 2).and(2);
            chargeUpdate.update();
        } else if ("bk_charge_period_config".equals(tableName)) {
            UpdateBuilder<AutoConfig, ?> autoConfigUpdate = getTmpTableDao(AutoConfig.class, tmpAutoAccountTable).updateBuilder();
            autoConfigUpdate.updateColumnValue("iconfigid", newId);
            autoConfigUpdate.where().eq("iconfigid", oldId);
            autoConfigUpdate.update();
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            chargeUpdate.updateColumnValue("cid", newId);
            // Charges of type 1 refer to a period config through cid.
            chargeUpdate.where().eq("cid", oldId).eq("ichargetype", 1).and(2);
            chargeUpdate.update();
        } else if ("bk_user_charge".equals(tableName)) {
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            chargeUpdate.updateColumnValue("ichargeid", newId);
            chargeUpdate.where().eq("ichargeid", oldId);
            chargeUpdate.update();
            UpdateBuilder<MemberCharge, ?> memberChargeUpdate = getTmpTableDao(MemberCharge.class, tmpMemberChargeTable).updateBuilder();
            memberChargeUpdate.updateColumnValue("ichargeid", newId);
            memberChargeUpdate.where().eq("ichargeid", oldId);
            memberChargeUpdate.update();
        } else if ("bk_credit_repayment".equals(tableName)) {
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            chargeUpdate.updateColumnValue("cid", newId);
            // Charges of type 3 refer to a repayment through cid.
            chargeUpdate.where().eq("cid", oldId).eq("ichargetype", 3).and(2);
            chargeUpdate.update();
        } else if ("bk_fixed_finance_product".equals(tableName)) {
            UpdateBuilder<FixedFinanceProduct, ?> productUpdate = getTmpTableDao(FixedFinanceProduct.class, tmpFixedFinanceProductTable).updateBuilder();
            productUpdate.updateColumnValue("cproductid", newId);
            productUpdate.where().eq("cproductid", oldId);
            productUpdate.update();
            //子账目的cid以产品id开头
            UpdateBuilder<UserCharge, ?> chargeUpdate = getTmpTableDao(UserCharge.class, tmpUserChargeTable).updateBuilder();
            // SQL replace() swaps the old product id inside cid and ichargeid of type 7 charges
            // whose cid starts with it. Example: old P and new Q turn cid P-1 into Q-1. The ids
            // are written into the SQL text inside single quotes.
            String cidExpression = String.format("replace(%s, '%s', '%s')", "cid", oldId, newId);
            String chargeIdExpression = String.format("replace(%s, '%s', '%s')", "ichargeid", oldId, newId);
            chargeUpdate.updateColumnExpression("cid", cidExpression)
                    .updateColumnExpression("ichargeid", chargeIdExpression)
                    .where().like("cid", oldId + "%").eq("ichargetype", 7).and(2);
            chargeUpdate.update();
        }
    }


    /**
     * Returns a DAO bound to the named tmp table. The cache map is created on first use, and the
     * caller's assignment fixes the DAO type D.
     */
    private <D extends Dao<T, ?>, T> D getTmpTableDao(Class<T> aClass, String tableName) throws SQLException {
        if (tmpDaoCache == null) {
            tmpDaoCache = new HashMap<>();
        }
        return TmpTableDaoImpl.getTmpTableDao(appContext, tmpDaoCache, aClass, tableName);
    }

    /**
     * Created on the first getTmpTableDao call and handed to TmpTableDaoImpl; it lives as long as
     * this helper instance.
     */
    private Map<String, TmpTableDaoImpl> tmpDaoCache;


}
