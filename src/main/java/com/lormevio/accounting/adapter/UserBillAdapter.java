package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.ui.JZImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill type templates, icon and name each; one of them is selected, and its icon takes the
 * selected colour. A tap reaches the listener with the item's position.
 */
public class UserBillAdapter extends RecyclerView.Adapter<UserBillAdapter.Holder> {

    private static final int UNSELECTED_COLOR = Color.parseColor("#bdbdbd");

    private final LayoutInflater inflater;
    private final AdapterView.OnItemClickListener listener;
    private List<UserBill> data = new ArrayList<>();
    private int selectedPosition = -1;
    private int selectedColor = UNSELECTED_COLOR;

    public UserBillAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setData(List<UserBill> data) {
        this.data = data;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The app uses the grid for one choice only: that is the one mode the adapter has.
     */
    public void setSingleChoice(boolean singleChoice) {
    }

    /**
     * The app never edits the templates in the grid: that is the one mode the adapter has.
     */
    public void setEditable(boolean editable) {
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * @return the selected user bill, null when none is
     */
    public UserBill getSelectedUserBill() {
        return selectedPosition >= 0 && selectedPosition < data.size() ? data.get(selectedPosition) : null;
    }

    /**
     * Selects the template that the type was made from, or else the type itself, or none.
     */
    public void selectBillType(BillType billType) {
        int self = -1;
        for (int i = 0; i < data.size(); i++) {
            String id = data.get(i).getBillType().getId();
            if (id.equals(billType.getParent())) {
                setSelectedPosition(i);
                return;
            }
            if (id.equals(billType.getId())) {
                self = i;
            }
        }
        setSelectedPosition(self);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_user_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        BillType billType = data.get(position).getBillType();
        holder.icon.setImageState(new JZImageView.Builder().icon(billType.getIcon())
                .color(position == selectedPosition ? selectedColor : UNSELECTED_COLOR));
        holder.name.setText(billType.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                listener.onItemClick(null, v, position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final JZImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.user_bill_icon);
            name = itemView.findViewById(R.id.user_bill_name);
        }
    }
}
