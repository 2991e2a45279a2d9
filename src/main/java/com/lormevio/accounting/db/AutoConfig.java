/*
 * OrmLite maps each row of bk_charge_period_config to this class through the shared XDaoImpl DAO,
 * keyed by config id.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 重复记账设置
 */
@DatabaseTable(tableName = "bk_charge_period_config", daoClass = XDaoImpl.class)
public class AutoConfig {

    @DatabaseField(id = true, columnName = "iconfigid")
    private String configId;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    /**
     * The books upgrade fills this with the user's id wherever it is null.
     */
    @DatabaseField(columnName = "cbooksid")
    private String booksId;
    @DatabaseField(columnName = "cmemberids")
    private String memberIds;
    @DatabaseField(columnName = "cbilldateend")
    private String billDateEnd;
}
