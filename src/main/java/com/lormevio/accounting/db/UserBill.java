/*
 * Maps bk_user_bill rows, linking a user to a bill type within the books named by cbooksid, and
 * makes them Parcelable so they can be passed in Intents or Bundles. writeToParcel and
 * CREATOR.createFromParcel must handle the seven fields in the same order and with the same types;
 * a new field has to be added to both at the same position, or every later field is read wrongly.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户账目类别: a bill type that a user has in a books.
 */
@DatabaseTable(tableName = "bk_user_bill", daoClass = XDaoImpl.class)
public class UserBill implements Parcelable {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    /**
     * Foreign without foreignAutoRefresh: after a query only the user's id is filled in, and the
     * rest of the User stays unloaded until it is refreshed.
     */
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

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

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

    /**
     * No file descriptors are written into the parcel, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // User goes through Java serialization because it implements Serializable rather than
        // Parcelable.
        dest.writeSerializable(user);
        dest.writeParcelable(billType, flags);
        dest.writeInt(state);
        dest.writeInt(order);
        dest.writeString(booksId);
        dest.writeInt(operatorType);
    }

    public static final Creator<UserBill> CREATOR = new Creator<UserBill>() {
        @Override
        public UserBill createFromParcel(Parcel source) {
            UserBill userBill = new UserBill();
            userBill.id = source.readString();
            userBill.user = (User) source.readSerializable();
            // BillType's class loader is passed so the Parcelable class can be found when the
            // parcel is read back.
            userBill.billType = source.readParcelable(BillType.class.getClassLoader());
            userBill.state = source.readInt();
            userBill.order = source.readInt();
            userBill.booksId = source.readString();
            userBill.operatorType = source.readInt();
            return userBill;
        }

        @Override
        public UserBill[] newArray(int size) {
            return new UserBill[size];
        }
    };
}
