package com.lormevio.accounting.db.ormSuper;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * The dao class of every entity. DaoManager builds it through one of these two constructors:
 * from the annotated class, or from the table config read out of res/raw/ormlite_config.txt.
 */
public class XDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {

    public XDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public XDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
