/*
 * OrmLite maps the bk_charge_image table to this class, which declares only the image id column,
 * as the key.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 流水图片
 */
@DatabaseTable(tableName = "bk_charge_image", daoClass = XDaoImpl.class)
public class ChargeImage {

    @DatabaseField(id = true, columnName = "cimgid")
    private String imageId;
}
