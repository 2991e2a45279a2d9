/*
 * Links a charge to a member in bk_member_charge: each row, keyed by its own string id, holds the
 * charge id, the member id and a money amount stored as a double.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 流水与成员关联
 */
@DatabaseTable(tableName = "bk_member_charge", daoClass = XDaoImpl.class)
public class MemberCharge {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(columnName = "ichargeid")
    private String chargeId;
    @DatabaseField(columnName = "cmemberid")
    private String memberId;
    @DatabaseField(columnName = "imoney")
    private double money;
}
