package com.lormevio.accounting;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric keeps DBHelper's singleton from one test to the next: each test drops it, so that the
 * next test's JZApp opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void releaseDatabase() throws Exception {
        TestDb.resetHelper();
    }
}
