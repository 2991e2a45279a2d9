/*
 * Maps bk_share_books_member rows through ORMLite; only the string key column id is mapped, and
 * since it is not generated the caller must set it.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 共享账本与成员关联
 */
@DatabaseTable(tableName = "bk_share_books_member", daoClass = XDaoImpl.class)
public class ShareBooksMember {

    @DatabaseField(id = true, columnName = "id")
    private String id;
}
