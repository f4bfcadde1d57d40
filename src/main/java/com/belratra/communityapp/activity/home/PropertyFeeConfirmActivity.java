/*
 * Summarises the bills chosen on the previous screen and hands them to SelectPayModeActivity for
 * payment. setViews reads the bill list from the Intent, builds a comma-joined payid string and a
 * formatted total, and shows both beside an OrderDatailedAdapter listing. The pay button click
 * packs cid, uid, payid and housecode into a SerializableMap. It then starts the payment-mode
 * screen with that map, the total and the endpoint path.
 */
package com.belratra.communityapp.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.home.OrderDatailedAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.BillModel;
import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.views.EmbeddedListView;
import com.belratra.communityapp.views.TitleBarView;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyFeeConfirmActivity extends BaseActivity implements View.OnClickListener {
	
	private TitleBarView titleBar;
	private TextView order_confirm_pay_info;
    private TextView order_confirm_sum;
    private EmbeddedListView order_confirm_lv;
    private OrderDatailedAdapter orderDatailedAdapter;
    private List<BillModel> myBillList;
    /**
     * Collects each bill's PayID followed by a comma. onClick drops the final comma before
     * sending.
     */
    private String payid="";
    /**
     * Holds the displayed total, currency sign included, and is passed on unchanged as "sumPrice".
     */
    private String sumPrice="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		initTitle();
		initViews();
		setViews();
	}
	
	private void initTitle(){       
		
    	titleBar = (TitleBarView)this.findViewById(R.id.titleBar_id);
    	titleBar.setTitleBar(true,"订单确认");//设置标题
    	titleBar.setOnTitleBarListener(new TitleBarView.OnTitleBarListener(){
    		//布局完成
    		@Override
            public void onTitleBarLayout(TextView tv,ImageView img,Button btn){
    			img.setVisibility(View.VISIBLE);
    			img.setImageResource(R.drawable.ico_menu);
    			img.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Each tap creates a new popup menu, stores it in the inherited
						// titleBerMenu field, and anchors it to the tapped icon.
						titleBerMenu = new TitleBerMenuPopupWindow(); 
						titleBerMenu.showPopupWindow(v);
					}
    				
    			});//这里是住处右侧图片的点击事件
    		}
    	});
    }
	
	private void initViews(){
		order_confirm_pay_info = (TextView)this.findViewById(R.id.order_confirm_pay_info);
		order_confirm_sum = (TextView)this.findViewById(R.id.order_confirm_sum);
		order_confirm_lv = (EmbeddedListView)this.findViewById(R.id.order_confirm_lv);
		// initBottomBtn supplies the pay button that setViews later wires to this activity's
		// onClick.
		bottomBtn = initBottomBtn("立即支付");
	}
	
	private void setViews(){

		String payInfo = CommunityApplication.communityInfo.getCommunityName()
				+CommunityApplication.userData.getHouseNo();
		order_confirm_pay_info.setText(payInfo);
		// Reads the list PropertyFeeActivity stored under "myBillList".
		myBillList = (List<BillModel>)this.getIntent().getSerializableExtra("myBillList");
		float countPrice = 0;
		for(int i=0;i<myBillList.size();i++){
			payid = payid + myBillList.get(i).getPayID() + ",";
			// Each total is a string parsed as a float, e.g. "12.5" and "3" add up to 15.5.
			countPrice += Float.parseFloat(myBillList.get(i).getTotal());
		}
		// The pattern "##0.00" always gives two decimals and at least one integer digit, so 15.5
		// becomes "15.50" and 0.5 becomes "0.50". The result is prefixed with a currency sign.
		DecimalFormat  fnum  =  new  DecimalFormat("##0.00");  
		sumPrice = "\uffe5"+fnum.format(countPrice);
		order_confirm_sum.setText(sumPrice);
		orderDatailedAdapter = new OrderDatailedAdapter(this,myBillList);
		order_confirm_lv.setAdapter(orderDatailedAdapter);
		bottomBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// btm_btn is the id of the bottom button, the only view wired to this listener.
		case R.id.btm_btn:
			Map<String,String> map = new LinkedHashMap<String,String>();
			map.put("cid", CommunityApplication.communityInfo.getCommunityID());
			map.put("uid", CommunityApplication.userData.getUserID());
			// Trims the trailing comma, e.g. "p1,p2," becomes "p1,p2".
			map.put("payid", payid.substring(0,payid.length()-1));
			// The house code comes from the stored user data.
			map.put("housecode", CommunityApplication.userData.getHouseCode());
		    SerializableMap sm =new SerializableMap();
			sm.setMap(map);
		    Bundle bundle = new Bundle();
		    bundle.putSerializable("sm", sm);
		    bundle.putString("sumPrice",sumPrice);
		    // The endpoint path is passed along so that the payment-mode screen posts to
		    // OwnerServer/OwnerPay.
		    bundle.putString("url","OwnerServer/OwnerPay");
		    intent.setClass(context, SelectPayModeActivity.class);
		    intent.putExtras(bundle);
		    startActivity(intent);
		    break;
		}
	}

}
