/*
 * Saves a UserExtra row through DBHelper's dao and then announces the change on the app's event
 * bus; no scheduler is set, so the update runs on whatever thread subscribes.
 */
package com.lormevio.accounting.service;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.event.UserExtraChangeEvent;
import com.lormevio.accounting.jz.JZApp;

import java.util.concurrent.Callable;

import rx.Observable;

public class UserExtraService {

    /**
     * Saves the row, then posts UserExtraChangeEvent; emits the number of rows updated.
     */
    public Observable<Integer> updateUserExtra(final Context context, final UserExtra userExtra) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int count = DBHelper.getInstance(context).getUserExtraDao().update(userExtra);
                // Posted after the update returns, even when it matched no row (count 0); if
                // update throws, nothing is posted.
                JZApp.getEventBus().post(new UserExtraChangeEvent());
                return count;
            }
        });
    }
}
