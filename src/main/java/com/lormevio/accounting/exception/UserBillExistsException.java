package com.lormevio.accounting.exception;

import com.lormevio.accounting.db.UserBill;

/**
 * A custom bill type of that name already exists for the user, in those books and of that kind.
 */
public class UserBillExistsException extends Exception {

    /**
     * The user bill of the existing type.
     */
    public final UserBill userBill;

    public UserBillExistsException(UserBill userBill) {
        super("已有同名称类别");
        this.userBill = userBill;
    }
}
