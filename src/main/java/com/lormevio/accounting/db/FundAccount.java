package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 资金账户. The system account types have no user and the parent "root"; a user's account has
 * its type as parent. itype 0 asset, 1 liability.
 */
@DatabaseTable(tableName = "bk_fund_info", daoClass = XDaoImpl.class)
public class FundAccount {

    @DatabaseField(id = true, columnName = "cfundid")
    private String fundId;
    @DatabaseField(columnName = "cacctname")
    private String name;
    @DatabaseField(columnName = "cparent")
    private String parent;
    @DatabaseField(columnName = "ccolor")
    private String color;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "iorder")
    private int order;
    @DatabaseField(columnName = "idisplay")
    private int display;
    @DatabaseField(columnName = "cstartcolor")
    private String startColor;
    @DatabaseField(columnName = "cendcolor")
    private String endColor;
    @DatabaseField(columnName = "itype")
    private int type;

    public String getName() {
        return name;
    }
}
