package com.lormevio.accounting.b;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;

import java.util.List;
import java.util.concurrent.Callable;

import c.e;
import rx.Observable;

/**
 * Reads charges. The queries run on the worker scheduler.
 */
public class ChargeRepository {

    /**
     * The user's transfer charges, deleted ones left out, newest first; the two charges of a
     * transfer (ids with a shared prefix, written together) come next to each other.
     */
    public e<List<UserCharge>> getFundTransferCharges(final Context context, final User user) {
        return onWorker(new Callable<List<UserCharge>>() {
            @Override
            public List<UserCharge> call() throws Exception {
                return DBHelper.getInstance(context).getUserChargeDao().queryBuilder()
                        .orderBy("cbilldate", false).orderBy("cwritedate", false).orderBy("ichargeid", true)
                        .where().eq("cuserid", user.getUserId())
                        .and().in("ibillid", BillType.TRANSFER_IN, BillType.TRANSFER_OUT)
                        .and().ne("operatortype", 2)
                        .query();
            }
        });
    }

    private static <T> e<T> onWorker(Callable<T> query) {
        return new e<>(Observable.fromCallable(query).subscribeOn(JZApp.getWorkerScheduler()));
    }
}
