/*
 * Drives the chart and totals screen through Robolectric against charges written straight into
 * bk_user_charge. Rows are placed by day offsets from today. Each load is followed by
 * TestDb.settle before the title, the totals and the chart's private points list are read. The
 * tests cover the default range, which runs from the first charge to today, and the range passed
 * in the intent. They also cover the date-edit button, which clears a set range or else opens the
 * picker, and the picker's result. Other tests cover week and month tabs, which BooksChangeEvent
 * reloads, and the empty placeholder. Two more call the repository's getCurveData and the picker
 * screen directly.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.AppTestCase;
import com.lormevio.accounting.R;
import com.lormevio.accounting.TestDb;
import com.lormevio.accounting.data.DailyTotal;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.event.BooksChangeEvent;
import com.lormevio.accounting.service.AppServiceManager;
import com.lormevio.accounting.ui.FormCurveView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import rx.functions.Action0;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormCurveActivityTest extends AppTestCase {

    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        // The app's own helper, so rows written here are the ones the screen queries.
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // The offset is taken from the current time, so the dates shift with the day the test
        // runs. Every expectation is therefore built with the same helpers.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    private static String day(Date date) {
        // The same day format the screen shows, so titles can be compared as strings.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * A charge of the current user in its books; bill 1 is income, 5 expense, 4 a transfer's half.
     */
    private void charge(String id, String billId, double money, int daysAgo, int operatorType) {
        String user = JZApp.getCurrentUser().getUserId();
        // No account id is written; only bill, money, day, books and operator type matter to the
        // screen.
        db.execSQL("insert into bk_user_charge (ichargeid, cuserid, ibillid, imoney, cbilldate, cbooksid, operatortype) values (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{id, user, billId, money, day(daysAgo(daysAgo)), user, operatorType});
    }

    private static FormCurveActivity open() throws Exception {
        // Null dates mean the intent sets no range, and the screen picks its own.
        return open(null, null);
    }

    private static FormCurveActivity open(Date start, Date end) throws Exception {
        FormCurveActivity screen = Robolectric.buildActivity(FormCurveActivity.class,
                FormCurveActivity.newIntent(RuntimeEnvironment.getApplication(), start, end)).setup().get();
        TestDb.settle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> chartNames(Activity screen) {
        // points is a private field of the chart view, read by reflection because the view offers
        // no getter for it.
        List<FormCurveView.Point> points = ReflectionHelpers.getField(screen.findViewById(R.id.form_curve), "points");
        List<String> names = new ArrayList<>();
        for (FormCurveView.Point point : points) {
            names.add((String) ReflectionHelpers.getField(point, "name"));
        }
        return names;
    }

    private void lastWeek() {
        // Income is 300. Counted expenses are 35, 21 and 14, making 70. The 1000 row has operator
        // type 2 and the 500 row is a transfer half (bill 4); the totals are expected to leave
        // both out.
        charge("c1", "1", 300, 6, 0);
        charge("c2", "5", 35, 6, 0);
        charge("c3", "5", 21, 3, 0);
        charge("c4", "5", 14, 0, 0);
        charge("deleted", "5", 1000, 2, 2);
        charge("transfer_1", "4", 500, 1, 0);
    }

    @Test
    public void showsTheDailyChartAndTotalsFromTheFirstChargeToToday() throws Exception {
        lastWeek();
        FormCurveActivity screen = open();
        // The first charge is six days ago, so the default range runs from then to today.
        assertEquals(day(daysAgo(6)) + " ~ " + day(new Date()), text(screen, R.id.date_range_title));
        // Six days ago through today inclusive gives 7 daily points.
        assertEquals(7, chartNames(screen).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.curve_content).getVisibility());
        assertEquals("期间收入（元）\n300.00", text(screen, R.id.total_in));
        assertEquals("期间支出（元）\n70.00", text(screen, R.id.total_out));
        assertEquals("期间结余（元）\n230.00", text(screen, R.id.total_left));
        // The average is 70 spent over 7 days, which is 10.00.
        assertEquals("日均花费（元）\n10.00", text(screen, R.id.day_average));
    }

    @Test
    public void weekAndMonthTabsReloadWithTheirType() throws Exception {
        lastWeek();
        FormCurveActivity screen = open();
        screen.findViewById(R.id.type_week).performClick();
        TestDb.settle();
        // The seven days fit into one week, so the week tab gives a single point.
        assertEquals("[1周]", chartNames(screen).toString());
        // The axis help is expected visible on the week tab and hidden again on the month tab.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.axis_help).getVisibility());
        screen.findViewById(R.id.type_month).performClick();
        TestDb.settle();
        for (String name : chartNames(screen)) {
            assertTrue(name, name.endsWith("月"));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.axis_help).getVisibility());
    }

    @Test
    public void opensOnTheRangeOfItsIntentAndDateEditClearsIt() throws Exception {
        lastWeek();
        FormCurveActivity screen = open(daysAgo(5), daysAgo(2));
        assertEquals(day(daysAgo(5)) + " ~ " + day(daysAgo(2)), text(screen, R.id.date_range_title));
        // Days 5 to 2 contain only the 21 expense three days ago. Income at day 6 falls outside,
        // and the deleted row at day 2 is not counted.
        assertEquals("期间收入（元）\n0.00", text(screen, R.id.total_in));
        assertEquals("期间支出（元）\n21.00", text(screen, R.id.total_out));

        screen.findViewById(R.id.date_edit).performClick();
        TestDb.settle();
        // With a range from the intent, the edit button clears it instead of opening the picker.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(day(daysAgo(6)) + " ~ " + day(new Date()), text(screen, R.id.date_range_title));
        // Once the range is cleared, the full 70 is back.
        assertEquals("期间支出（元）\n70.00", text(screen, R.id.total_out));
    }

    @Test
    public void aCustomRangeFromThePickerReloads() throws Exception {
        lastWeek();
        FormCurveActivity screen = open();
        screen.findViewById(R.id.date_edit).performClick();
        // With no range set, the edit button opens the picker.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(DataExportSegmentPickActivity.class.getName(), pick.getComponent().getClassName());

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("RESULT_START_DATE", daysAgo(4).getTime())
                .putExtra("RESULT_END_DATE", daysAgo(1).getTime()));
        TestDb.settle();
        // Days 4 to 1 hold only the 21 expense. The transfer half at day 1 and the deleted row at
        // day 2 do not count.
        assertEquals(day(daysAgo(4)) + " ~ " + day(daysAgo(1)), text(screen, R.id.date_range_title));
        assertEquals("期间支出（元）\n21.00", text(screen, R.id.total_out));
    }

    @Test
    public void theTitleAndTabsWorkBeforeTheFirstChargeDateArrives() throws Exception {
        lastWeek();
        final CountDownLatch hold = new CountDownLatch(1);
        // This task blocks the worker thread until the latch opens, so the screen's load of the
        // first charge date cannot finish during setup.
        JZApp.getWorkerScheduler().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        FormCurveActivity screen;
        try {
            screen = Robolectric.buildActivity(FormCurveActivity.class,
                    FormCurveActivity.newIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
            // The tab and title clicks must work while the first charge date is still unknown.
            screen.findViewById(R.id.type_week).performClick();
            screen.findViewById(R.id.date_range_title).performClick();
        } finally {
            // The latch is released in finally; otherwise the worker would stay blocked and the
            // later settle would wait on it.
            hold.countDown();
        }
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Without a known first charge date, the picker is started at today.
        assertEquals(day(new Date()), day(new Date(pick.getLongExtra("PARAM_START_TIME", 0))));
        TestDb.settle();
        // Once the worker is free, the delayed load completes and shows the full range.
        assertEquals(day(daysAgo(6)) + " ~ " + day(new Date()), text(screen, R.id.date_range_title));
        assertEquals("期间支出（元）\n70.00", text(screen, R.id.total_out));
    }

    @Test
    public void onlyARefreshBooksChangeEventReloads() throws Exception {
        lastWeek();
        FormCurveActivity screen = open();
        charge("c5", "5", 7, 0, 0);
        BooksChangeEvent event = new BooksChangeEvent();
        // An event without refresh leaves the totals at 70 even though a 7 expense was added.
        JZApp.getEventBus().post(event);
        TestDb.settle();
        assertEquals("期间支出（元）\n70.00", text(screen, R.id.total_out));
        event.refresh = true;
        JZApp.getEventBus().post(event);
        TestDb.settle();
        // With refresh set, the screen reloads: 70 + 7 = 77.
        assertEquals("期间支出（元）\n77.00", text(screen, R.id.total_out));
    }

    @Test
    public void withNoChargesTheEmptyPlaceholderShows() throws Exception {
        FormCurveActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.curve_empty).getVisibility());
        // With no charges, the placeholder replaces the chart content.
        assertEquals(View.GONE, screen.findViewById(R.id.curve_content).getVisibility());
    }

    @Test
    public void curveDataStepsAreWeeksFromTheStartDayAndMonthsOnTheirFirst() throws Exception {
        // Expenses of 10 and 5 at 20 and 18 days ago, and income of 8 at 9 days ago. These are
        // traced against weeks counted from the start 21 days ago.
        charge("a", "5", 10, 20, 0);
        charge("b", "5", 5, 18, 0);
        charge("c", "1", 8, 9, 0);
        final List<List<DailyTotal>> results = new ArrayList<>();
        // Type 1 asks for weeks and type 2 for months; both results are collected in that order.
        for (int type = 1; type <= 2; type++) {
            AppServiceManager.getInstance().getChargeRepository()
                    .getCurveData(RuntimeEnvironment.getApplication(), type, JZApp.getCurrentUser(),
                            JZApp.getCurrentUser().getUserId(), daysAgo(21), new Date())
                    .subscribe(new Action1<List<DailyTotal>>() {
                        @Override
                        public void call(List<DailyTotal> totals) {
                            results.add(totals);
                        }
                    });
            TestDb.settle();
        }
        List<DailyTotal> weeks = results.get(0);
        // Only the two weeks holding charges appear, though the range spans more.
        assertEquals(2, weeks.size());
        // The week from day 21 to day 15 holds both expenses: 10 + 5 = 15.
        assertEquals(day(daysAgo(21)) + " 0.0/15.0", weeks.get(0).date + " " + weeks.get(0).income + "/" + weeks.get(0).expense);
        // The next week starts 14 days ago and holds the 8 income.
        assertEquals(day(daysAgo(14)) + " 8.0/0.0", weeks.get(1).date + " " + weeks.get(1).income + "/" + weeks.get(1).expense);
        for (DailyTotal month : results.get(1)) {
            // Month points fall on the first day of their month.
            assertTrue(month.date, month.date.endsWith("-01"));
        }
    }

    @Test
    public void thePickerReturnsTheTwoDaysItShows() throws Exception {
        // -1 as the end time makes the picker show today as the end day.
        Activity picker = Robolectric.buildActivity(DataExportSegmentPickActivity.class, DataExportSegmentPickActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), daysAgo(30).getTime(), -1L, "自定义时间")).setup().get();
        assertEquals(day(daysAgo(30)), text(picker, R.id.start_date));
        assertEquals(day(new Date()), text(picker, R.id.end_date));
        picker.findViewById(R.id.confirm).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Confirm returns the two days shown, as millisecond extras.
        assertEquals(day(daysAgo(30)), day(new Date(result.getLongExtra("RESULT_START_DATE", 0))));
        assertEquals(day(new Date()), day(new Date(result.getLongExtra("RESULT_END_DATE", 0))));
    }
}
