/*
 * Maps bk_recycle_bin rows through ORMLite; only the string rid key column is mapped here, under
 * the field id.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 回收站
 */
@DatabaseTable(tableName = "bk_recycle_bin", daoClass = XDaoImpl.class)
public class RecycleBin {

    @DatabaseField(id = true, columnName = "rid")
    private String id;
}
