/*
 * Binds each PropertyEvaluateModel to a row with its option text and a RadioGroup of five buttons.
 * The model's Result and the checked button are kept in step both ways: getView checks the stored
 * answer, and a per-row listener stores a new one.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.PropertyEvaluateModel;

import java.util.List;

/**
 * One row per survey option with five choices. The chosen button's number, "1" (很满意) to "5"
 * (很不满意), is written to the option's Result.
 */
public class PropertyEvaluateAdapter extends BaseAdapter {

	private Context context;
	private List<PropertyEvaluateModel> data;

	public PropertyEvaluateAdapter(Context context, List<PropertyEvaluateModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_property_evaluate, null);
		}
		// Final because this row's listener captures it; each bind replaces the listener, so the
		// captured model follows the recycled row.
		final PropertyEvaluateModel model = data.get(position);
		((TextView) convertView.findViewById(R.id.item_evaluate_title)).setText(model.getOptionContent());
		RadioGroup result = (RadioGroup) convertView.findViewById(R.id.item_evaluate_result);
		// Restores this option's choice without reporting it to the option the row showed before.
		result.setOnCheckedChangeListener(null);
		if (model.getResult() == null) {
			result.clearCheck();
		} else {
			// E.g. Result "3" checks child index 2; the value must be a number from 1 up to the
			// group's child count.
			result.check(result.getChildAt(Integer.parseInt(model.getResult()) - 1).getId());
		}
		result.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The reverse of the check above: the third button yields index 2, stored as "3".
				model.setResult(String.valueOf(group.indexOfChild(group.findViewById(checkedId)) + 1));
			}
		});
		return convertView;
	}
}
