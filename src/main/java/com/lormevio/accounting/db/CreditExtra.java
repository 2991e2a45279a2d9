/*
 * OrmLite maps each credit card row of bk_user_credit, keyed by the card's fund account id; the
 * account upgrade marks every fund account listed here as a liability.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 信用卡信息; ccardid is the card's fund account
 */
@DatabaseTable(tableName = "bk_user_credit", daoClass = XDaoImpl.class)
public class CreditExtra {

    @DatabaseField(id = true, columnName = "ccardid")
    private String creditId;
    @DatabaseField(columnName = "itype")
    private int type;
}
