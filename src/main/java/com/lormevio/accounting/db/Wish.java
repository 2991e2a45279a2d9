/*
 * Maps bk_wish rows through ORMLite: a wish keyed by the string wishid column, with an integer
 * corder column held as order.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 心愿
 */
@DatabaseTable(tableName = "bk_wish", daoClass = XDaoImpl.class)
public class Wish {

    @DatabaseField(id = true, columnName = "wishid")
    private String wishId;
    @DatabaseField(columnName = "corder")
    private int order;
}
