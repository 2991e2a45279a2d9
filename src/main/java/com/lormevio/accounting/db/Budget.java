/*
 * OrmLite maps each budget row of bk_user_budget, keyed by budget id, and links it to a user and
 * to a books.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 预算设置
 */
@DatabaseTable(tableName = "bk_user_budget", daoClass = XDaoImpl.class)
public class Budget {

    @DatabaseField(id = true, columnName = "ibid")
    private String budgetId;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "cbooksid")
    private String booksId;
    /**
     * It is declared as a String, so OrmLite stores it in a text column.
     */
    @DatabaseField(columnName = "islastday")
    private String isLastDay;
}
