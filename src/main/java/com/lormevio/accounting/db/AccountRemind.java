/*
 * OrmLite maps each row of bk_account_remind, keyed by its remind id, holding the user, start date
 * and state that the reminder upgrade copies into the newer table.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 旧的记账提醒, replaced by {@link Remind} since version 7
 */
@DatabaseTable(tableName = "bk_account_remind", daoClass = XDaoImpl.class)
public class AccountRemind {

    @DatabaseField(id = true, columnName = "cremindid")
    private String remindId;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "cstartdate")
    private String startDate;
    @DatabaseField(columnName = "istate")
    private int state;
}
