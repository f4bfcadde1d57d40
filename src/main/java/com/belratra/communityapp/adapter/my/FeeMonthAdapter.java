/*
 * Lists monthly bills. Each row shows the pay month, the house number and a payment state name,
 * with the state colored green or red. Each row also nests an EmbeddedListView of the bill's
 * charges plus a total row through FeeDetailAdapter. UpdateList stores whatever list it gets, null
 * included, and getCount turns null into zero rows.
 */
package com.belratra.communityapp.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.BillModel;
import com.belratra.communityapp.model.ChargeModel;
import com.belratra.communityapp.views.EmbeddedListView;

import java.util.List;

public class FeeMonthAdapter extends BaseAdapter {

    private Context context;
    private List<BillModel> billList;
    private LayoutInflater inflater;


    public FeeMonthAdapter(Context context,
                           List<BillModel> billList) {
        this.context = context;
        this.billList = billList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike the other adapters, null is stored as it is; the list then shows zero rows.
     */
    public void UpdateList(List<BillModel> billList) {
        this.billList = billList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return billList != null ? billList.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return billList.get(position);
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
            convertView = inflater.inflate(R.layout.item_my_property_fee, null);
            holder.propertyFeeMonthTv = (TextView) convertView.findViewById(R.id.property_fee_month_tv);
            holder.propertyFeeHouseNoTv = (TextView) convertView.findViewById(R.id.property_fee_item_houseNo_tv);
            holder.propertyFeeStateTv = (TextView) convertView.findViewById(R.id.property_fee_item_state_tv);
            holder.chargeListview = (EmbeddedListView) convertView.findViewById(R.id.property_fee_charge_item);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }


        BillModel billModel = billList.get(position);
        holder.propertyFeeMonthTv.setText(billModel.getPayMonth());
        holder.propertyFeeHouseNoTv.setText(billModel.getHouseNo());
        // Only the state code "100" is colored green; any other value, null included, is colored
        // red. The label comes from a different field, getPayStateName.
        if("100".equals(billModel.getPayState())){
            holder.propertyFeeStateTv.setTextColor(context.getResources().getColor(R.color.green_text_color));
        }else{
            holder.propertyFeeStateTv.setTextColor(context.getResources().getColor(R.color.red_text_color));
        }
        holder.propertyFeeStateTv.setText(billModel.getPayStateName());

        List<ChargeModel> chargeList = billModel.getData();
        // The total label is the getTotal value after a total label and a yuan sign; a total of
        // "120.50" shows as 合计：￥120.50, and a null total shows the text null.
        FeeDetailAdapter feeAdpter = new FeeDetailAdapter(context,chargeList,"合计：￥"+billModel.getTotal());
        // A new child adapter is made on every bind, so a recycled row shows this bill's charges
        // and not the ones it showed before.
        holder.chargeListview.setAdapter(feeAdpter);

        return convertView;
    }


    private class Holder {
        public TextView propertyFeeMonthTv;
        public TextView propertyFeeHouseNoTv;
        public TextView propertyFeeStateTv;
        public EmbeddedListView chargeListview;

    }
}
