/*
 * Maps bk_member rows through ORMLite: a member keyed by the string cmemberid column, with a name,
 * the owning user's id and an integer iorder column.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 成员
 */
@DatabaseTable(tableName = "bk_member", daoClass = XDaoImpl.class)
public class Member {

    @DatabaseField(id = true, columnName = "cmemberid")
    private String memberId;
    @DatabaseField(columnName = "cname")
    private String name;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "iorder")
    private int order;
}
