/*
 * Maps bk_sync rows through ORMLite; the Long id key is generated by the database when a row is
 * inserted.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 同步记录
 */
@DatabaseTable(tableName = "bk_sync", daoClass = XDaoImpl.class)
public class Sync {

    @DatabaseField(generatedId = true, columnName = "id")
    private Long id;
}
