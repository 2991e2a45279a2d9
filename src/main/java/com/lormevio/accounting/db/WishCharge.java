/*
 * Maps bk_wish_charge rows, linking charges to wishes; only the string key column id is mapped
 * here.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 流水与心愿关联
 */
@DatabaseTable(tableName = "bk_wish_charge", daoClass = XDaoImpl.class)
public class WishCharge {

    @DatabaseField(id = true, columnName = "id")
    private String id;
}
