/*
 * Holds one bill category both as an OrmLite row of bk_bill_type and as a Parcelable that can pass
 * between Android components. OrmLite builds rows through the package-private no-argument
 * constructor, and the default-data code uses the full constructors. The parcel writes the ten
 * fields in a fixed order that CREATOR reads back in the same order.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 账目分类. itype 0 income, 1 expense; istate 1 normal, 2 special; icustom 1 for a user's own type,
 * made from the template cparent.
 */
@DatabaseTable(tableName = "bk_bill_type", daoClass = XDaoImpl.class)
public class BillType implements Parcelable {

    /**
     * The special bill types of a transfer's two charges.
     */
    public static final String TRANSFER_IN = "3";
    /**
     * FundTransferMergeData compares a charge's bill id against this value to tell which side of a
     * transfer is the outgoing one.
     */
    public static final String TRANSFER_OUT = "4";

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(columnName = "cname")
    private String name;
    @DatabaseField(columnName = "itype")
    private int type;
    @DatabaseField(columnName = "cbookstype")
    private String booksType;
    @DatabaseField(columnName = "ccoin")
    private String icon;
    @DatabaseField(columnName = "istate")
    private int state;
    @DatabaseField(columnName = "iorder")
    private int order;
    @DatabaseField(columnName = "icustom")
    private int custom;
    /**
     * This is null for the system types; for a custom type it holds its template's id, which the
     * bill picker matches before the type's own id.
     */
    @DatabaseField(columnName = "cparent")
    private String parent;
    @DatabaseField(columnName = "ccolor")
    private String color;

    /**
     * OrmLite needs a no-argument constructor to build the rows it reads, and it then sets the
     * fields itself.
     */
    BillType() {
    }

    public BillType(String id, String name, int type, String booksType, String icon, int state, int order, int custom, String parent) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.booksType = booksType;
        this.icon = icon;
        this.state = state;
        this.order = order;
        this.custom = custom;
        this.parent = parent;
    }

    /**
     * Chains to the nine-argument constructor and then adds the colour; the shorter constructor
     * leaves color null.
     */
    public BillType(String id, String name, int type, String booksType, String icon, int state, int order, int custom, String parent, String color) {
        this(id, name, type, booksType, icon, state, order, custom, parent);
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getBooksType() {
        return booksType;
    }

    public String getIcon() {
        return icon;
    }

    public String getParent() {
        return parent;
    }

    public int getOrder() {
        return order;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match CREATOR's read order exactly, so a new field has to be added at
     * the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(booksType);
        dest.writeString(icon);
        dest.writeInt(state);
        dest.writeInt(order);
        dest.writeInt(custom);
        dest.writeString(parent);
        dest.writeString(color);
    }

    public static final Creator<BillType> CREATOR = new Creator<BillType>() {
        @Override
        public BillType createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow the write order: id,
            // name, type, books type, icon, state, order, custom, parent, colour.
            return new BillType(source.readString(), source.readString(), source.readInt(), source.readString(), source.readString(),
                    source.readInt(), source.readInt(), source.readInt(), source.readString(), source.readString());
        }

        @Override
        public BillType[] newArray(int size) {
            return new BillType[size];
        }
    };
}
