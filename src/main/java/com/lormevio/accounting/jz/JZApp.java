/*
 * Application class that holds app-wide state as statics: the app Context, the current User, a
 * single-thread worker Scheduler, a main-thread Scheduler, and an EventBus that delivers on the
 * main thread. onCreate loads the current user before any screen runs, creating one with default
 * data on the first start. getSchedulerTransformer lets callers run Rx work on the worker and
 * receive results on the main thread.
 */
package com.lormevio.accounting.jz;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.EventBus;
import com.lormevio.accounting.utils.PreferenceUtils;
import com.e.a.d_2;

import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class JZApp extends Application {

    /**
     * The id of the current user.
     */
    private static final String SP_CURRENT_USER_ID = "CURRENT_USER_ID";

    private static Context appContext;
    private static User currentUser;
    /**
     * One thread, so tasks on workerScheduler never run at the same time and start in the order
     * they were submitted.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Scheduler workerScheduler = Schedulers.from(worker);
    /**
     * Posts each task to a Handler on the main Looper, so everything scheduled here runs on the UI
     * thread.
     */
    private static final Scheduler mainScheduler = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });
    private static final EventBus eventBus = new EventBus(mainScheduler);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        d_2.a().a(appContext);
        try {
            currentUser = loadCurrentUser();
        } catch (SQLException e) {
            // Fails the app start, since the static current user would otherwise stay null.
            throw new IllegalStateException("no current user", e);
        }
    }

    /**
     * On the first start the local user is created with its default data and its id remembered.
     */
    private User loadCurrentUser() throws SQLException {
        DBHelper helper = DBHelper.getInstance(this);
        String userId = PreferenceUtils.getString(this, SP_CURRENT_USER_ID);
        // The id is saved only after the default data is added, so if adding throws, the next
        // start tries again with a fresh id.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            GenerateDefaultUserData.addDefaultUserData(helper, userId);
            PreferenceUtils.putString(this, SP_CURRENT_USER_ID, userId);
        }
        // queryForId returns null if no bk_user row has this id, and that null then becomes the
        // current user.
        return helper.getUserDao().queryForId(userId);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Work on the worker scheduler, results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> getSchedulerTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(workerScheduler).observeOn(mainScheduler);
            }
        };
    }

    public static Scheduler getMainScheduler() {
        return mainScheduler;
    }

    public static Scheduler getWorkerScheduler() {
        return workerScheduler;
    }
}
