/*
 * Base for the app's screens: gives each one a logger named after its concrete class, a short
 * toast helper, and a CompositeSubscription that collects the screen's Rx subscriptions.
 */
package com.lormevio.accounting.jz;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lormevio.accounting.utils.AppLogger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The app's screens: a logger, toasts, and subscriptions released with the screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected AppLogger log = new AppLogger(getClass().getSimpleName());

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops pending work from calling back into a destroyed screen; once
        // unsubscribed, the composite also unsubscribes anything added to it later.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
