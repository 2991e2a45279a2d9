/*
 * OrmLite maps the bk_fixed_finance_product table to this class, keyed by its product id, the only
 * column it declares.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 固定收益理财产品
 */
@DatabaseTable(tableName = "bk_fixed_finance_product", daoClass = XDaoImpl.class)
public class FixedFinanceProduct {

    @DatabaseField(id = true, columnName = "cproductid")
    private String productId;
}
