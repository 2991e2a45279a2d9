package com.lormevio.accounting.db;

import android.content.Context;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;

import java.sql.SQLException;

/**
 * The data steps of the upgrades that fill in each user's rows. Each statement touches only the
 * rows that still need it, so a step can run again without harm.
 */
public class GenerateDefaultUserData {

    /**
     * The id of a user's default member ("me") is the user's id with this suffix.
     */
    static final String DEFAULT_MEMBER_SUFFIX = "-0";

    /**
     * A new user with its default data: its books type and user extra (as upgradeV4 and upgradeV7
     * give them), and a user bill in that books for each normal system bill type.
     */
    public static void addDefaultUserData(DBHelper helper, String userId) throws SQLException {
        helper.getUserDao().executeRaw("insert into bk_user (cuserid, booksType, userExtra) values (?, ?, ?)", userId, userId, userId);
        upgradeV4(helper);
        upgradeV7(helper);
        helper.getUserBillDao().executeRaw("insert into bk_user_bill (id, cuserid, cbillid, istate, iorder, cbooksid, operatortype)"
                + " select ? || '-' || bt.id, ?, bt.id, 1, bt.iorder, ?, 0 from bk_bill_type bt where bt.istate = 1 and bt.icustom = 0",
                userId, userId, userId);
    }

    /**
     * User bills get the order of their bill type.
     */
    public static void upgradeV3(XDaoImpl<UserBill, String> userBillDao) throws SQLException {
        userBillDao.executeRaw("update bk_user_bill set iorder = (select bt.iorder from bk_bill_type bt where bt.id = bk_user_bill.cbillid)"
                + " where iorder is null");
    }

    /**
     * Each user without a books type gets the default one, whose id is the user's id; the user's
     * charges, period configs, budgets and the user with no books point at it.
     */
    public static void upgradeV4(DBHelper helper) throws SQLException {
        XDaoImpl<BooksType, String> dao = helper.getBooksTypeDao();
        dao.executeRaw("insert into bk_books_type (cbooksid, cbooksname, cuserid, iparenttype)"
                + " select u.cuserid, ?, u.cuserid, 0 from bk_user u"
                + " where not exists (select 1 from bk_books_type b where b.cuserid = u.cuserid)", "日常账本");
        dao.executeRaw("update bk_user_charge set cbooksid = cuserid where cbooksid is null");
        dao.executeRaw("update bk_charge_period_config set cbooksid = cuserid where cbooksid is null");
        dao.executeRaw("update bk_user_budget set cbooksid = cuserid where cbooksid is null");
        dao.executeRaw("update bk_user set booksType = cuserid where booksType is null");
    }

    /**
     * Each user gets the default member, and the user's charges a member charge row for it.
     */
    public static void upgradeV5(DBHelper helper) throws SQLException {
        XDaoImpl<Member, String> dao = helper.getMemberDao();
        dao.executeRaw("insert into bk_member (cmemberid, cname, cuserid, iorder) select u.cuserid || ?, ?, u.cuserid, 0 from bk_user u"
                + " where not exists (select 1 from bk_member m where m.cmemberid = u.cuserid || ?)",
                DEFAULT_MEMBER_SUFFIX, "我", DEFAULT_MEMBER_SUFFIX);
        dao.executeRaw("insert into bk_member_charge (id, ichargeid, cmemberid, imoney)"
                + " select c.ichargeid || '-' || c.cuserid || ?, c.ichargeid, c.cuserid || ?, c.imoney from bk_user_charge c"
                + " where not exists (select 1 from bk_member_charge mc where mc.ichargeid = c.ichargeid)",
                DEFAULT_MEMBER_SUFFIX, DEFAULT_MEMBER_SUFFIX);
    }

    /**
     * Fund accounts get idisplay 1; old reminders are copied into the reminder table (before
     * version 2 there were none: upgradeV1 creates their table).
     */
    public static void upgradeV6(DBHelper helper, int oldVersion) throws SQLException {
        helper.getFundAccountDao().executeRaw("update bk_fund_info set idisplay = 1 where idisplay is null");
        if (oldVersion > 1) {
            helper.getRemindDao().executeRaw("insert into bk_user_remind (cremindid, cuserid, cremindname, itype, cstartdate, istate)"
                    + " select a.cremindid, a.cuserid, ?, 0, a.cstartdate, a.istate from bk_account_remind a"
                    + " where not exists (select 1 from bk_user_remind r where r.cremindid = a.cremindid)", "记账提醒");
        }
    }

    /**
     * Each user gets its user extra row; members get an order; charges get their client add date.
     */
    public static void upgradeV7(DBHelper helper) throws SQLException {
        helper.getUserExtraDao().executeRaw("insert into bk_user_extra (cuserid) select u.cuserid from bk_user u"
                + " where not exists (select 1 from bk_user_extra e where e.cuserid = u.cuserid)");
        helper.getMemberDao().executeRaw("update bk_member set iorder = 0 where iorder is null");
        helper.getUserChargeDao().executeRaw("update bk_user_charge set clientadddate = cwritedate where clientadddate is null");
    }

