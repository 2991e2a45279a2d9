/*
 * Drives the gesture lock settings screen and the pattern screen it opens. Patterns are entered by
 * clicking grid cells and then confirm. The tests check what ends up in bk_user_extra, the switch
 * states, the intents started and the toasts. Setting a first pattern goes through the lock
 * switch. Changing one needs the old pattern first and then the new one.
 */
package com.lormevio.accounting.jz;

import android.content.Intent;
import android.support.v7.widget.Switch;
import android.view.ViewGroup;

import com.lormevio.accounting.AppTestCase;
import com.lormevio.accounting.R;
import com.lormevio.accounting.TestDb;
import com.lormevio.accounting.db.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureActivityTest extends AppTestCase {

    private static List<String> savedExtra() {
        // In SQLite, joining text to a null gives null, so each column is wrapped in ifnull to
        // keep one readable row.
        return TestDb.column(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "select ifnull(clockpwd, '') || '|' || ifnull(ilockpwdstate, 0) || '|' || ifnull(ilockpwdshowpath, 0) from bk_user_extra");
    }

    /**
     * Taps the dots of the pattern on the lock password screen, then confirm.
     */
    private static void enter(LockPwdActivity screen, String pattern) throws Exception {
        ViewGroup grid = screen.findViewById(R.id.lock_pwd_grid);
        for (char dot : pattern.toCharArray()) {
            // Dots are digits starting at 1, so the pattern 1235 clicks cells 0, 1, 2 and 4.
            grid.getChildAt(dot - '1').performClick();
        }
        screen.findViewById(R.id.lock_pwd_confirm).performClick();
        TestDb.settle();
    }

    @Test
    public void lockWithoutPasswordOpensTheSetScreenWhoseSaveTurnsTheLockOn() throws Exception {
        GestureActivity gesture = Robolectric.setupActivity(GestureActivity.class);
        Switch lock = gesture.findViewById(R.id.lock_pwd_switch);
        lock.performClick();
        // Without a saved pattern, the switch does not turn on; it opens the set screen instead.
        assertFalse(lock.isChecked());
        Intent started = shadowOf(gesture).getNextStartedActivity();
        assertEquals(LockPwdActivity.class.getName(), started.getComponent().getClassName());
        // No PARAM_MODIFY extra means the screen opens to set a new pattern, not to change one.
        assertFalse(started.hasExtra("PARAM_MODIFY"));

        LockPwdActivity set = Robolectric.buildActivity(LockPwdActivity.class, started).setup().get();
        enter(set, "1235");
        assertTrue(set.isFinishing());
        // Saving stores the pattern and turns the lock state on, with the path display left off.
        assertEquals(Arrays.asList("1235|1|0"), savedExtra());
        // The settings screen shows the lock as on once the set screen has saved.
        assertTrue(((Switch) gesture.findViewById(R.id.lock_pwd_switch)).isChecked());
    }

    @Test
    public void switchesSaveTheirStateAndChangeOpensTheModifyScreen() throws Exception {
        JZApp.getCurrentUser().getUserExtra().setLockPwd("159");
        // These setters change the in-memory user only; nothing is in the database until the
        // screen saves.
        JZApp.getCurrentUser().getUserExtra().setLockPwdState(1);
        GestureActivity gesture = Robolectric.setupActivity(GestureActivity.class);
        assertTrue(((Switch) gesture.findViewById(R.id.lock_pwd_switch)).isChecked());
        gesture.findViewById(R.id.lock_pwd_switch).performClick();
        gesture.findViewById(R.id.show_gesture_path).performClick();
        TestDb.settle();
        // Clicking both switches turns the lock off and the path display on. Both are saved
        // together with the pattern already held in memory.
        assertEquals(Arrays.asList("159|0|1"), savedExtra());

        gesture.findViewById(R.id.change_gesture_pwd).performClick();
        Intent started = shadowOf(gesture).getNextStartedActivity();
        // The change button opens the pattern screen with PARAM_MODIFY set.
        assertTrue(started.getBooleanExtra("PARAM_MODIFY", false));
    }

    @Test
    public void changingRefusesAnEmptyOrWrongPatternAndSavesTheNewOneAfterTheRightOne() throws Exception {
        JZApp.getCurrentUser().getUserExtra().setLockPwd("159");
        LockPwdActivity modify = Robolectric.buildActivity(LockPwdActivity.class,
                LockPwdActivity.getModifyPwdIntent(RuntimeEnvironment.getApplication())).setup().get();
        // An empty pattern is refused with a toast.
        enter(modify, "");
        assertEquals("请先绘制手势密码", ShadowToast.getTextOfLatestToast());
        enter(modify, "123");
        assertEquals("原手势密码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong old pattern nothing is saved, not even the in-memory 159.
        assertEquals(Arrays.asList("|0|0"), savedExtra());
        enter(modify, "159");
        // The right old pattern first, then the new one. Saving stores 357, turns the lock on and
        // finishes the screen.
        enter(modify, "357");
        assertTrue(modify.isFinishing());
        assertEquals(Arrays.asList("357|1|0"), savedExtra());
    }
}
