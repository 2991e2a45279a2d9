/*
 * Drives the gesture lock screen from tapped dots to a saved UserExtra. Taps build a digit string
 * in pattern; confirm checks it against the saved password while checkingOld is set, and otherwise
 * saves it through UserExtraService on the worker thread. Every confirm clears the pattern and
 * resets the hint.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.service.AppServiceManager;

/**
 * Sets or changes the gesture lock password: the user taps the dots of a 3x3 grid in order and
 * confirms. Changing asks for the current pattern first.
 */
public class LockPwdActivity extends BaseActivity {

    private static final String PARAM_MODIFY = "PARAM_MODIFY";

    /**
     * True while the current pattern is still to be entered (changing only).
     */
    private boolean checkingOld;

    private final StringBuilder pattern = new StringBuilder();

    private final Button[] dots = new Button[9];

    public static Intent getSetPwdIntent(Context context) {
        return new Intent(context, LockPwdActivity.class);
    }

    public static Intent getModifyPwdIntent(Context context) {
        return new Intent(context, LockPwdActivity.class).putExtra(PARAM_MODIFY, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pwd);
        setSupportActionBar(findViewById(R.id.toolbar));
        // A change request starts by checking the old pattern; a plain set goes straight to
        // drawing the new one.
        checkingOld = getIntent().getBooleanExtra(PARAM_MODIFY, false);
        GridLayout grid = findViewById(R.id.lock_pwd_grid);
        // Each dot is 64 dp square, converted to pixels with the screen density; for a density of
        // 2 that is 128 pixels.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < dots.length; i++) {
            final int number = i + 1;
            dots[i] = new Button(this);
            dots[i].setText(String.valueOf(number));
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDotTapped(number);
                }
            });
            grid.addView(dots[i], size, size);
        }
        findViewById(R.id.lock_pwd_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        clearPattern();
    }

    /**
     * A dot joins the pattern once; tapping it again is ignored.
     */
    private void onDotTapped(int number) {
        String dot = String.valueOf(number);
        // Each digit from 1 to 9 appears at most once, so indexOf tells whether the dot is already
        // in; tapping 5, 3, 5 gives "53".
        if (pattern.indexOf(dot) < 0) {
            pattern.append(dot);
            dots[number - 1].setBackgroundColor(ContextCompat.getColor(this, R.color.lock_dot_selected));
        }
    }

    private void clearPattern() {
        pattern.setLength(0);
        for (Button dot : dots) {
            dot.setBackgroundColor(ContextCompat.getColor(this, R.color.lock_dot));
        }
        ((TextView) findViewById(R.id.lock_pwd_hint)).setText(checkingOld ? "请绘制原手势密码" : "请绘制新手势密码");
    }

    private void onConfirm() {
        String entered = pattern.toString();
        final UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
        if (TextUtils.isEmpty(entered)) {
            showToast("请先绘制手势密码");
        } else if (checkingOld) {
            // The entered string must equal the stored one exactly, order included, so 123 does
            // not match 321; a null stored password never matches.
            if (!entered.equals(userExtra.getLockPwd())) {
                showToast("原手势密码错误");
            } else {
                // Passing the check only switches mode; the clearPattern call below then shows the
                // new-pattern hint.
                checkingOld = false;
            }
        } else {
            // The current user's in-memory UserExtra is changed before the save, so it already
            // holds the new password even if the save fails.
            userExtra.setLockPwd(entered);
            userExtra.setLockPwdState(1);
            AppServiceManager.getInstance()
                    .getUserExtraService()
                    .updateUserExtra(getApplicationContext(), userExtra)
                    .compose(JZApp.getSchedulerTransformer())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer count) {
                        }

                        @Override
                        public void onCompleted() {
                            // Runs on the main thread, as the transformer delivers results there;
                            // the screen finishes only when the save succeeds.
                            showToast("手势密码已保存");
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("保存失败！");
                        }
                    });
        }
        // Runs after every outcome, so a wrong or empty entry has to be redrawn from scratch; on a
        // save it clears the pattern before the asynchronous save ends.
        clearPattern();
    }
}
