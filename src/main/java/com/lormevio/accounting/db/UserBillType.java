/*
 * Maps bk_user_bill_type rows: a user's bill type within some books, with the bill id, user id,
 * books id, name, integer type and order; the Long cid key is generated by the database on insert.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户的账目类别
 */
@DatabaseTable(tableName = "bk_user_bill_type", daoClass = XDaoImpl.class)
public class UserBillType {

    @DatabaseField(generatedId = true, columnName = "cid")
    private Long id;
    @DatabaseField(columnName = "cbillid")
    private String billId;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "cbooksid")
    private String booksId;
    @DatabaseField(columnName = "cname")
    private String name;
    @DatabaseField(columnName = "itype")
    private int type;
    @DatabaseField(columnName = "iorder")
    private int order;
}
