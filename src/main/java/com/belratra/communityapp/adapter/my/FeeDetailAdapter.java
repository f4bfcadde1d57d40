/*
 * Lists the charges of one bill and adds one extra row at the end that holds a total string
 * supplied by the caller. FeeMonthAdapter builds one of these for each bill row, passing the
 * bill's charge list and a formatted total. getCount reports one more row than there are charges,
 * and getView compares the position with the list size to tell the total row from a charge row.
 */
package com.belratra.communityapp.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.ChargeModel;

import java.util.List;

public class FeeDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ChargeModel> chargeList;
    private LayoutInflater inflater;
    private String total;
    /**
     * total is shown exactly as passed; FeeMonthAdapter already includes the label and the
     * currency sign.
     */
    public FeeDetailAdapter(Context context,
                            List<ChargeModel> chargeList , String total) {
        this.context = context;
        this.chargeList = chargeList;
        this.total = total;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Three charges give four rows: positions 0 to 2 are charges and position 3 is the total.
        // A null list gives zero rows, so getView never reaches the size check with a null list.
        return chargeList != null ? chargeList.size()+1 : 0;

    }

    @Override
    public Object getItem(int position) {
        // This works only for charge positions; the total row's position is one past the end of
        // the list.
        return chargeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_my_bill_listview_charge, null);
            holder.chargeNameTv = (TextView) convertView.findViewById(R.id.my_bill_charge_name_tv);
            holder.chargeFeeTv = (TextView) convertView.findViewById(R.id.my_bill_charge_fee_tv);
            holder.chargeImg = (ImageView) convertView.findViewById(R.id.my_bill_charge_img);
            holder.itemTotal = (TextView) convertView.findViewById(R.id.item_total);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // The position equal to the list size is the total row. The icon and any recycled charge
        // are cleared there and the total text is shown.
        if(position == chargeList.size()){
            holder.chargeImg.setVisibility(View.GONE);
            holder.chargeNameTv.setText("");
            holder.chargeFeeTv.setText("");
            holder.itemTotal.setText(total);
        }else{
            // Showing the icon again and clearing the total text restore a view that was recycled
            // from the total row.
            holder.chargeImg.setVisibility(View.VISIBLE);
            holder.itemTotal.setText("");
            ChargeModel chargeModel = chargeList.get(position);
            holder.chargeNameTv.setText(chargeModel.getFeeName());
            // The amount string is shown after a yuan sign without parsing.
            holder.chargeFeeTv.setText("￥"+chargeModel.getFeeMoney());
        }
        return convertView;
    }


    private class Holder {
        public TextView chargeNameTv;
        public TextView chargeFeeTv;
        public ImageView chargeImg;
        public TextView itemTotal;

    }
}
