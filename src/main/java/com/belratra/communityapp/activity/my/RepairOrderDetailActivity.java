/*
 * Shows one repair order and, when it is opened for handling, lets the user mark it processed with
 * a rating, or revoked, and submit that. onCreate builds the views and reads the order id and the
 * read-only flag from the intent. It then loads the order with a GET using the myrepairdesc
 * action. The load and the later POST, whose action is switched to feedbackrepair, both report to
 * one ResultHandler, which tells them apart by the state field. A state of zero means no option
 * was chosen yet, so the reply is parsed into the views; any other value means a submission, so
 * the screen shows the server message and closes. The two radio groups set state and result and
 * decide when the submit button can be used.
 */
package com.belratra.communityapp.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.common.BHCommon;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.ImagePagerActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.my.PicAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.PicModel;
import com.belratra.communityapp.model.RepairOrderModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.FlowRadioGroup;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 报修单详情
 */
public class RepairOrderDetailActivity extends BaseActivity {
    private TextView repairAddressTv;
    private TextView repairTypeTv;
    private TextView repairContentTv;
    private TextView repairResidentTv;
    private TextView repairResidentPhoneTv;
    private TextView repairTimeTv;
    private TextView repairReservationTimeTv;
    private LinearLayout handleLinear;
    private RadioGroup handleRadioGroup;
    private LinearLayout evaluateLinear;
    private FlowRadioGroup evaluateRadioGroup;
    private GridView repair_pic;
    private LinearLayout repair_pic_layout;
    private String orderId;
    private ScrollView repair_scrollView;
    private LinearLayout residentLinear;
    /**
     * Set from the intent's flag extra; true shows the resident section and hides the submit
     * button, false shows the handling section instead.
     */
    private boolean readOnly;
    private String myrepairdesc = "myrepairdesc";
    private String feedbackrepair = "feedbackrepair";
    /**
     * Starts as the load action and is switched to feedbackrepair by the submit button; nothing
     * sets it back.
     */
    private String action = myrepairdesc;
    /**
     * Rating code sent with a processed order: 10, 20, 30 or 40 from the four evaluate options. It
     * stays -1 until one is picked, which keeps submit disabled after processed is chosen.
     */
    private int result = -1;
    /**
     * Stays 0 until a handling option is chosen, then becomes 100 for processed or 20 for revoked;
     * ResultHandler treats any non-zero value as meaning the reply belongs to a submission.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repairs_order_detail);
        initView();
    }

    private void initView() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar_id);
        titleBar.setTitleBar(true, "报修单详情");
        repairAddressTv = (TextView) findViewById(R.id.repair_address_tv);
        repairTypeTv = (TextView) findViewById(R.id.repair_type_tv);
        repairContentTv = (TextView) findViewById(R.id.repair_content_tv);
        repairResidentTv = (TextView) findViewById(R.id.repair_resident_tv);
        repairResidentPhoneTv = (TextView) findViewById(R.id.repair_resident_phone_tv);
        repairReservationTimeTv = (TextView) findViewById(R.id.repair_reservation_time_tv);
        repairTimeTv = (TextView) findViewById(R.id.repair_time_tv);
        repair_scrollView = (ScrollView) findViewById(R.id.repair_scrollView);
        residentLinear = (LinearLayout) findViewById(R.id.resident_linear);
        //---处理结果
        handleLinear = (LinearLayout) findViewById(R.id.handleLinear);
        handleRadioGroup = (RadioGroup) findViewById(R.id.handleRadioGroup);
        // This listener uses evaluateLinear and bottomBtn, which are assigned further down; it
        // only fires when the user checks an option, after initView has finished, so both are set
        // by then.
        handleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.processedRadio) {
                    evaluateLinear.setVisibility(View.VISIBLE);
                    // Posting the scroll lets the newly visible evaluation panel be laid out
                    // first, so scrolling to the bottom reaches it.
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            repair_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    state = 100;
                    // Submit is usable only once a rating is picked; for example, picking
                    // evaluate_2 before switching to processed leaves result at 20 and enables
                    // submit at once.
                    if (result != -1) {
                        bottomBtn.setBackgroundResource(R.drawable.btn_dominant_hue_fillet_bg_press);
                        bottomBtn.setClickable(true);
                    } else {
                        bottomBtn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
                        bottomBtn.setClickable(false);
                    }
                }
                // Revoking needs no rating, so submit is enabled right away and the rating panel
                // is hidden; an earlier rating stays in result, but postRequest sends an empty one
                // for state 20.
                if (checkedId == R.id.revokeRadio) {
                    state = 20;
                    bottomBtn.setBackgroundResource(R.drawable.btn_dominant_hue_fillet_bg_press);
                    bottomBtn.setClickable(true);
                    evaluateLinear.setVisibility(View.GONE);
                }
            }
        });
        evaluateLinear = (LinearLayout) findViewById(R.id.evaluateLinear);
        evaluateRadioGroup = (FlowRadioGroup) findViewById(R.id.evaluateRadioGroup);
        // Any check enables submit and maps the four options to rating codes 10 to 40; an unknown
        // id leaves result as it was.
        evaluateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                bottomBtn.setBackgroundResource(R.drawable.btn_dominant_hue_fillet_bg_press);
                bottomBtn.setClickable(true);
                switch (checkedId) {
                case R.id.evaluate_1:
                    result = 10;
                    break;
                case R.id.evaluate_2:
                    result = 20;
                    break;
                case R.id.evaluate_3:
                    result = 30;
                    break;
                case R.id.evaluate_4:
                    result = 40;
                    break;
                default:
                    break;
                }
            }
        });
        repair_pic_layout = (LinearLayout) findViewById(R.id.repair_pic_layout);
        bottomBtn = initBottomBtn("提交");
        bottomBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                action = feedbackrepair;
                postRequest();
            }
        });
        // Submit starts disabled until a handling choice makes it valid.
        bottomBtn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
        bottomBtn.setClickable(false);
        // If the rid extra is missing, the id falls back to 1, so orderId becomes "1".
        orderId = String.valueOf(getIntent().getIntExtra("rid", 1));
        readOnly = getIntent().getBooleanExtra("flag", false);
        if (readOnly) {
            residentLinear.setVisibility(View.VISIBLE);
            bottomBtn.setVisibility(View.GONE);
        } else {
            handleLinear.setVisibility(View.VISIBLE);
        }
        // The load runs while state is still 0, which is how ResultHandler knows to fill the
        // views.
        getRequest();
    }

    /**
     * 服务器请求
     */
    private void getRequest() {
        BHloadingView.showLoadingMessage(RepairOrderDetailActivity.this, "数据加载中...", true, "");
        String url = "OwnerServer/Member";
        PostModel pitem = new PostModel();
        Bundle bundle = new Bundle();
        // The order id goes in the request's JSON entity; action is still myrepairdesc at this
        // point.
        bundle.putString("rid", orderId);
        pitem.setJsonEntity(bundle);
        pitem.setAction(action);
        bh_Client.bhGet(this, url, pitem, new ResultHandler());
    }

