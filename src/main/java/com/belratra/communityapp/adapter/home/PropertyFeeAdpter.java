package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.BillModel;
import com.belratra.communityapp.views.EmbeddedListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Bills can be checked for payment. The running sum drives the sum text and the submit button.
 */
public class PropertyFeeAdpter extends BaseAdapter {

	private BillChargeAdapter billChargeAdapter;
	private Context context;
	private LayoutInflater inflater;
	private List<BillModel> billList;
	/**
	 * The sum of the totals of checked bills. The checkbox listener changes it, and a new list
	 * starts it again at zero.
	 */
	private float sumPrice = 0;
	private TextView sumTv;
	private Button submitBtn;

	public PropertyFeeAdpter(Context context, List<BillModel> billList,
			TextView sumTv, Button submitBtn) {
		this.context = context;
		this.billList = billList;
		this.sumTv = sumTv;
		this.submitBtn = submitBtn;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null list is ignored. Otherwise the old bills are unchecked, and the sum reads 0.00 and
	 * submit waits for a check before rebinding.
	 */
	public void UpDateList(List<BillModel> billList){
		if (billList != null) {
			sumTv.setText("0.00");
			for (BillModel bill : this.billList) {
				bill.setChecked(false);
			}
			sumPrice = 0;
			submitBtn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
			submitBtn.setClickable(false);
			this.billList = billList;
			this.notifyDataSetChanged();
		}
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_property_fee, null);
			holder.property_fee_month_cb = (CheckBox) convertView
					.findViewById(R.id.property_fee_month_cb);
			holder.property_fee_charge_item = (EmbeddedListView) convertView
					.findViewById(R.id.property_fee_charge_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final BillModel billModel = billList.get(position);
		// Runs before the new listener is attached. If a recycled row was checked, the listener
		// from its previous bill fires, subtracting that bill's total and clearing its flag, unless
		// a new list has unchecked that bill already.
		holder.property_fee_month_cb.setChecked(false);
		holder.property_fee_month_cb.setText(billModel.getPayMonth());
		// 给CheckBox设置事件监听
		holder.property_fee_month_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							billModel.setChecked(true);
							DecimalFormat fnum = new DecimalFormat("##0.00");
							// Totals are parsed as float. A non-numeric total throws
							// NumberFormatException. Checking bills of 120.5 and 80 shows 200.50.
							sumPrice += Float.parseFloat(billModel.getTotal());
							sumTv.setText(fnum.format(sumPrice));
						} else if (billModel.isChecked()) {
							billModel.setChecked(false);
							DecimalFormat fnum = new DecimalFormat("##0.00");
							sumPrice -= Float.parseFloat(billModel.getTotal());
							sumTv.setText(fnum.format(sumPrice));
						}
						// Kept to whole cents, so unchecking every bill leaves exactly zero.
						sumPrice = Math.round(sumPrice * 100) / 100f;
						// Submit is clickable only while the sum is above zero.
						if(sumPrice > 0){
							submitBtn.setBackgroundResource(R.drawable.btn_dominant_hue_fillet_bg_press);
							submitBtn.setClickable(true);
						}else{
							submitBtn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
							submitBtn.setClickable(false);
						}
					}
				});

		// Each bind creates a new nested adapter, whose extra last row shows the bill's total.
		billChargeAdapter = new BillChargeAdapter(context,
				billModel.getData(), "合计：￥" + billModel.getTotal() + "元"); // 清单
		holder.property_fee_charge_item.setAdapter(billChargeAdapter);

		return convertView;
	}

	private class Holder {
		public CheckBox property_fee_month_cb;
		public EmbeddedListView property_fee_charge_item;
	}
}
