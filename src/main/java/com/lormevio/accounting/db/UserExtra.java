package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户扩展信息, one row a user, with the user's id.
 */
@DatabaseTable(tableName = "bk_user_extra", daoClass = XDaoImpl.class)
public class UserExtra implements Serializable {

    @DatabaseField(id = true, columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "treeurl")
    private String treeUrl;
    @DatabaseField(columnName = "treegifurl")
    private String treeGifUrl;
    @DatabaseField(columnName = "treetime")
    private String treeTime;
    @DatabaseField(columnName = "treedays")
    private int treeDays;
    @DatabaseField(columnName = "lastReplyDate")
    private String lastReplyDate;
    @DatabaseField(columnName = "curissharebook")
    private int curIsShareBook;
    @DatabaseField(columnName = "sharebook")
    private String shareBook;
    @DatabaseField(columnName = "selfundids")
    private String selFundIds;
}
