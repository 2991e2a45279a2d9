/*
 * Settings screen for the gesture lock, with two switches backed by the current user's UserExtra
 * (lock enabled, show gesture path) and a button that opens the change-password screen. initViews
 * binds the switches with their listeners detached, and it runs again on every
 * UserExtraChangeEvent so the switches match the stored state. Toggling a switch updates the
 * matching UserExtra field and saves it on the worker scheduler.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v7.widget.Switch;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import rx.Subscriber;
import rx.functions.Action1;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.event.UserExtraChangeEvent;
import com.lormevio.accounting.service.AppServiceManager;

public class GestureActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        initViews();
        // Re-runs initViews so the switches pick up any change to the current user's extra
        // settings.
        addSubscription(JZApp.getEventBus().observeEvents(UserExtraChangeEvent.class).subscribe(new Action1<UserExtraChangeEvent>() {
            @Override
            public void call(UserExtraChangeEvent event) {
                initViews();
            }
        }));
    }


    private void initViews(){
        setSupportActionBar(findViewById(R.id.toolbar));
        Switch lockPwd = findViewById(R.id.lock_pwd_switch);
        // The listener is removed before setChecked and restored after, so programmatic updates
        // don't reach onCheckedChanged and get saved back.
        lockPwd.setOnCheckedChangeListener(null);
        UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
        // On only when the lock state is non-zero and a password is stored.
        lockPwd.setChecked(userExtra.getLockPwdState() != 0 && !TextUtils.isEmpty(userExtra.getLockPwd()));
        lockPwd.setOnCheckedChangeListener(this);

        Switch showPath = findViewById(R.id.show_gesture_path);
        showPath.setOnCheckedChangeListener(null);
        showPath.setChecked(userExtra.getLockPwdShowPath() == 1, false);
        showPath.setOnCheckedChangeListener(this);

        findViewById(R.id.change_gesture_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LockPwdActivity.getModifyPwdIntent(GestureActivity.this));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
        switch (buttonView.getId()){
            case R.id.lock_pwd_switch: { // 解锁密码
                // With no password stored, the switch is turned back off, the set-password screen
                // opens, and nothing is saved.
                if (TextUtils.isEmpty(userExtra.getLockPwd())){ // 还没设置密码
                    buttonView.setChecked(false);
                    startActivity(LockPwdActivity.getSetPwdIntent(this));
                } else {
                    // The in-memory UserExtra is changed before the save, so the screen reflects
                    // the new value even if the save fails.
                    userExtra.setLockPwdState(isChecked ? 1 : 0);
                    saveUserExtra(userExtra);
                }
                break;
            }
            case R.id.show_gesture_path: {
                userExtra.setLockPwdShowPath(isChecked ? 1 : 0);
                saveUserExtra(userExtra);
                break;
            }
        }
    }

    /**
     * Fire-and-forget save: subscribeOn moves the update to the worker scheduler, and the returned
     * status and any error are both ignored.
     */
    private void saveUserExtra(UserExtra userExtra){
        AppServiceManager.getInstance()
                .getUserExtraService()
                .updateUserExtra(getApplicationContext(), userExtra)
                .subscribeOn(JZApp.getWorkerScheduler())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer status) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }



}
