package com.lormevio.accounting.db.dbDataCompat;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

/**
 * 借贷数据升级
 */
public class LoanOwedDataUpgrade {

    /**
     * Loans with no interest type get 0.
     *
     * @param userId the user whose loans are updated; null for every user
     */
    public static void upgradeLoanOwed(Context context, String userId) throws SQLException {
        String sql = "update bk_loan set interesttype = 0 where interesttype is null";
        if (userId == null) {
            DBHelper.getInstance(context).getLoanOwedDao().executeRaw(sql);
        } else {
            DBHelper.getInstance(context).getLoanOwedDao().executeRaw(sql + " and cuserid = ?", userId);
        }
    }
}
