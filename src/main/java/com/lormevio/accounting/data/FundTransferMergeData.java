package com.lormevio.accounting.data;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.UserCharge;

/**
 * One transfer: its two charges, in either order.
 */
public class FundTransferMergeData {

    private UserCharge firstCharge;
    private UserCharge secondCharge;

    public void setFirstCharge(UserCharge firstCharge) {
        this.firstCharge = firstCharge;
    }

    public void setSecondCharge(UserCharge secondCharge) {
        this.secondCharge = secondCharge;
    }

    /**
     * The charge on the account the money left.
     */
    public UserCharge getOutCharge() {
        return BillType.TRANSFER_OUT.equals(firstCharge.getBillId()) ? firstCharge : secondCharge;
    }

    /**
     * The charge on the account the money went into.
     */
    public UserCharge getInCharge() {
        return getOutCharge() == firstCharge ? secondCharge : firstCharge;
    }
}
