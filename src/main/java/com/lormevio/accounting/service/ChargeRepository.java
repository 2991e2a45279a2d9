package com.lormevio.accounting.service;

import android.content.Context;

import com.lormevio.accounting.data.DailyTotal;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtils;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Reads charges. The queries run on the worker scheduler.
 */
public class ChargeRepository {

    /**
     * The user's transfer charges, deleted ones left out, newest first; the two charges of a
     * transfer (ids with a shared prefix, written together) come next to each other.
     */
    public Observable<List<UserCharge>> getFundTransferCharges(final Context context, final User user) {
        return onWorker(new Callable<List<UserCharge>>() {
            @Override
            public List<UserCharge> call() throws Exception {
                return DBHelper.getInstance(context).getUserChargeDao().queryBuilder()
                        .orderBy("cbilldate", false).orderBy("cwritedate", false).orderBy("ichargeid", true)
                        .where().eq("cuserid", new SelectArg(user.getUserId()))
                        .and().in("ibillid", BillType.TRANSFER_IN, BillType.TRANSFER_OUT)
                        .and().ne("operatortype", DBHelper.TYPE_DELETE)
                        .query();
            }
        });
    }

    /**
     * Income and expense of the user's charges in the books between the two days (both
     * inclusive), one DailyTotal a step that has charges, ascending: type 0 a day, 1 a 7-day step
     * counted from the start day (dated on its first day), 2 a month (dated on its 1st).
     * Transfers and deleted charges are left out.
     */
    public Observable<List<DailyTotal>> getCurveData(final Context context, final int type, final User user, final String booksId,
                                            final Date start, final Date end) {
        return onWorker(new Callable<List<DailyTotal>>() {
            @Override
            public List<DailyTotal> call() throws Exception {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Map<String, DailyTotal> steps = new LinkedHashMap<>();
                for (String[] day : inOut(context, user, booksId, sdf.format(start), sdf.format(end), "group by c.cbilldate order by c.cbilldate")) {
                    Date billDay = sdf.parse(day[2]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(type == 1 ? start : billDay);
                    if (type == 1) {
                        calendar.add(Calendar.DAY_OF_MONTH, DateUtils.daysBetween(start, billDay) / 7 * 7);
                    } else if (type == 2) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    String date = sdf.format(calendar.getTime());
                    DailyTotal step = steps.get(date);
                    if (step == null) {
                        steps.put(date, step = new DailyTotal(0, 0, date));
                    }
                    step.income += Double.parseDouble(day[0]);
                    step.expense += Double.parseDouble(day[1]);
                }
                return new ArrayList<>(steps.values());
            }
        });
    }

    /**
     * Emits {income, expense} of the user's charges in the books between the two days (both
     * inclusive); transfers and deleted charges are left out. {@code periodType} 4 is that span,
     * the one kind the app asks for.
     */
    public Observable<double[]> getInOutTotal(final Context context, final Calendar start, int periodType, final User user,
                                     final String booksId, final Calendar end) {
        return onWorker(new Callable<double[]>() {
            @Override
            public double[] call() throws Exception {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String[] total = inOut(context, user, booksId, sdf.format(start.getTime()), sdf.format(end.getTime()), "").get(0);
                return new double[]{Double.parseDouble(total[0]), Double.parseDouble(total[1])};
            }
        });
    }

    /**
     * Rows of {income, expense, bill day} over the charges of the span, grouped by {@code groupBy}.
     */
    private static List<String[]> inOut(Context context, User user, String booksId, String startDay, String endDay,
                                        String groupBy) throws SQLException {
        return DBHelper.getInstance(context).getUserChargeDao().queryRaw(
                "select total(case when bt.itype = 0 then c.imoney else 0 end), total(case when bt.itype = 1 then c.imoney else 0 end),"
                        + " max(c.cbilldate) from bk_user_charge c join bk_bill_type bt on bt.id = c.ibillid"
                        + " where c.cuserid = ? and c.cbooksid = ? and c.operatortype != 2 and c.ibillid not in (?, ?)"
                        + " and c.cbilldate between ? and ? " + groupBy,
                user.getUserId(), booksId, BillType.TRANSFER_IN, BillType.TRANSFER_OUT, startDay, endDay).getResults();
    }

    private static <T> Observable<T> onWorker(Callable<T> query) {
        return Observable.fromCallable(query).subscribeOn(JZApp.getWorkerScheduler());
    }
}
