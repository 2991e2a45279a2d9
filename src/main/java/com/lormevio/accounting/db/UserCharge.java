/*
 * Maps bk_user_charge rows, one money record each, keyed by the string ichargeid that the caller
 * must set. The fund account is a foreign field whose row ORMLite loads on query through
 * foreignAutoRefresh, while the bill, books, loan and period config are held only as string ids.
 * Dates are plain strings, so sorting or comparing them relies on their text format.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户流水. cbilldate is the bill day (yyyy-MM-dd), cwritedate the write time; operatortype 2 marks
 * a deleted charge. ichargetype 1 comes from a period config, 2 from a loan, cid naming it.
 */
@DatabaseTable(tableName = "bk_user_charge", daoClass = XDaoImpl.class)
public class UserCharge {

    @DatabaseField(id = true, columnName = "ichargeid")
    private String chargeId;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "ibillid")
    private String billId;
    @DatabaseField(columnName = "ifunsid", foreign = true, foreignAutoRefresh = true)
    private FundAccount fundAccount;
    /**
     * Stored as a double, so sums across many charges can pick up floating-point rounding.
     */
    @DatabaseField(columnName = "imoney")
    private double money;
    @DatabaseField(columnName = "cbilldate")
    private String date;
    @DatabaseField(columnName = "cwritedate")
    private String writeDate;
    @DatabaseField(columnName = "operatortype")
    private int operatorType;
    @DatabaseField(columnName = "cmemo")
    private String memo;
    @DatabaseField(columnName = "cimgurl")
    private String imgUrl;
    @DatabaseField(columnName = "thumburl")
    private String thumbUrl;
    @DatabaseField(columnName = "iconfigid")
    private String configId;
    @DatabaseField(columnName = "cbooksid")
    private String booksId;
    @DatabaseField(columnName = "loanid")
    private String loanId;
    @DatabaseField(columnName = "clientadddate")
    private String clientAddDate;
    @DatabaseField(columnName = "ichargetype")
    private int chargeType;
    @DatabaseField(columnName = "cid")
    private String typeId;
    @DatabaseField(columnName = "cdetaildate")
    private String detailDate;

    public String getBillId() {
        return billId;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Returns the bill day, not the write time.
     */
    public String getDate() {
        return date;
    }
}
