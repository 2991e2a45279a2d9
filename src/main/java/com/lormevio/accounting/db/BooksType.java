/*
 * OrmLite maps each books row of bk_books_type, keyed by books id, and only the id has a getter.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 账本. A user's default books has the user's id.
 */
@DatabaseTable(tableName = "bk_books_type", daoClass = XDaoImpl.class)
public class BooksType implements Serializable {

    @DatabaseField(id = true, columnName = "cbooksid")
    private String booksId;
    @DatabaseField(columnName = "cbooksname")
    private String name;
    @DatabaseField(columnName = "cuserid")
    private String userId;
    /**
     * The books upgrade steps set this to 0 wherever it is null.
     */
    @DatabaseField(columnName = "iparenttype")
    private int parentType;

    public String getBooksId() {
        return booksId;
    }
}
