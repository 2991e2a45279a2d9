/*
 * Drives the screen that creates or edits a custom bill type, through Robolectric. Every action is
 * followed by TestDb.settle so background database work finishes before the asserts. A new type is
 * saved by picking a template in the RecyclerView, picking a colour in the GridView, typing a name
 * and pressing save. The tests then read bk_bill_type and bk_user_bill through the app's own
 * helper, and check the result intent and whether the screen finishes. Edit mode is opened through
 * createIntent with a BillType. The tests check which template and colour it preselects, and that
 * a BooksChangeEvent with changed set reloads the templates.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.lormevio.accounting.AppTestCase;
import com.lormevio.accounting.Launch;
import com.lormevio.accounting.R;
import com.lormevio.accounting.TestDb;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.event.BooksChangeEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddCustomUserBillActivityTest extends AppTestCase {

    private static AddCustomUserBillActivity open(Intent intent) throws Exception {
        // setup() runs the activity to resumed. settle then lets its loads finish so the grids
        // hold items.
        AddCustomUserBillActivity screen = Robolectric.buildActivity(AddCustomUserBillActivity.class, intent).setup().get();
        TestDb.settle();
        return screen;
    }

    private static AddCustomUserBillActivity openForNewType() throws Exception {
        // The launch intent carries no BillType, so the screen opens for a new type.
        return open(Launch.intentFor("AddCustomUserBillActivity", RuntimeEnvironment.getApplication()));
    }

    private static List<String> query(String sql) {
        // The query goes through the app's own helper, so it sees exactly what the screen wrote.
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return TestDb.column(db, sql);
    }

    /**
     * Picks the template and the colour at those positions, types the name and saves.
     */
    private static void save(AddCustomUserBillActivity screen, int template, int color, String name) throws Exception {
        RecyclerView templates = screen.findViewById(R.id.user_bill_grid);
        // getChildAt only reaches laid-out children, so template is a visible position; the tests
        // use 0 to 2 of the 3 shown.
        templates.getChildAt(template).performClick();
        GridView colors = screen.findViewById(R.id.type_color_grid);
        // The click is sent with no view, and the same index serves as position and id.
        colors.performItemClick(null, color, color);
        ((EditText) screen.findViewById(R.id.type_name)).setText(name);
        screen.findViewById(R.id.save_bill_type).performClick();
        // settle is needed because saving is asynchronous; without it the tables and finishing
        // state would not be updated yet.
        TestDb.settle();
    }

    /**
     * The fields are joined with | so one string compares a whole row. icustom = 1 picks only the
     * types created by the screen.
     */
    private static final String CUSTOM_TYPES = "select cname || '|' || ccoin || '|' || itype || '|' || icustom || '|' || cparent || '|' || ccolor"
            + " from bk_bill_type where icustom = 1";

    @Test
    public void savingANewTypeStoresItAndItsUserBillAndReturnsIt() throws Exception {
        AddCustomUserBillActivity screen = openForNewType();
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.user_bill_grid)).getChildCount());
        save(screen, 1, 2, "房租");
        // Template 1 with colour 2 is expected to give icon bt_jiaotong, parent 6 and colour
        // #3F51B5, stored with itype 1 and icustom 1.
        assertEquals(Arrays.asList("房租|bt_jiaotong|1|1|6|#3F51B5"), query(CUSTOM_TYPES));
        assertEquals(Arrays.asList(JZApp.getCurrentUser().getUserId()), query(
                "select ub.cuserid from bk_user_bill ub join bk_bill_type bt on bt.id = ub.cbillid where bt.icustom = 1"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries the saved UserBill as a parcelable.
        UserBill result = shadowOf(screen).getResultIntent().getParcelableExtra(AddCustomUserBillActivity.RESULT_USER_BILL_EXTRA);
        assertEquals("房租", result.getBillType().getName());
    }

    @Test
    public void aMissingNameKeepsTheScreenAndALongOneIsCutToFour() throws Exception {
        AddCustomUserBillActivity screen = openForNewType();
        // A name of spaces only counts as missing: nothing is stored and the screen stays open.
        save(screen, 0, 0, "  ");
        assertFalse(screen.isFinishing());
        assertTrue(query(CUSTOM_TYPES).isEmpty());
        EditText name = screen.findViewById(R.id.type_name);
        name.setText("一二三四五");
        // The name field keeps only four characters, so a five-character entry loses its last one.
        assertEquals("一二三四", name.getText().toString());
    }

    @Test
    public void aSecondTypeOfAnExistingNameReturnsTheExistingUserBill() throws Exception {
        save(openForNewType(), 0, 0, "房租");
        // The id of the user bill the first save created, to compare against what the second save
        // returns.
        String existing = query("select ub.id from bk_user_bill ub join bk_bill_type bt on bt.id = ub.cbillid where bt.icustom = 1").get(0);
        AddCustomUserBillActivity second = openForNewType();
        // A different template and colour with the same name still adds no second custom type.
        save(second, 2, 1, "房租");
        assertEquals(1, query(CUSTOM_TYPES).size());
        assertTrue(second.isFinishing());
        UserBill result = shadowOf(second).getResultIntent().getParcelableExtra(AddCustomUserBillActivity.RESULT_USER_BILL_EXTRA);
        // The returned bill type leads back to the same user bill row as the first save.
        assertEquals(existing, query("select id from bk_user_bill where cbillid = '" + result.getBillType().getId() + "'").get(0));
    }

    @Test
    public void anExistingTypeOpensWithItsTemplateAndColourAndBooksChangesReloadTheTemplates() throws Exception {
        AddCustomUserBillActivity screen = open(AddCustomUserBillActivity.createIntent(RuntimeEnvironment.getApplication(),
                new BillType("custom1", "房租", 1, "0", "bt_gouwu", 1, Integer.MAX_VALUE, 1, "7", "#795548")));
        GridView colors = screen.findViewById(R.id.type_color_grid);
        RecyclerView templates = screen.findViewById(R.id.user_bill_grid);
        // The type's colour #795548 is expected at colour position 3, and its template at position
        // 2.
        assertEquals(3, ((com.lormevio.accounting.adapter.ColorPickerAdapter) colors.getAdapter()).getSelectedPosition());
        assertEquals(2, ((com.lormevio.accounting.adapter.UserBillAdapter) templates.getAdapter()).getSelectedPosition());

        String user = JZApp.getCurrentUser().getUserId();
        // A user bill for bill 4 in the current user's books, added behind the screen's back to
        // see whether the event reloads.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "insert into bk_user_bill (id, cuserid, cbillid, istate, iorder, cbooksid, operatortype) values ('ub-x', ?, '4', 1, 9, ?, 0)",
                new Object[]{user, user});
        BooksChangeEvent event = new BooksChangeEvent();
        // With changed set, the event makes the screen reload, so the template count goes from 3
        // to 4.
        event.changed = true;
        JZApp.getEventBus().post(event);
        TestDb.settle();
        assertEquals(4, templates.getAdapter().getItemCount());
    }

    @Test
    public void aTypeWithNoStoredColourOpensOnTheFirstColour() throws Exception {
        AddCustomUserBillActivity screen = open(AddCustomUserBillActivity.createIntent(RuntimeEnvironment.getApplication(),
                new BillType("custom1", "房租", 1, "0", "bt_gouwu", 1, Integer.MAX_VALUE, 1, "7", null)));
        GridView colors = screen.findViewById(R.id.type_color_grid);
        assertFalse(screen.isFinishing());
        // A type with a null colour still opens, and the first colour is preselected.
        assertEquals(0, ((com.lormevio.accounting.adapter.ColorPickerAdapter) colors.getAdapter()).getSelectedPosition());
    }
}