    private void postRequest() {
        BHloadingView.showLoadingMessage(RepairOrderDetailActivity.this, "正在提交...", true, "");
        String url = "OwnerServer/Member";
        // LinkedHashMap keeps the parameters in insertion order: rid, cid, state, result. The cid
        // comes from the community stored on CommunityApplication.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("rid", orderId);
        map.put("cid", CommunityApplication.communityInfo.getCommunityID());
        map.put("state", String.valueOf(state));
        // Revoke (20) sends an empty result and processed (100) sends the rating code; for any
        // other state no result key is added.
        if (state == 20) {
            map.put("result", "");
        } else if (state == 100) {
            map.put("result", String.valueOf(result));
        }
        PostModel pitem = new PostModel();
        pitem.setAction(action);
        bh_Client.bhpost(this, url, map, pitem, new ResultHandler());
    }

    /**
     * Serves both the load request and the submit request.
     */
    private class ResultHandler extends BH_ResultModelHttpResponseHandler {
        @Override
        public void onMySuccess(int statusCode, Header[] headers, String responseString,
                BaseModel mode) {
            BHloadingView.dismiss();
            // Code 1 means success; any other code only shows the server message and leaves the
            // screen open.
            if (Integer.parseInt(mode.getCode()) == 1) {
                // A non-zero state means a handling option was chosen, so this reply is taken as
                // the answer to the submission.
                if (state != 0) {
                    Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    try {
                        Gson gson = new Gson();
                        String jsonStr = mode.getData();
                        Type listType = new TypeToken<List<RepairOrderModel>>() {
                        }.getType();
                        // Only the first order of the returned list is shown. An empty list or bad
                        // JSON ends in the catch, which tells the user and closes the screen.
                        List<RepairOrderModel> list = gson.fromJson(jsonStr, listType);
                        initData(list.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("", "返回解析Json格式数据有误数据解析出错");
                        Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            } else {
                Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable arg2,
                String responseString, Throwable arg4) {
            // A transport failure only hides the loading dialog; no message is shown.
            BHloadingView.dismiss();
        }
    }

    private void initData(RepairOrderModel model) {
        repairAddressTv.setText(model.getHouseNo());
        // A null style name reads "null". The text reads "style — category".
        repairTypeTv.setText(model.getRepairStyleName() + " — " + model.getCategoryName());
        // Two full-width spaces indent the description like the start of a paragraph.
        repairContentTv.setText("　　" + model.getRepairDesc());
        repairResidentTv.setText(model.getReplyMan());
        repairResidentPhoneTv.setText(model.getProcessStateName());
        repairTimeTv.setText(model.getApplyTime());
        repairReservationTimeTv.setText(model.getAppointTime());
        final List<PicModel> picList = model.getPicList();
        // With a null list the picture section is left as it was; an empty list still shows the
        // section.
        if (picList != null) {
            repair_pic_layout.setVisibility(View.VISIBLE);
            repair_pic = (GridView) findViewById(R.id.repair_pic);
            PicAdapter picAdapter = new PicAdapter(context, model.getPicList());
            repair_pic.setAdapter(picAdapter);
            repair_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int postion, long id) {
                    // Full URLs are built at click time from WEB_URL plus each photo name. For
                    // example, with three pictures and a tap on the second, three URLs go to
                    // ImagePagerActivity with image_index 1.
                    String[] urls = new String[picList.size()];
                    for (int i = 0; i < picList.size(); i++) {
                        urls[i] = BHCommon.WEB_URL + picList.get(i).getPhotoName();
                    }
                    intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", postion);
                    startActivity(intent);
                }
            });
        }
    }
}
