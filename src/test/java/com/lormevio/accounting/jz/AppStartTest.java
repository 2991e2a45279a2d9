/*
 * Checks the application's start-up user handling. The first start, already run by the test base,
 * must create a local user whose books id is its own id, with lock state 0, five user bills and
 * one extra row. The test then drops the cached helper, builds a new JZApp on the same base
 * context and calls onCreate. It checks that the same user is loaded and bk_user still has one
 * row.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.ContextWrapper;

import com.lormevio.accounting.AppTestCase;
import com.lormevio.accounting.TestDb;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class AppStartTest extends AppTestCase {

    @Test
    public void firstStartCreatesTheLocalUserAndLaterStartsLoadIt() throws Exception {
        User user = JZApp.getCurrentUser();
        String id = user.getUserId();
        assertEquals(id, user.getBooksType().getBooksId());
        assertEquals(0, user.getUserExtra().getLockPwdState());
        DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(5, helper.getUserBillDao().queryForEq("cuserid", id).size());
        assertEquals(1, helper.getUserExtraDao().countOf());

        // a second start of the app on the same data
        TestDb.resetHelper();
        JZApp app = new JZApp();
        // attachBaseContext is protected, so it is called by reflection to give the new app the
        // same base context, and with it the same database file and preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        assertEquals(id, JZApp.getCurrentUser().getUserId());
        // The second start must load the existing user, not insert another one.
        assertEquals(Arrays.asList("1"), TestDb.column(DBHelper.getInstance(app).getReadableDatabase(), "select count(*) from bk_user"));
    }
}
