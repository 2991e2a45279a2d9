package com.lormevio.accounting.service;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.exception.UserBillExistsException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;

public class UserBillService {

    /**
     * Emits the user's user bills in the books whose bill types are of that kind (0 income, 1
     * expense), deleted ones left out, in their order, each with its bill type.
     */
    public Observable<List<UserBill>> getUserBills(final Context context, final User user, final BooksType booksType, final int type) {
        return Observable.fromCallable(new Callable<List<UserBill>>() {
            @Override
            public List<UserBill> call() throws Exception {
                DBHelper helper = DBHelper.getInstance(context);
                QueryBuilder<BillType, String> types = helper.getBillTypeDao().queryBuilder();
                types.where().eq("itype", type);
                QueryBuilder<UserBill, String> bills = helper.getUserBillDao().queryBuilder();
                bills.orderBy("iorder", true).where().eq("cuserid", new SelectArg(user.getUserId()))
                        .and().eq("cbooksid", new SelectArg(booksType.getBooksId()))
                        .and().ne("operatortype", DBHelper.TYPE_DELETE);
                return bills.join(types).query();
            }
        });
    }

    /**
     * Saves the user bill, in the books of its user, and its new or edited custom bill type; emits
     * the number of rows written. Unless {@code allowSameName}, it fails with
     * UserBillExistsException when another custom type of the user, books and kind has that name.
     */
    public Observable<Integer> addUserBill(final Context context, final UserBill userBill, final boolean allowSameName) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                DBHelper helper = DBHelper.getInstance(context);
                Dao<UserBill, String> userBillDao = helper.getUserBillDao();
                BillType billType = userBill.getBillType();
                String userId = userBill.getUser().getUserId();
                String booksId = userBill.getUser().getBooksType().getBooksId();
                if (!allowSameName) {
                    String[] same = userBillDao.queryRaw("select ub.id from bk_user_bill ub join bk_bill_type bt on bt.id = ub.cbillid"
                                    + " where ub.cuserid = ? and ub.cbooksid = ? and ub.operatortype != 2"
                                    + " and bt.icustom = 1 and bt.itype = ? and bt.cname = ? and bt.id != ?",
                            userId, booksId, String.valueOf(billType.getType()), billType.getName(), billType.getId()).getFirstResult();
                    if (same != null) {
                        throw new UserBillExistsException(userBillDao.queryForId(same[0]));
                    }
                }
                String[] own = userBillDao.queryRaw("select id from bk_user_bill where cuserid = ? and cbillid = ?",
                        userId, billType.getId()).getFirstResult();
                userBill.setId(own == null ? UUID.randomUUID().toString() : own[0]);
                userBill.setBooksId(booksId);
                userBill.setOrder(billType.getOrder());
                return helper.getBillTypeDao().createOrUpdate(billType).getNumLinesChanged()
                        + userBillDao.createOrUpdate(userBill).getNumLinesChanged();
            }
        });
    }
}
