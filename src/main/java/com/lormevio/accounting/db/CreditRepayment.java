/*
 * OrmLite maps the bk_credit_repayment table to this class, which declares only the repayment id
 * column, as the key.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 信用卡还款
 */
@DatabaseTable(tableName = "bk_credit_repayment", daoClass = XDaoImpl.class)
public class CreditRepayment {

    @DatabaseField(id = true, columnName = "crepaymentid")
    private String repaymentId;
}
