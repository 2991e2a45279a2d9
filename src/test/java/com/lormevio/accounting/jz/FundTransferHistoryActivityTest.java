/*
 * Checks the list of account transfers against charges written straight into the database. Each
 * transfer is a pair of rows whose ids share a prefix: one with bill 4 on the account the money
 * left, one with bill 3 on the account it reached. The screen must show one row per pair, newest
 * first, and ignore ordinary charges. After a pair is marked deleted, a FundTransferDeleteEvent
 * must reload the list.
 */
package com.lormevio.accounting.jz;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.AppTestCase;
import com.lormevio.accounting.R;
import com.lormevio.accounting.TestDb;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.event.FundTransferDeleteEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class FundTransferHistoryActivityTest extends AppTestCase {

    private static FundTransferHistoryActivity open() throws Exception {
        FundTransferHistoryActivity screen = Robolectric.setupActivity(FundTransferHistoryActivity.class);
        TestDb.settle();
        return screen;
    }

    private static String row(RecyclerView list, int position) {
        // getChildAt reads only laid-out rows, which is enough for the two rows here.
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.transfer_date)).getText() + " "
                + ((TextView) row.findViewById(R.id.transfer_out_account)).getText() + ">"
                + ((TextView) row.findViewById(R.id.transfer_in_account)).getText() + " "
                + ((TextView) row.findViewById(R.id.transfer_money)).getText();
    }

    /**
     * A transfer as the app writes it: two charges whose ids share a prefix, the transfer-out one
     * on the account the money left.
     */
    private static void transfer(SQLiteDatabase db, String id, String from, String to, double money, String day) {
        String user = JZApp.getCurrentUser().getUserId();
        String sql = "insert into bk_user_charge (ichargeid, cuserid, ibillid, ifunsid, imoney, cbilldate, cwritedate, operatortype)"
                + " values (?, ?, ?, ?, ?, ?, ?, 0)";
        // The _1 row (bill 4) is the transfer-out half on the source account.
        db.execSQL(sql, new Object[]{id + "_1", user, "4", from, money, day, day + " 10:00:00.000"});
        // The _2 row (bill 3) is the transfer-in half on the target account.
        db.execSQL(sql, new Object[]{id + "_2", user, "3", to, money, day, day + " 10:00:00.000"});
    }

    @Test
    public void eachTransferIsOneRowAndADeletedOneGoesOnTheDeleteEvent() throws Exception {
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Account names are stored so that rows can show them instead of the account ids.
        db.execSQL("insert into bk_fund_info (cfundid, cacctname) values ('cash', '现金'), ('bank', '银行卡')");
        transfer(db, "t1", "cash", "bank", 100, "2026-12-01");
        transfer(db, "t2", "bank", "cash", 25.5, "2026-12-03");
        // An ordinary expense (bill 5) on an account; it must not appear as a transfer.
        db.execSQL("insert into bk_user_charge (ichargeid, cuserid, ibillid, ifunsid, imoney, cbilldate, operatortype) values (?, ?, '5', 'cash', 9, '2026-12-02', 0)",
                new Object[]{"c1", JZApp.getCurrentUser().getUserId()});

        FundTransferHistoryActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.fund_transfer_history);
        assertEquals(2, list.getChildCount());
        // Newest first, with the money shown to two decimals, so 25.5 reads 25.50.
        assertEquals("2026-12-03 银行卡>现金 25.50", row(list, 0));
        assertEquals("2026-12-01 现金>银行卡 100.00", row(list, 1));

        // Operator type 2 marks both halves of transfer t2 as deleted.
        db.execSQL("update bk_user_charge set operatortype = 2 where ichargeid like 't2%'");
        // Changing the table alone does not refresh the screen; the event is what triggers the
        // reload.
        JZApp.getEventBus().post(new FundTransferDeleteEvent());
        TestDb.settle();
        assertEquals(1, list.getChildCount());
        assertEquals("2026-12-01 现金>银行卡 100.00", row(list, 0));
    }

    @Test
    public void withNoTransferThePlaceholderShows() throws Exception {
        FundTransferHistoryActivity screen = open();
        // With no transfers, the list is hidden and the placeholder shown.
        assertEquals(View.GONE, screen.findViewById(R.id.fund_transfer_history).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fund_transfer_none).getVisibility());
    }
}
