package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户扩展信息, one row a user, with the user's id.
 */
@DatabaseTable(tableName = "bk_user_extra", daoClass = XDaoImpl.class)
public class UserExtra implements Serializable {

    @DatabaseField(id = true, columnName = "cuserid")
    private String userId;
    @DatabaseField(columnName = "treeurl")
    private String treeUrl;
    @DatabaseField(columnName = "treegifurl")
    private String treeGifUrl;
    @DatabaseField(columnName = "treetime")
    private String treeTime;
    @DatabaseField(columnName = "treedays")
    private int treeDays;
    @DatabaseField(columnName = "lastReplyDate")
    private String lastReplyDate;
    @DatabaseField(columnName = "curissharebook")
    private int curIsShareBook;
    @DatabaseField(columnName = "sharebook")
    private String shareBook;
    @DatabaseField(columnName = "selfundids")
    private String selFundIds;
    /**
     * The gesture lock pattern, the dots' numbers (1 to 9) in the order they were tapped.
     */
    @DatabaseField(columnName = "clockpwd")
    private String lockPwd;
    /**
     * 1 when the gesture lock is on.
     */
    @DatabaseField(columnName = "ilockpwdstate")
    private int lockPwdState;
    /**
     * 1 when the gesture path is shown while it is drawn.
     */
    @DatabaseField(columnName = "ilockpwdshowpath")
    private int lockPwdShowPath;

    public String getLockPwd() {
        return lockPwd;
    }

    public void setLockPwd(String lockPwd) {
        this.lockPwd = lockPwd;
    }

    public int getLockPwdState() {
        return lockPwdState;
    }

    public void setLockPwdState(int lockPwdState) {
        this.lockPwdState = lockPwdState;
    }

    public int getLockPwdShowPath() {
        return lockPwdShowPath;
    }

    public void setLockPwdShowPath(int lockPwdShowPath) {
        this.lockPwdShowPath = lockPwdShowPath;
    }
}
