/*
 * Maps bk_transfer_cycle rows through ORMLite: a cycle keyed by the string icycleid column, with
 * the ctransferoutaccountid column held as a string.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 转账周期
 */
@DatabaseTable(tableName = "bk_transfer_cycle", daoClass = XDaoImpl.class)
public class TransferCycle {

    @DatabaseField(id = true, columnName = "icycleid")
    private String cycleId;
    @DatabaseField(columnName = "ctransferoutaccountid")
    private String transferOutAccountId;
}
