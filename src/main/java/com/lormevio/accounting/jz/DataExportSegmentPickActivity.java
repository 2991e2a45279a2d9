/*
 * Lets the user pick a start and an end day for a data export and hands them back to the caller
 * through setResult. Two Calendars hold the days: onCreate seeds them from the intent extras, and
 * bindDay ties each one to a text view and a date picker that writes back into that same Calendar,
 * so confirm reads the latest picks.
 */
package com.lormevio.accounting.jz;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lormevio.accounting.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a span of days: a start day and an end day, each changed through a date picker; confirm
 * returns both as RESULT_START_DATE and RESULT_END_DATE (times in ms).
 */
public class DataExportSegmentPickActivity extends BaseActivity {

    public static final String RESULT_START_DATE = "RESULT_START_DATE";
    public static final String RESULT_END_DATE = "RESULT_END_DATE";

    private static final String PARAM_START_TIME = "PARAM_START_TIME";
    private static final String PARAM_END_TIME = "PARAM_END_TIME";
    private static final String PARAM_TITLE = "PARAM_TITLE";

    /**
     * Both start at the current moment, so a day that is never preset keeps today's date and the
     * current time of day.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    /**
     * Shows only year, month and day, though the Calendars also carry a time of day that is
     * returned on confirm.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * @param startTime the start day preset, -1 for today
     * @param endTime   the end day preset, -1 for today
     */
    public static Intent getStartIntent(Context context, long startTime, long endTime, String title) {
        return new Intent(context, DataExportSegmentPickActivity.class)
                .putExtra(PARAM_START_TIME, startTime)
                .putExtra(PARAM_END_TIME, endTime)
                .putExtra(PARAM_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_export_segment_pick);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra(PARAM_TITLE));
        // -1 is the default when the extra is missing, so an absent extra and an explicit -1 both
        // leave the Calendar at now.
        long startTime = getIntent().getLongExtra(PARAM_START_TIME, -1);
        long endTime = getIntent().getLongExtra(PARAM_END_TIME, -1);
        if (startTime != -1) {
            start.setTimeInMillis(startTime);
        }
        if (endTime != -1) {
            end.setTimeInMillis(endTime);
        }
        bindDay(R.id.start_date, start);
        bindDay(R.id.end_date, end);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the Calendars at tap time, so picks made after onCreate are included.
                setResult(RESULT_OK, new Intent()
                        .putExtra(RESULT_START_DATE, start.getTimeInMillis())
                        .putExtra(RESULT_END_DATE, end.getTimeInMillis()));
                finish();
            }
        });
    }

    /**
     * The view shows the day; a tap opens a date picker that changes it.
     */
    private void bindDay(int viewId, final Calendar day) {
        final TextView view = findViewById(viewId);
        view.setText(dayFormat.format(day.getTime()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DataExportSegmentPickActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // Only year, month and day change; the hour, minute and second already in
                        // the Calendar are kept, so the returned milliseconds still carry them.
                        // DatePicker months are 0-based like Calendar's, so they pass through
                        // unchanged.
                        day.set(year, month, dayOfMonth);
                        view.setText(dayFormat.format(day.getTime()));
                    }
                }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
