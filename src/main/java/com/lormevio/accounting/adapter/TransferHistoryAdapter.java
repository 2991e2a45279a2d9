/*
 * Binds a list of merged transfers to RecyclerView rows, and setData replaces the whole list and
 * redraws every row. Each row takes its day and amount from the outgoing charge and its two
 * account names from the outgoing and incoming charges. Holder looks up the four text views once
 * for each inflated row.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.FundTransferMergeData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One row a transfer: its day, the account it left, the account it went into and the amount.
 */
public class TransferHistoryAdapter extends RecyclerView.Adapter<TransferHistoryAdapter.Holder> {

    private final LayoutInflater inflater;

    /**
     * The list starts empty, so getItemCount is 0 until setData is called; setData then keeps the
     * caller's list itself rather than a copy.
     */
    private List<FundTransferMergeData> data = new ArrayList<>();

    public TransferHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<FundTransferMergeData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_transfer_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FundTransferMergeData transfer = data.get(position);
        holder.date.setText(transfer.getOutCharge().getDate());
        holder.outAccount.setText(transfer.getOutCharge().getFundAccount().getName());
        holder.inAccount.setText(transfer.getInCharge().getFundAccount().getName());
        // The pattern 0.00 always prints two decimals, so 12.5 shows as 12.50 and 3 as 3.00; only
        // the outgoing charge's amount is shown.
        holder.money.setText(new DecimalFormat("0.00").format(transfer.getOutCharge().getMoney()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final TextView date;
        final TextView outAccount;
        final TextView inAccount;
        final TextView money;

        Holder(View itemView) {
            super(itemView);
            // The views are found once per holder, so binding a row does not search the view tree
            // again.
            date = itemView.findViewById(R.id.transfer_date);
            outAccount = itemView.findViewById(R.id.transfer_out_account);
            inAccount = itemView.findViewById(R.id.transfer_in_account);
            money = itemView.findViewById(R.id.transfer_money);
        }
    }
}
