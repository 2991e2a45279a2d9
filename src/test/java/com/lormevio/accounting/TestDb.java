/*
 * Supports tests of the app's database. settle drains the worker executor and the main looper, and
 * resetHelper closes DBHelper's singleton and clears it. createOld builds jz.db at an older schema
 * version from the current entity classes. tables, columns and column read results back as lists
 * of strings. createOld relies on ADDED_BY_STEP, indexed by upgrade version, to know what to take
 * away.
 */
package com.lormevio.accounting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: resets the DBHelper singleton (Robolectric keeps static fields from one test to the
 * next), builds databases of older versions and reads the database.
 */
public class TestDb {

    /**
     * What each upgrade step creates ("table") or adds ("table.column"), index = version of the step.
     */
    private static final String[][] ADDED_BY_STEP = {
            {},
            {"bk_user_budget", "bk_charge_period_config", "bk_charge_image", "bk_account_remind", "bk_user.usersource",
                    "bk_user_charge.cmemo", "bk_user_charge.cimgurl", "bk_user_charge.thumburl", "bk_user_charge.iconfigid"},
            {"bk_user.usersignature"},
            {"bk_user_bill.iorder", "bk_bill_type.icustom", "bk_bill_type.cparent", "bk_bill_type.iorder", "bk_fund_info.iorder"},
            {"bk_books_type", "bk_user_charge.cbooksid", "bk_user.booksType", "bk_charge_period_config.cbooksid", "bk_user_budget.cbooksid"},
            {"bk_member", "bk_member_charge", "bk_charge_period_config.cmemberids", "bk_user_budget.islastday"},
            {"bk_user_remind", "bk_user_credit", "bk_loan", "bk_fund_info.idisplay", "bk_user_charge.loanid"},
            {"bk_user_extra", "bk_search_history", "bk_user.userExtra", "bk_user_charge.clientadddate", "bk_member.iorder"},
            {"bk_user_bill.cbooksid", "bk_books_type.iparenttype", "bk_user_extra.treeurl", "bk_user_extra.treegifurl",
                    "bk_user_extra.treetime", "bk_user_extra.treedays", "bk_charge_period_config.cbilldateend", "bk_loan.interesttype"},
            {"bk_credit_repayment", "bk_user_charge.ichargetype", "bk_user_charge.cid"},
            {"bk_transfer_cycle", "bk_user_charge.cdetaildate", "bk_user_extra.lastReplyDate"},
            {},
            {"bk_fund_info.cstartcolor", "bk_fund_info.cendcolor"},
            {},
            {"bk_share_books", "bk_share_books_friends_mark", "bk_share_books_member", "bk_user_extra.curissharebook", "bk_user_extra.sharebook"},
            {"bk_fund_info.itype", "bk_user_credit.itype", "bk_user_extra.selfundids"},
            {"bk_user_bill_type", "bk_wish", "bk_wish_charge"},
            {},
            {"bk_fixed_finance_product", "bk_recycle_bin", "bk_wish.corder"},
    };

    /**
     * Runs what the screens left to the worker and the main looper until both are idle.
     */
    public static void settle() throws Exception {
        // Reads JZApp's static worker executor by reflection; if the field is missing or is not an
        // ExecutorService, the test fails here.
        Field field = JZApp.class.getDeclaredField("worker");
        field.setAccessible(true);
        ExecutorService worker = (ExecutorService) field.get(null);
        // Four rounds, because work on one side can queue more on the other: a worker query emits
        // to the main thread, which may start another query. Waiting on an empty task blocks until
        // the worker has run it.
        for (int round = 0; round < 4; round++) {
            worker.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    public static void resetHelper() throws Exception {
        Field field = DBHelper.class.getDeclaredField("mHelper");
        field.setAccessible(true);
        DBHelper helper = (DBHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        // Cleared even when no helper was open, so the next DBHelper.getInstance builds a new
        // helper on the next test's database.
        field.set(null, null);
    }

    /**
     * Writes jz.db as the app left it at {@code version}: the current schema less what the steps
     * from {@code version} on create or add, less {@code keep} (items left in place).
     */
    public static SQLiteDatabase createOld(Context context, int version, String... keep) throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("jz.db"), null);
        AndroidConnectionSource source = new AndroidConnectionSource(db);
        // Each table starts from the current schema; the loop below then removes items, newest
        // step first.
        for (Class<?> entity : entities()) {
            TableUtils.createTable(source, entity);
        }
        List<String> kept = java.util.Arrays.asList(keep);
        // Undoes the steps from the last one down to version: version 7 removes what steps 18 down
        // to 7 add and leaves what steps 1 to 6 added. A column is dropped only if its table still
        // exists.
        for (int step = ADDED_BY_STEP.length - 1; step >= version; step--) {
            for (String item : ADDED_BY_STEP[step]) {
                // Kept items stay in place: createOld(ctx, 8, "bk_user_extra") leaves that table
                // although step 7 adds it.
                if (kept.contains(item)) {
                    continue;
                }
                String[] parts = item.split("\\.");
                if (parts.length == 1) {
                    db.execSQL("drop table if exists " + item);
                } else if (tables(db).contains(parts[0])) {
                    db.execSQL("alter table " + parts[0] + " drop column " + parts[1]);
                }
            }
        }
        // Stores the number in the file's user_version, the value an Android open helper reads
        // when it decides whether to upgrade.
        db.setVersion(version);
        return db;
    }

    private static Class<?>[] entities() throws ClassNotFoundException {
        // Loads the entity classes by name from the db package; a missing class throws
        // ClassNotFoundException back to the caller.
        String[] names = {"BillType", "FundAccount", "User", "UserBill", "UserCharge", "Sync", "ChargeImage", "AutoConfig",
                "Budget", "AccountRemind", "BooksType", "Member", "MemberCharge", "Remind", "CreditExtra", "LoanOwed", "UserExtra",
                "SearchHistory", "CreditRepayment", "TransferCycle", "ShareBooks", "ShareBooksFriendsMark", "ShareBooksMember",
                "Wish", "WishCharge", "UserBillType", "FixedFinanceProduct", "RecycleBin"};
        Class<?>[] classes = new Class<?>[names.length];
        for (int i = 0; i < names.length; i++) {
            classes[i] = Class.forName("com.lormevio.accounting.db." + names[i]);
        }
        return classes;
    }

    public static List<String> tables(SQLiteDatabase db) {
        // Lists only tables named bk_..., sorted, which leaves out android_metadata and SQLite's
        // own tables.
        return column(db, "select name from sqlite_master where type = 'table' and name like 'bk_%' order by name");
    }

    public static List<String> columns(SQLiteDatabase db, String table) {
        return column(db, "select name from pragma_table_info('" + table + "') order by name");
    }

    /**
     * The first column of each row of the query.
     */
    public static List<String> column(SQLiteDatabase db, String sql, String... args) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws; a query with no rows gives
        // an empty list.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
