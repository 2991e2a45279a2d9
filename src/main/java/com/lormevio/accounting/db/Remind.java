/*
 * Maps bk_user_remind rows: a reminder keyed by the string cremindid column, holding the user id,
 * its name, an integer type and state, and a start date kept as a string column.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 定时提醒
 */
@DatabaseTable(tableName = "bk_user_remind", daoClass = XDaoImpl.class)
public class Remind {

    @DatabaseField(id = true, columnName = "cremindid")
    private String remindId;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "cremindname")
    private String name;
    @DatabaseField(columnName = "itype")
    private int type;
    @DatabaseField(columnName = "cstartdate")
    private String startDate;
    @DatabaseField(columnName = "istate")
    private int state;
}
