/*
 * Maps rows of the bk_loan table through ORMLite: a loan keyed by the string loanid column, with
 * the owning user's id and an integer interest type.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 借贷
 */
@DatabaseTable(tableName = "bk_loan", daoClass = XDaoImpl.class)
public class LoanOwed {

    @DatabaseField(id = true, columnName = "loanid")
    private String loanId;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "interesttype")
    private int interestType;
}
