package com.lormevio.accounting.service;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

public class ChargeDateService {

    /**
     * Emits the bill day of the user's first charge in the books, deleted ones left out, or null
     * when there is none. Runs on the worker scheduler.
     */
    public Observable<Date> readFirstChargeDate(final Context context, final String userId, final String booksId) {
        return Observable.fromCallable(new Callable<Date>() {
            @Override
            public Date call() throws Exception {
                String first = DBHelper.getInstance(context).getUserChargeDao().queryRaw(
                        "select min(cbilldate) from bk_user_charge where cuserid = ? and cbooksid = ? and operatortype != 2",
                        userId, booksId).getFirstResult()[0];
                return first == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(first);
            }
        }).subscribeOn(JZApp.getWorkerScheduler());
    }
}
