/*
 * Maps the bk_user row of one user, keyed by cuserid, and implements Serializable so a whole User
 * can be written out, as UserBill does when it goes into a Parcel. booksType and userExtra are
 * foreign fields: their columns store only the related rows' ids, and foreignAutoRefresh makes
 * ORMLite load those rows whenever a User is queried.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户. booksType is the books the user works in, userExtra has the id of the user.
 */
@DatabaseTable(tableName = "bk_user", daoClass = XDaoImpl.class)
public class User implements Serializable {

    @DatabaseField(id = true, columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "booksType", foreign = true, foreignAutoRefresh = true)
    private BooksType booksType;
    @DatabaseField(columnName = "userExtra", foreign = true, foreignAutoRefresh = true)
    private UserExtra userExtra;
    @DatabaseField(columnName = "usersource")
    private String userSource;
    @DatabaseField(columnName = "usersignature")
    private String userSignature;

    public String getUserId() {
        return userId;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public UserExtra getUserExtra() {
        return userExtra;
    }
}
