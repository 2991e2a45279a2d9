/*
 * Maps bk_search_history rows; the Long id is generated by the database on insert, since the field
 * sets generatedId.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史
 */
@DatabaseTable(tableName = "bk_search_history", daoClass = XDaoImpl.class)
public class SearchHistory {

    @DatabaseField(generatedId = true, columnName = "id")
    private Long id;
}
