/*
 * Shows the current user's income and expense as a line chart over a date range, with period
 * totals underneath. onCreate reads optional start and end times from the launching intent and
 * then queries the first charge date. When that query emits, loadData(true) picks the chart
 * granularity, refreshes the tabs and range header, and starts two repository queries. The curve
 * query is gap-filled by fillMissingDates and labelled by toChartPoints, and the totals query
 * fills the four summary cells. Tab taps and books-change events reload with the current
 * chartType, while picking or clearing a custom range reloads with a granularity derived afresh
 * from the range.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewFinder;
import com.lormevio.accounting.data.DailyTotal;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.BooksChangeEvent;
import com.lormevio.accounting.service.AppServiceManager;
import com.lormevio.accounting.service.ChargeRepository;
import com.lormevio.accounting.ui.FormCurveView;
import com.lormevio.accounting.utils.AppLogger;
import com.lormevio.accounting.utils.DateUtils;
import com.e.a.c_2;
import com.e.a.d_2;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormCurveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both extras hold epoch millis. onCreate treats an absent or non-positive value as "no custom
     * bound".
     */
    private static final String START_TIME_EXTRA = "PARAM_START_TIME";
    private static final String END_TIME_EXTRA = "PARAM_END_TIME";
    private AppLogger logger = new AppLogger();
    private View rootView;
    /**
     * Chart granularity: 0 by day, 1 by week, 2 by month. updateTypeTabs sets it, and
     * loadData(false) reuses it so a reload keeps the tab the user picked.
     */
    private int chartType;
    /**
     * User-chosen range bounds. A null start means the range starts at firstChargeDate, and a null
     * end means it ends at the moment loadData or updateTypeTabs runs.
     */
    private Date customStartDate;
    private Date customEndDate;
    /**
     * The current time until the first-charge query emits, so taps and refreshes that come first
     * (or follow a failed query) work on today. It is never null: an empty query result falls back
     * to the current time too.
     */
    private Date firstChargeDate = new Date();

    /**
     * Request code for the range picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_DATE_RANGE = 35;

    /**
     * A null date is simply not put, so onCreate reads its 0 default and leaves that bound open.
     */
    public static Intent newIntent(Context context, @Nullable Date startDate, @Nullable Date endDate){
        Intent intent = new Intent(context, FormCurveActivity.class);
        if (startDate != null){
            intent.putExtra(START_TIME_EXTRA, startDate.getTime());
        }
        if (endDate != null){
            intent.putExtra(END_TIME_EXTRA, endDate.getTime());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_curve);
        initViews();
        // Missing extras read as 0, and the checks below turn 0 or a negative value into null.
        long startTime = getIntent().getLongExtra(START_TIME_EXTRA, 0);
        long endTime = getIntent().getLongExtra(END_TIME_EXTRA, 0);
        customStartDate = startTime > 0 ? new Date(startTime) : null;
        customEndDate = endTime > 0 ? new Date(endTime) : null;
        // The first chart load waits on this query, because loadData(true) runs only in its
        // onNext. If the query errors or emits nothing, the chart stays unloaded until a tab tap,
        // range pick or refresh event.
        loadFirstChargeDate();

        // Only events with refresh set trigger a reload. Passing false keeps the granularity
        // already shown instead of deriving it again.
        addSubscription(JZApp.getEventBus().observeEvents(BooksChangeEvent.class).subscribe(new Action1<BooksChangeEvent>() {
            @Override
            public void call(BooksChangeEvent booksChangeEvent) {
                if (booksChangeEvent.refresh){
                    loadData(false);
                }
            }
        }));
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(null);

        rootView = findViewById(R.id.rootView);
        ViewFinder.find(rootView, R.id.type_month).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.type_week).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.date_range_title).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.date_edit).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.axis_help).setOnClickListener(this);
        final FormCurveView view = ViewFinder.find(rootView, R.id.form_curve);
        view.setListener(new FormCurveView.Listener() {
            @Override
            public void onLineMove(FormCurveView.Point point) {
                com.d.a.c_2.a(JZApp.getAppContext(), "form_curve_move", "报表-折线图-挪动结余线");
            }
        });
    }

    private void loadFirstChargeDate(){
        final String userId = JZApp.getCurrentUser().getUserId();
        final String booksId = JZApp.getCurrentUser().getBooksType().getBooksId();

        // 获取用户记第一笔账的时间（如果有的话）
        AppServiceManager.getInstance()
                .getChargeDateService()
                .readFirstChargeDate(this, userId, booksId)
                .observeOn(JZApp.getMainScheduler())
                .subscribe(new Subscriber<Date>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.d("readFirstChargeDate failed!", e);
                    }

                    @Override
                    public void onNext(Date date) {
                        // A null emission is replaced with the current time, so the field stays
                        // usable for the range arithmetic and picker intents.
                        firstChargeDate = date;
                        if (firstChargeDate == null) {
                            firstChargeDate = new Date();
                        }
                        // true lets getRangeType choose the granularity now that the real start of
                        // the range is known.
                        loadData(true);
                    }
                });
    }

    /**
     * 更新周月切换的按钮
     *
     * @param type 0 按天，1 按周，2 按月
     */
    private void updateTypeTabs(int type) {
        // Stored before any view work so that loadData(false) and later reloads see the new type.
        chartType = type;
        TextView weekTab = ViewFinder.find(rootView, R.id.type_week);
        TextView monthTab = ViewFinder.find(rootView, R.id.type_month);
        TextView dateRange = ViewFinder.find(rootView, R.id.date_range_title);
        ImageView dateEdit = ViewFinder.find(rootView, R.id.date_edit);
        c_2 skin = d_2.a().e();
        int thirdColor = skin.b("skin_color_text_third");
        int secondColor = skin.b("skin_color_text_second");
        Drawable leftNor = skin.a("skin_bg_title_tab_left_nor");
        Drawable leftSel = skin.a("skin_bg_title_tab_left_sel");
        Drawable rightNor = skin.a("skin_bg_title_tab_right_nor");
        Drawable rightSel = skin.a("skin_bg_title_tab_right_sel");
        // Week selects the right tab and month the left tab. Type 0 (by day) has no tab of its
        // own, so both tabs keep the unselected colors and backgrounds.
        if (type == 1) {
            weekTab.setTextColor(thirdColor);
            monthTab.setTextColor(secondColor);
            weekTab.setBackgroundDrawable(rightSel);
            monthTab.setBackgroundDrawable(leftNor);
        } else if (type == 2) {
            weekTab.setTextColor(secondColor);
            monthTab.setTextColor(thirdColor);
            weekTab.setBackgroundDrawable(rightNor);
            monthTab.setBackgroundDrawable(leftSel);
        } else {
            weekTab.setTextColor(secondColor);
            monthTab.setTextColor(secondColor);
            weekTab.setBackgroundDrawable(rightNor);
            monthTab.setBackgroundDrawable(leftNor);
        }

        // The axis help button appears only for the weekly chart, whose points toChartPoints
        // labels by ordinal rather than by date. Its message is collapsed on every type change.
        ViewFinder.find(rootView, R.id.axis_help).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        ViewFinder.find(rootView, R.id.axis_help_msg).setVisibility(View.GONE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // Same start as in loadData.
        Date startDate = customStartDate == null ? firstChargeDate : customStartDate;
        // With no custom end, the header shows today, matching the end loadData queries.
        Date endDate = customEndDate == null ? new Date() : customEndDate;
        dateRange.setText(sdf.format(startDate) + " ~ " + sdf.format(endDate));
        Drawable editDrawable = skin.a("skin_drawable_date_edit");
        Drawable deleteDrawable = skin.a("skin_drawable_delete");
        // With no custom range the edit icon is shown, but only if the lookup returned one.
        // Otherwise the delete icon is shown, and tapping date_edit clears the range in onClick.
        if (customStartDate == null) {
            if (editDrawable != null) {
                dateEdit.setImageDrawable(editDrawable);
            }
        } else {
            dateEdit.setImageDrawable(deleteDrawable);
        }
    }

    private void loadData(boolean setDefaultType) {
        // Same defaults as the header: start at firstChargeDate, end now.
        final Date startDate = customStartDate == null ? firstChargeDate : customStartDate;
        final Date endDate = customEndDate == null ? new Date() : customEndDate;
        int type;
        // true derives the type from the range span; false keeps chartType as set by a tab tap or
        // an earlier load.
        if (setDefaultType) {
            type = getRangeType(startDate, endDate);
        } else {
            type = this.chartType;
        }

        // Called before the queries so that the tabs and header update at once, without waiting
        // for data.
        updateTypeTabs(type);

        // uiType is what getCurveData receives. Types 0 and 1 pass through unchanged, and any
        // other value, including 2, becomes 2.
        int uiType;
        if (type == 0) {
            uiType = 0;
        } else {
            if (type == 1) {
                uiType = 1;
            } else {
                uiType = 2;
            }
        }

        ChargeRepository repository = AppServiceManager.getInstance().getChargeRepository();
        User user = JZApp.getCurrentUser();
        String booksId = user.getBooksType().getBooksId();
        // An effectively final copy, needed because the anonymous mappers below capture it.
        final int typeFinal = type;

        // The two maps run before observeOn, so gap-filling and labelling happen off the main
        // thread and only setData and the visibility switch run on it. An exception thrown in
        // either map, such as a date parse failure, ends in this subscriber's onError.
        addSubscription(repository.getCurveData(this, uiType, user, booksId, startDate, endDate)
                .map(new Func1<List<DailyTotal>, List<DailyTotal>>() {
                    @Override
                    public List<DailyTotal> call(List<DailyTotal> dailyTotals) {
                        return fillMissingDates(typeFinal, dailyTotals);
                    }
                })
                .map(new Func1<List<DailyTotal>, List<FormCurveView.Point>>() {
                    @Override
                    public List<FormCurveView.Point> call(List<DailyTotal> dailyTotals) {
                        return toChartPoints(typeFinal, dailyTotals);
                    }
                })
                .observeOn(JZApp.getMainScheduler())
                .subscribe(new Subscriber<List<FormCurveView.Point>>() {
                    @Override
                    public void onNext(List<FormCurveView.Point> points) {
                        FormCurveView view = ViewFinder.find(rootView, R.id.form_curve);
                        view.setData(points);
                        // A null or empty point list swaps the chart area for the curve_empty
                        // placeholder, while the view still receives the list through setData.
                        if (points != null && points.size() != 0) {
                            ViewFinder.find(rootView, R.id.curve_empty).setVisibility(View.GONE);
                            ViewFinder.find(rootView, R.id.curve_content).setVisibility(View.VISIBLE);
                        } else {
                            ViewFinder.find(rootView, R.id.curve_empty).setVisibility(View.VISIBLE);
                            ViewFinder.find(rootView, R.id.curve_content).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.d("loadData failed!", e);
                    }
                })
        );


        // The totals query covers the same start and end as the curve, passed as Calendar copies.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(startDate);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(endDate);
        addSubscription(repository.getInOutTotal(this, calendarStart, 4, user, booksId, calendarEnd)
                .observeOn(JZApp.getMainScheduler())
                .subscribe(new Subscriber<double[]>() {
                    @Override
                    public void onNext(double[] data) {
                        // As read here, index 0 of the array is period income and index 1 is
                        // period expense.
                        double income = data[0];
                        double expend = data[1];

                        // Inclusive day count, so a same-day range gives 1 and the average never
                        // divides by zero. For example, if daysBetween returns 9 for a ten-day
                        // span, days is 10, and an expense of 250 shows as 25.00 per day.
                        int days = Math.abs(DateUtils.daysBetween(startDate, endDate)) + 1;
                        TextView inView = ViewFinder.find(rootView, R.id.total_in);
                        TextView outView = ViewFinder.find(rootView, R.id.total_out);
                        TextView leftView = ViewFinder.find(rootView, R.id.total_left);
                        TextView dayView = ViewFinder.find(rootView, R.id.day_average);
                        c_2 skin = d_2.a().e();
                        int primaryColor = skin.b("skin_color_text_primary");
                        int inSkinColor = skin.b("skin_color_form_curve_view_in_color");
                        int outSkinColor = skin.b("skin_color_form_curve_view_out_color");
                        // 皮肤里没有这个颜色时用默认颜色
                        int inColor = inSkinColor == -1
                                ? ContextCompat.getColor(FormCurveActivity.this,
                                R.color.skin_color_form_curve_view_in_color) : inSkinColor;
                        int outColor = outSkinColor == -1
                                ? ContextCompat.getColor(FormCurveActivity.this,
                                R.color.skin_color_form_curve_view_out_color) : outSkinColor;
                        inView.setText(buildStatText("期间收入（元）", income, inColor));
                        outView.setText(buildStatText("期间支出（元）", expend, outColor));
                        // The balance and daily-average cells are written only when the primary
                        // color lookup is not -1. Otherwise they keep whatever text they had
                        // before.
                        if (primaryColor != -1) {
                            // The balance is income minus expense and can be negative; for
                            // example, 100 in and 150 out shows -50.00.
                            leftView.setText(buildStatText("期间结余（元）", income - expend, primaryColor));
                            dayView.setText(buildStatText("日均花费（元）", expend / days, primaryColor));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.d("getInOutTotal failed!", e);
                    }
                })
        );

    }

    /**
     * Builds two lines: the title, then the value formatted with two decimals. Both spans start at
     * title.length() + 1, just past the newline, so only the amount is enlarged to 20dp and
     * colored. For example, a value of 1234.5 renders as 1234.50 under its title.
     */
    private CharSequence buildStatText(String title, double value, int valueColor) {
        DecimalFormat df = new DecimalFormat("0.00");
        String money = df.format(value);
        SpannableString sp = new SpannableString(title + "\n" + money);
        sp.setSpan(new AbsoluteSizeSpan(20, true), title.length() + 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(valueColor), title.length() + 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    /**
     * 填上数据库中未返回的日期的数据，就是填满日期间隔
     *
     * @param source 数据库中返回的有数据的数据集
     * @return 填满所有空缺日期的新的数据集
     */
    public static List<DailyTotal> fillMissingDates(int type, List<DailyTotal> source) {
        // An empty list is returned as it is, which also avoids reading get(0) below.
        if (source.size() == 0) {
            return source;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date firstDate = sdf.parse(source.get(0).date);
            Calendar calendar = Calendar.getInstance();
            // The stepping stops once the calendar reaches the current moment plus one day. This
            // limit is taken before setTime moves the calendar to the first source date.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long tomorrowTime = calendar.getTimeInMillis();
            calendar.setTime(firstDate);
            List<DailyTotal> result = new ArrayList<>(source.size());
            String current = sdf.format(calendar.getTime());
            // Walks the expected key sequence from the first source date. Before each source item,
            // zero-filled entries are added for every expected key that comes before it. Keys must
            // be yyyy-MM-dd, ascending and on the step grid. For example, with type 0 and source
            // keys for the 1st and 4th of a month, the result is the 1st (source), the 2nd and 3rd
            // (zeros), then the 4th (source).
            for (int index = 0, size = source.size(); index < size; index++) {
                DailyTotal item = source.get(index);
                while (!item.date.equals(current)) {
                    result.add(new DailyTotal(0, 0, current));

                    // The step follows the type: 1 day, 7 days, or one calendar month for any
                    // other value.
                    if (type == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    } else if (type == 1) {
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                    // Padding stops at the limit, and the current source item is still added after
                    // the loop.
                    if (calendar.getTimeInMillis() >= tomorrowTime) {
                        break;
                    }
                    current = sdf.format(calendar.getTime());
                }

                result.add(item);

                if (type == 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                } else if (type == 1) {
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                } else {
                    calendar.add(Calendar.MONTH, 1);
                }

                // The limit also ends the outer loop, so source items that would fall at or beyond
                // it are left out of the result.
                if (calendar.getTimeInMillis() >= tomorrowTime) {
                    break;
                }

                current = sdf.format(calendar.getTime());
            }
            return result;
        } catch (ParseException e) {
            // A malformed first date becomes an unchecked exception, which the Rx map in loadData
            // delivers to onError.
            throw new RuntimeException("ParseException first date failed!");
        }
    }

    /**
     * Maps each total to a point labelled by type. Weekly points are numbered by position (1周, 2周,
     * …). Monthly points show year and month for January and the month alone otherwise. Daily
     * points show year, month and day for every January day, month and day on the 1st of other
     * months, and the day alone otherwise. Any other type keeps the raw date string.
     */
    public static List<FormCurveView.Point> toChartPoints(int type, List<DailyTotal> data) {
        List<FormCurveView.Point> points = new ArrayList<>(data.size());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat yearMonth = new SimpleDateFormat("yy年M月", Locale.CHINA);
        SimpleDateFormat month = new SimpleDateFormat("M月", Locale.CHINA);
        SimpleDateFormat yearMonthDay = new SimpleDateFormat("yy年M月d日", Locale.CHINA);
        SimpleDateFormat monthDay = new SimpleDateFormat("M月d日", Locale.CHINA);
        SimpleDateFormat day = new SimpleDateFormat("d日", Locale.CHINA);

        try {
            for (int index = 0, size = data.size(); index < size; index++) {
                DailyTotal item = data.get(index);
                String name = item.date;
                if (type == 1) {
                    name = (index + 1) + "周";
                } else if (type == 2) {
                    calendar.setTime(sdf.parse(item.date));
                    if (calendar.get(Calendar.MONTH) == 0) {
                        name = yearMonth.format(calendar.getTime());
                    } else {
                        name = month.format(calendar.getTime());
                    }
                } else if (type == 0){
                    calendar.setTime(sdf.parse(item.date));
                    if (calendar.get(Calendar.MONTH) == 0){
                        name = yearMonthDay.format(calendar.getTime());
                    } else if (calendar.get(Calendar.DAY_OF_MONTH) == 1){
                        name = monthDay.format(calendar.getTime());
                    } else {
                        name = day.format(calendar.getTime());
                    }
                }
                points.add(new FormCurveView.Point(name, item.income, item.expense));
            }
            return points;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For example, 13 days apart gives 0. Twenty days within one calendar month gives 1. Twenty
     * days across a month boundary gives 2.
     */
    public static int getRangeType(Date first, Date last) {
        int days = Math.abs(DateUtils.daysBetween(first, last));
        if (days <= 13) { // 天数在2周内，用天的线
            return 0;
        }
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(first);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(last);
        // Year is compared as well as month, so the same month in different years counts as
        // crossing months.
        if (firstCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH)) {
            // 同一个月内，用周的线
            return 1;
        } else { // 跨月，用月的线
            return 2;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_week: { // 按周
                com.d.a.c_2.a(JZApp.getAppContext(), "form_curve_week", "报表-折线图-周");
                // Sets chartType through updateTypeTabs, then reloads with false so that
                // getRangeType does not override the chosen tab.
                updateTypeTabs(1);
                loadData(false);
                break;
            }
            case R.id.type_month: { // 按月
                com.d.a.c_2.a(JZApp.getAppContext(), "form_curve_month", "报表-折线图-月");
                updateTypeTabs(2);
                loadData(false);
                break;
            }
            case R.id.date_edit: { // 删除自定义时间/编辑自定义时间
                // Clears only when a custom start exists and is not the same Date object as
                // firstChargeDate. onActivityResult always creates new Date objects, so any picked
                // range takes this branch.
                if (customStartDate != null && customStartDate != firstChargeDate) { // 删除自定义时间
                    com.d.a.c_2.a(JZApp.getAppContext(), "form_curve_date_custom_delete", "报表-删除折线图自定义时间");
                    customStartDate = null;
                    customEndDate = null;
                    // true derives the granularity again for the default range.
                    loadData(true);
                } else {
                    com.d.a.c_2.a(JZApp.getAppContext(), "form_curve_date_custom", "报表-折线图编辑时间");
                    // Before the first-charge query emits, the picker starts at today.
                    Intent intent = DataExportSegmentPickActivity.getStartIntent(this, firstChargeDate.getTime(), -1L, "自定义时间");
                    startActivityForResult(intent, REQUEST_CODE_DATE_RANGE);
                }
                break;
            }
            case R.id.date_range_title: { // 编辑自定义时间
                // Opens the same picker as the edit branch, seeded with firstChargeDate, and the
                // result is handled in onActivityResult.
                Intent intent = DataExportSegmentPickActivity.getStartIntent(this, firstChargeDate.getTime(), -1L, "自定义时间");
                startActivityForResult(intent, REQUEST_CODE_DATE_RANGE);
                break;
            }
            case R.id.axis_help: {
                View view = ViewFinder.find(rootView, R.id.axis_help_msg);
                // Toggles the explanation under the weekly chart. updateTypeTabs collapses it
                // again on every type change.
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results leave the range unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DATE_RANGE) {
            // A missing start extra falls back to firstChargeDate and a missing end to now. A
            // non-positive value clears that bound, and the reload derives the granularity afresh.
            long startTime = data.getLongExtra("RESULT_START_DATE", firstChargeDate.getTime());
            long endTime = data.getLongExtra("RESULT_END_DATE", System.currentTimeMillis());
            customStartDate = startTime > 0 ? new Date(startTime) : null;
            customEndDate = endTime > 0 ? new Date(endTime) : null;
            loadData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
