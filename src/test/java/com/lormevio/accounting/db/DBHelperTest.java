/*
 * Checks how DBHelper builds the app database, both from nothing and from old schema versions.
 * Each test first drops the database file and the cached helper. It then optionally writes an
 * old-version database with a few rows and calls open(), which makes DBHelper create or upgrade
 * the file to version 19. Afterwards it checks tables, columns, transformed rows and the
 * DB_UPGRADE_FAILED preference. The last test shows that this preference counts failed upgrades in
 * a row, and that a third attempt rebuilds every table from scratch instead of upgrading.
 */
package com.lormevio.accounting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.lormevio.accounting.AppTestCase;
import com.lormevio.accounting.TestDb;
import com.lormevio.accounting.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DBHelperTest extends AppTestCase {

    /**
     * DBHelper is built on this same application context, so deleting jz.db through it removes the
     * file the helper opens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JZApp's start has opened a database already: each test starts from none.
     */
    @Before
    public void dropDatabase() throws Exception {
        // The cached helper is dropped before the file is deleted, so the next open() builds a new
        // helper that must create or upgrade whatever file is on disk.
        TestDb.resetHelper();
        context.deleteDatabase("jz.db");
    }

    private SQLiteDatabase open() {
        // Asking for the writable database is what runs creation or upgrade, so every test
        // arranges the file first and calls this last.
        return DBHelper.getInstance(context).getWritableDatabase();
    }

    @Test
    public void freshDatabaseHasAllTablesAndDefaultBillTypes() throws Exception {
        SQLiteDatabase db = open();
        // A fresh schema holds 28 tables, the same count the upgrade tests expect after reaching
        // version 19.
        assertEquals(28, TestDb.tables(db).size());
        // Special bill types are the rows with istate 2. The cast is needed because id is text:
        // sorted as text, 13 and 14 would come before 3.
        List<String> ids = TestDb.column(db, "select id from bk_bill_type where istate = 2 order by cast(id as integer)");
        assertEquals(Arrays.asList("3", "4", "13", "14"), ids);
        // The fresh database has 9 bill types in all, 4 of them special.
        assertEquals(9, DBHelper.getInstance(context).getBillTypeDao().countOf());
    }

    @Test
    public void upgradeFrom18KeepsRowsAndRunsTheDataSteps() throws Exception {
        // The database is left at version 18, so opening it runs only the step to 19.
        SQLiteDatabase old = TestDb.createOld(context, 18);
        // Bill 3 is special (istate 2) and bill 5 is ordinary. Only bill 3 is expected to reach
        // bk_user_bill_type, as checked below.
        old.execSQL("insert into bk_bill_type (id, cname, itype, istate, iorder) values ('3', '转入', 0, 2, 3), ('5', '餐饮', 1, 1, 5)");
        old.execSQL("insert into bk_user (cuserid, booksType, userExtra) values ('u1', 'u1', 'u1')");
        // idisplay starts at 0 here so the upgrade's switch to 1 is visible.
        old.execSQL("insert into bk_fund_info (cfundid, cacctname, cuserid, idisplay) values ('f1', '现金', 'u1', 0)");
        old.execSQL("insert into bk_user_charge (ichargeid, cuserid, ibillid, ifunsid, imoney, operatortype) values ('c1', 'u1', '5', 'f1', 12.5, 0)");
        old.execSQL("insert into bk_loan (loanid, cuserid) values ('l1', 'u1')");
        old.execSQL("insert into bk_wish (wishid) values ('w1')");
        // The old handle is closed before open(), so the helper's upgrade works on the file alone.
        old.close();

        SQLiteDatabase db = open();
        assertEquals(19, db.getVersion());
        assertTrue(TestDb.tables(db).containsAll(Arrays.asList("bk_fixed_finance_product", "bk_recycle_bin")));
        assertTrue(TestDb.columns(db, "bk_wish").contains("corder"));
        // the V18 data steps: special bills, the shown account, the loan, the new account type and account
        assertEquals(Arrays.asList("3"), TestDb.column(db, "select cbillid from bk_user_bill_type where cuserid = 'u1'"));
        assertEquals(Arrays.asList("1"), TestDb.column(db, "select idisplay from bk_fund_info where cfundid = 'f1'"));
        assertEquals(Arrays.asList("0"), TestDb.column(db, "select interesttype from bk_loan"));
        // Any u1 account other than f1 must be the one the upgrade added, and its parent is 17.
        assertEquals(Arrays.asList("17"), TestDb.column(db, "select cparent from bk_fund_info where cuserid = 'u1' and cfundid != 'f1'"));
        // Rows the step does not touch, here a charge and a wish, must survive unchanged.
        assertEquals(Arrays.asList("12.5"), TestDb.column(db, "select imoney from bk_user_charge where ichargeid = 'c1'"));
        assertEquals(Arrays.asList("w1"), TestDb.column(db, "select wishid from bk_wish"));
        // A successful upgrade leaves the failure counter at "0".
        assertEquals("0", PreferenceUtils.getString(context, "DB_UPGRADE_FAILED"));
    }

    @Test
    public void upgradeFrom2FillsEachUsersData() throws Exception {
        // Version 2 predates books, members, reminders and the later charge and account columns,
        // so most of these rows must be filled in by the upgrade.
        SQLiteDatabase old = TestDb.createOld(context, 2);
        old.execSQL("insert into bk_bill_type (id, cname, itype, istate, ccolor) values ('3', '转入', 0, 2, '#7f8c8d'), ('5', '餐饮', 1, 1, '#ff9800')");
        old.execSQL("insert into bk_user (cuserid) values ('u1')");
        old.execSQL("insert into bk_user_bill (id, cuserid, cbillid, istate, operatortype) values ('ub1', 'u1', '5', 1, 0)");
        old.execSQL("insert into bk_fund_info (cfundid, cacctname, cuserid, ccolor) values ('f1', '现金', 'u1', '#ff0000')");
        // The period config p1 is referenced by charge c1 below. It is what the charge's cid and
        // ichargetype are expected to come from.
        old.execSQL("insert into bk_charge_period_config (iconfigid, cuserid) values ('p1', 'u1')");
        old.execSQL("insert into bk_user_charge (ichargeid, cuserid, ibillid, ifunsid, imoney, cbilldate, cwritedate, operatortype, iconfigid)"
                + " values ('c1', 'u1', '5', 'f1', 20, '2026-01-02', '2026-01-02 08:30:00.000', 0, 'p1')");
        old.close();

        SQLiteDatabase db = open();
        assertEquals(19, db.getVersion());
        assertEquals(28, TestDb.tables(db).size());
        // Bill 5 is expected to come out as not custom (icustom 0), with its order taken from its
        // id.
        assertEquals(Arrays.asList("0|5"), TestDb.column(db, "select icustom || '|' || iorder from bk_bill_type where id = '5'"));
        assertEquals(Arrays.asList("5|u1"), TestDb.column(db, "select iorder || '|' || cbooksid from bk_user_bill"));
        // Both booksType and userExtra are expected to be set to the user's own id.
        assertEquals(Arrays.asList("u1|u1"), TestDb.column(db, "select booksType || '|' || userExtra from bk_user"));
        assertEquals(Arrays.asList("u1"), TestDb.column(db, "select cbooksid from bk_books_type"));
        // Traced fields: cbooksid is the user id u1. ichargetype is 1 and cid is p1 because the
        // charge carried config p1. cdetaildate is the 08:30 time part of cwritedate.
        // clientadddate is the whole cwritedate. imoney 20 reads back as 20.0.
        assertEquals(Arrays.asList("u1|1|p1|08:30|2026-01-02 08:30:00.000|20.0"), TestDb.column(db,
                "select cbooksid || '|' || ichargetype || '|' || cid || '|' || cdetaildate || '|' || clientadddate || '|' || imoney from bk_user_charge"));
        // The member charge id is the user id followed by -0.
        assertEquals(Arrays.asList("u1-0"), TestDb.column(db, "select cmemberid from bk_member_charge where ichargeid = 'c1'"));
        assertEquals(Arrays.asList("u1"), TestDb.column(db, "select cuserid from bk_user_extra"));
        assertEquals(Arrays.asList("1|#ff0000|#ff0000|0"), TestDb.column(db,
                "select idisplay || '|' || cstartcolor || '|' || cendcolor || '|' || itype from bk_fund_info where cfundid = 'f1'"));
        // Bills 13 and 14 are not in the old rows, so the upgrade supplies them next to special
        // bill 3 and the user's bill 5. Text ordering puts 13 and 14 before 3.
        assertEquals(Arrays.asList("13", "14", "3", "5"), TestDb.column(db, "select cbillid from bk_user_bill_type order by cbillid"));
        // The reminder id is the user id followed by -260.
        assertEquals(Arrays.asList("u1-260"), TestDb.column(db, "select cremindid from bk_user_remind"));
    }

    @Test
    public void upgradeFrom1AddsTheChargeAndAccountColumnsOfLaterSteps() throws Exception {
        // No period config row is written for this charge. Its ichargetype is expected as 0,
        // against 1 in the version 2 test whose charge had a config.
        SQLiteDatabase old = TestDb.createOld(context, 1);
        old.execSQL("insert into bk_user (cuserid) values ('u1')");
        old.execSQL("insert into bk_fund_info (cfundid, cacctname, cuserid, ccolor) values ('f1', '现金', 'u1', '#ff0000')");
        old.execSQL("insert into bk_user_charge (ichargeid, cuserid, ibillid, ifunsid, imoney, cbilldate, cwritedate, operatortype)"
                + " values ('c1', 'u1', '5', 'f1', 20, '2026-01-02', '2026-01-02 08:30:00.000', 0)");
        old.close();

        SQLiteDatabase db = open();
        assertEquals(19, db.getVersion());
        // cid is a column from a later step; it must exist even though the charge table started at
        // version 1.
        assertTrue(TestDb.columns(db, "bk_user_charge").contains("cid"));
        assertEquals(Arrays.asList("0|08:30|20.0"), TestDb.column(db,
                "select ichargetype || '|' || cdetaildate || '|' || imoney from bk_user_charge"));
        // The start and end colours are both copied from the account's old ccolor.
        assertEquals(Arrays.asList("#ff0000|#ff0000"), TestDb.column(db,
                "select cstartcolor || '|' || cendcolor from bk_fund_info where cfundid = 'f1'"));
    }

    @Test
    public void thirdFailedUpgradeRebuildsEveryTable() throws Exception {
        // bk_recycle_bin already there: upgradeV18's createTable fails
        SQLiteDatabase old = TestDb.createOld(context, 18, "bk_recycle_bin");
        old.execSQL("insert into bk_user (cuserid) values ('u1')");
        old.close();
        // Two failing opens in a row. Each throws a RuntimeException and first raises the stored
        // failure count, to 1 and then to 2.
        for (int failure = 1; failure <= 2; failure++) {
            try {
                open();
                // fail throws an AssertionError, which is not a RuntimeException, so a wrongly
                // successful open is not swallowed by the catch.
                fail("the upgrade should fail");
            } catch (RuntimeException expected) {
                assertEquals(String.valueOf(failure), PreferenceUtils.getString(context, "DB_UPGRADE_FAILED"));
            }
        }
        // On the third open the helper rebuilds every table rather than retrying the upgrade.
        SQLiteDatabase db = open();
        assertEquals(19, db.getVersion());
        assertEquals(28, TestDb.tables(db).size());
        // The rebuild discards old data, so user u1 is gone.
        assertTrue(TestDb.column(db, "select cuserid from bk_user").isEmpty());
        // The rebuilt database holds the same 9 default bill types as a fresh one.
        assertEquals(Arrays.asList("9"), TestDb.column(db, "select count(*) from bk_bill_type"));
        assertEquals("0", PreferenceUtils.getString(context, "DB_UPGRADE_FAILED"));
    }
}
