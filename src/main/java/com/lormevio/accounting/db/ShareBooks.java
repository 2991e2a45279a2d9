/*
 * Maps bk_share_books rows through ORMLite; only the string key column cbooksid is mapped here, as
 * the books id.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 共享账本
 */
@DatabaseTable(tableName = "bk_share_books", daoClass = XDaoImpl.class)
public class ShareBooks {

    @DatabaseField(id = true, columnName = "cbooksid")
    private String booksId;
}