    /**
     * User bills with no books get the user's books; books types get iparenttype 0.
     */
    public static void upgradeV8(DBHelper helper) throws SQLException {
        helper.getUserBillDao().executeRaw("update bk_user_bill set cbooksid = (select u.booksType from bk_user u where u.cuserid = bk_user_bill.cuserid)"
                + " where cbooksid is null");
        helper.getBooksTypeDao().executeRaw("update bk_books_type set iparenttype = 0 where iparenttype is null");
    }

    /**
     * Charges of a loan get ichargetype 2, charges of a period config 1, with cid naming it.
     */
    public static void upgradeV9(DBHelper helper, int oldVersion) throws SQLException {
        XDaoImpl<UserCharge, String> dao = helper.getUserChargeDao();
        dao.executeRaw("update bk_user_charge set ichargetype = 2, cid = loanid where loanid is not null and cid is null");
        dao.executeRaw("update bk_user_charge set ichargetype = 1, cid = iconfigid where iconfigid is not null and cid is null");
    }

    /**
     * Charges with no detail date get the time of day they were written, HH:mm.
     */
    public static void upgradeV10(DBHelper helper, int oldVersion) throws SQLException {
        helper.getUserChargeDao().executeRaw("update bk_user_charge set cdetaildate = substr(cwritedate, 12, 5) where cdetaildate is null");
    }

    /**
     * Accounts get start and end colours from their colour.
     */
    public static void upgradeV12FundAccountData(Context context) throws SQLException {
        DBHelper.getInstance(context).getFundAccountDao()
                .executeRaw("update bk_fund_info set cstartcolor = ccolor, cendcolor = ccolor where cstartcolor is null");
    }

    /**
     * Accounts with no order get one, in the order they were added.
     */
    public static void upgradeV13FundAccountData(Context context) throws SQLException {
        DBHelper.getInstance(context).getFundAccountDao()
                .executeRaw("update bk_fund_info set iorder = rowid where iorder is null");
    }

    /**
     * Accounts get their asset type: a credit card's account is a liability (1), any other an asset (0).
     */
    public static void upgradeV15FundAccountData(Context context) throws SQLException {
        DBHelper.getInstance(context).getFundAccountDao()
                .executeRaw("update bk_fund_info set itype = case when cfundid in (select ccardid from bk_user_credit) then 1 else 0 end"
                        + " where itype is null");
    }

    /**
     * Each user gets the extra reminder of version 2.6.0, once.
     */
    public static void add260ExtraRemindForAllUser(Context context) throws SQLException {
        DBHelper.getInstance(context).getRemindDao()
                .executeRaw("insert into bk_user_remind (cremindid, cuserid, cremindname, itype, istate) select u.cuserid || ?, u.cuserid, ?, 1, 1"
                        + " from bk_user u where not exists (select 1 from bk_user_remind r where r.cremindid = u.cuserid || ?)",
                        "-260", "每日记账提醒", "-260");
    }

    /**
     * Each user's user bills are copied into the user bill types.
     */
    public static void upgradeV16UserBill(Context context) throws SQLException {
        DBHelper.getInstance(context).getUserBillTypeDao()
                .executeRaw("insert into bk_user_bill_type (cbillid, cuserid, cbooksid, cname, itype, iorder)"
                        + " select ub.cbillid, ub.cuserid, ub.cbooksid, bt.cname, bt.itype, ub.iorder"
                        + " from bk_user_bill ub join bk_bill_type bt on bt.id = ub.cbillid where ub.operatortype != 2"
                        + " and not exists (select 1 from bk_user_bill_type t where t.cuserid = ub.cuserid and t.cbillid = ub.cbillid)");
    }

    /**
     * Hidden accounts that still hold charges are shown again.
     */
    public static void updateV17FundAccount(Context context) throws SQLException {
        DBHelper.getInstance(context).getFundAccountDao()
                .executeRaw("update bk_fund_info set idisplay = 1 where idisplay = 0"
                        + " and cfundid in (select ifunsid from bk_user_charge where operatortype != 2)");
    }

    /**
     * Each user gets one account of the fixed-income product type, once.
     */
    public static void addFixedFINProductFundAccount(Context context) throws SQLException {
        String type = GenerateDefaultData.FIXED_FIN_PRODUCT_TYPE_ID;
        DBHelper.getInstance(context).getFundAccountDao()
                .executeRaw("insert into bk_fund_info (cfundid, cacctname, cparent, ccolor, cstartcolor, cendcolor, cuserid, iorder, idisplay, itype)"
                        + " select u.cuserid || '-' || p.cfundid, p.cacctname, p.cfundid, p.ccolor, p.ccolor, p.ccolor, u.cuserid, p.iorder, 1, 0"
                        + " from bk_user u, bk_fund_info p where p.cfundid = ?"
                        + " and not exists (select 1 from bk_fund_info f where f.cuserid = u.cuserid and f.cparent = ?)", type, type);
    }
}
