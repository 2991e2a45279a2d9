package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户账目类别: a bill type that a user has in a books.
 */
@DatabaseTable(tableName = "bk_user_bill", daoClass = XDaoImpl.class)
public class UserBill implements Serializable {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;
    @DatabaseField(columnName = "cbillid", foreign = true, foreignAutoRefresh = true)
    private BillType billType;
    @DatabaseField(columnName = "istate")
    private int state;
    @DatabaseField(columnName = "iorder")
    private int order;
    @DatabaseField(columnName = "cbooksid")
    private String booksId;
    @DatabaseField(columnName = "operatortype")
    private int operatorType;

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
