package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormSuper.XDaoImpl;

import java.sql.SQLException;

/**
 * The system rows of the database: bill types and fund account types.
 */
public class GenerateDefaultData {

    /**
     * 默认的账目分类. 3 and 4 are the transfer types, 13 and 14 the shared-books flat-account types
     * (see DBHelper.upgradeV14); these four are special (istate 2).
     */
    static BillType[] defaultBillTypes() {
        return new BillType[]{
                new BillType("1", "工资", 0, "0", "bt_gongzi", 1, 1, 0, null, "#f5a623"),
                new BillType("2", "红包", 0, "0", "bt_hongbao", 1, 2, 0, null, "#e05d5d"),
                new BillType(BillType.TRANSFER_IN, "转入", 0, "0", "bt_zhuanru", 2, 3, 0, null, "#7f8c8d"),
                new BillType(BillType.TRANSFER_OUT, "转出", 1, "0", "bt_zhuanchu", 2, 4, 0, null, "#7f8c8d"),
                new BillType("5", "餐饮", 1, "0", "bt_canyin", 1, 5, 0, null, "#ff9800"),
                new BillType("6", "交通", 1, "0", "bt_jiaotong", 1, 6, 0, null, "#3f51b5"),
                new BillType("7", "购物", 1, "0", "bt_gouwu", 1, 7, 0, null, "#e91e63"),
                new BillType("13", "共享账本平账收入", 0, "0", "bt_sb_pingzhang_in", 2, 13, 0, null, "#9382ad"),
                new BillType("14", "共享账本平账支出", 1, "0", "bt_sb_pingzhang_out", 2, 14, 0, null, "#2b5e7d"),
        };
    }

    /**
     * The fund account type of fixed-income products, added in version 19.
     */
    static final String FIXED_FIN_PRODUCT_TYPE_ID = "17";

    /**
     * @return the number of rows inserted
     */
    public static int addDefaultData(DBHelper helper) throws SQLException {
        int count = 0;
        XDaoImpl<BillType, String> billTypeDao = helper.getBillTypeDao();
        for (BillType billType : defaultBillTypes()) {
            count += billTypeDao.create(billType);
        }
        return count + updateAccountType(helper);
    }

    /**
     * System bill types from before version 4 get icustom 0 and their order.
     */
    public static void upgradeV3(XDaoImpl<BillType, String> billTypeDao) throws SQLException {
        billTypeDao.executeRaw("update bk_bill_type set icustom = 0 where icustom is null");
        for (BillType billType : defaultBillTypes()) {
            billTypeDao.executeRaw("update bk_bill_type set iorder = ? where id = ? and iorder is null",
                    String.valueOf(billType.getOrder()), billType.getId());
        }
    }

    /**
     * Each user gets the special bill types in the books of the user.
     */
    public static void addUserBillTypeSpecialBills(DBHelper helper) throws SQLException {
        helper.getUserBillTypeDao().executeRaw(SPECIAL_BILLS_SQL);
    }

    /**
     * Each user gets the special bill types that the user lacks.
     */
    public static void addUserBillTypeSpecialBillsOnUpgrade(DBHelper helper) throws SQLException {
        helper.getUserBillTypeDao().executeRaw(SPECIAL_BILLS_SQL
                + " and not exists (select 1 from bk_user_bill_type ub where ub.cuserid = u.cuserid and ub.cbillid = bt.id)");
    }

    private static final String SPECIAL_BILLS_SQL = "insert into bk_user_bill_type (cbillid, cuserid, cbooksid, cname, itype, iorder)"
            + " select bt.id, u.cuserid, u.booksType, bt.cname, bt.itype, bt.iorder from bk_user u, bk_bill_type bt"
            + " where bt.istate = 2";

    /**
     * The fund account types get the one added in this version.
     *
     * @return the number of rows inserted
     */
    public static int updateAccountType(DBHelper helper) throws SQLException {
        return helper.getFundAccountDao().executeRaw("insert into bk_fund_info (cfundid, cacctname, cparent, ccolor, iorder, idisplay, itype)"
                        + " select ?, ?, 'root', ?, ?, 1, 0 where not exists (select 1 from bk_fund_info where cfundid = ?)",
                FIXED_FIN_PRODUCT_TYPE_ID, "固定收益理财", "#4a90e2", FIXED_FIN_PRODUCT_TYPE_ID, FIXED_FIN_PRODUCT_TYPE_ID);
    }
}
