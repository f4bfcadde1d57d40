/*
 * Builds the community home screen: on view creation it asks the server for the advert carousel,
 * and the reply handler for that request then asks for the top notices list, so the two requests
 * always run one after the other. REQUEST_CODE is set just before each request, and the
 * ResultHandler built for that request copies it, so each reply is parsed as the request that made
 * it. Button clicks start feature activities through one shared intent field; paid or personal
 * features go through isLogin, which sends the user to LoginActivity when nobody is logged in. The
 * title bar is rebuilt on every resume, and the carousel's auto scroll is stopped when the view is
 * destroyed.
 */
package com.belratra.communityapp.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.LoginActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.WebViewActivity;
import com.belratra.communityapp.activity.home.CommonUsePhoneActivity;
import com.belratra.communityapp.activity.home.ComplaintActivity;
import com.belratra.communityapp.activity.home.NoticeActivity;
import com.belratra.communityapp.activity.home.OnlineRepairActivity;
import com.belratra.communityapp.activity.home.ParkingFeeActivity;
import com.belratra.communityapp.activity.home.PropertyEvaluateActivity;
import com.belratra.communityapp.activity.home.PropertyFeeActivity;
import com.belratra.communityapp.activity.home.PropertyNoticeActivity;
import com.belratra.communityapp.activity.home.SelectCommunityActivity;
import com.belratra.communityapp.adapter.home.PropertyNoticeAdpter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.AdvModel;
import com.belratra.communityapp.model.NoticeModel;
import com.belratra.communityapp.views.AutoScrollViewPager;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.EmbeddedListView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The fragment itself is the click listener for every button and the "more" text, and onClick
 * tells them apart by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each button is looked up once in initViews and handed to onClick; the odd id name
     * hone_common_use_phone matches the layout id it is bound to.
     */
    private Button home_property_fee, home_parking_fee, hone_common_use_phone,
            home_public_repair, home_indiv_repair, home_complaint_suggest,
            home_property_notice, home_property_profile, home_property_evaluate,
            home_property_link;
    private EmbeddedListView home_notices_listview;
    private TextView home_notice_more_tv;

    /**
     * Replaced as a whole on each successful notices reply and passed straight to the adapter, so
     * list positions in the list view index this list directly.
     */
    private List<NoticeModel> noticeList;
    private PropertyNoticeAdpter noticesAdpter;
    /**
     * Names the request being made. Each ResultHandler keeps the value it had when the handler was
     * created and parses its reply as that request; getNotice is started from the adverts
     * callback.
     */
    private String REQUEST_CODE;
    /**
     * Assigned only when the layout contains adv_layout, otherwise left null, which is why
     * onDestroyView checks it first.
     */
    private AutoScrollViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the shared view field, which initViews, initTitle and both reply handlers search
        // with findViewById.
        view = inflater.inflate(R.layout.fragment_home_layout, null);

        // The request is asynchronous, so its reply arrives after initViews below has bound the
        // list view that the notices handler fills.
        getAdv();
        initViews();
        return view;
    }

    /**
     * Called from onResume rather than onCreateView, so the name and phone shown follow a
     * community picked in SelectCommunityActivity once the user comes back.
     */
    private void initTitle() {
        titleBar = (TitleBarView) view.findViewById(R.id.titleBar_id);
        titleBar.setOnTitleBarListener(new TitleBarView.OnTitleBarListener() {

            @Override
            public void onTitleBarLayout(TextView tv, ImageView img, Button btn) {
                tv.setText(CommunityApplication.communityInfo.getCommunityName());
                Drawable drawable = getResources().getDrawable(R.drawable.ico_pulldown);
                // setCompoundDrawables draws only within the drawable's bounds, so they must be
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
                tv.setCompoundDrawables(null, null, drawable, null);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.setClass(getActivity(), SelectCommunityActivity.class);
                        startActivity(intent);
                    }
                });
                // The phone icon and its click listener are set only when a number exists; an
                // empty string still counts as present.
                if (CommunityApplication.communityInfo.getTel() != null) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.ico_phone);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which Android allows only when the app holds the CALL_PHONE
                            // permission.
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CommunityApplication.communityInfo.getTel()));
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        home_property_fee = (Button) view.findViewById(R.id.home_property_fee);
        home_parking_fee = (Button) view.findViewById(R.id.home_parking_fee);
        hone_common_use_phone = (Button) view.findViewById(R.id.hone_common_use_phone);
        home_public_repair = (Button) view.findViewById(R.id.home_public_repair);
        home_indiv_repair = (Button) view.findViewById(R.id.home_indiv_repair);
        home_complaint_suggest = (Button) view.findViewById(R.id.home_complaint_suggest);
        home_property_notice = (Button) view.findViewById(R.id.home_property_notice);
        home_property_profile = (Button) view.findViewById(R.id.home_property_profile);
        home_property_evaluate = (Button) view.findViewById(R.id.home_property_evaluate);
        home_property_link = (Button) view.findViewById(R.id.home_property_link);
        home_notice_more_tv = (TextView) view.findViewById(R.id.home_notice_more_tv);
        home_notices_listview = (EmbeddedListView) view.findViewById(R.id.home_notices_listview);

        home_property_fee.setOnClickListener(this);
        home_parking_fee.setOnClickListener(this);
        hone_common_use_phone.setOnClickListener(this);
        home_public_repair.setOnClickListener(this);
        home_indiv_repair.setOnClickListener(this);
        home_complaint_suggest.setOnClickListener(this);
        home_property_notice.setOnClickListener(this);
        home_property_profile.setOnClickListener(this);
        home_property_evaluate.setOnClickListener(this);
        home_property_link.setOnClickListener(this);
        home_notice_more_tv.setOnClickListener(this);
        // The clicked position is used as an index into noticeList, which holds because the
        // adapter was built from that same list; before the first notices reply the list view has
        // no adapter and so no rows to click.
        home_notices_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "办事详情");
                bundle.putSerializable("notice", noticeList.get(position));
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }

    /**
     * 获取轮播图
     */
    private void getAdv() {
        // Must be set before the handler is created below, because the handler copies REQUEST_CODE
        // when it is constructed.
        REQUEST_CODE = "getAdv";
        BHloadingView.showLoadingMessage(getActivity(), "正在加载数据……", true, "");
        String url = "/OwnerServer/Advertising";
        Bundle bundle = new Bundle();
        bundle.putString("adverttype", "10");
        PostModel pitem = new PostModel();
        pitem.setJsonEntity(bundle);
        pitem.setAction("advertlist");
        bh_Client.bhGet(getActivity(), url, pitem, new ResultHandler());

    }

    /**
     * 获取公告
     */
    private void getNotice() {
        // Only the adverts handler calls this, after an adverts reply of any kind or a failure, so
        // the notices always load second.
        REQUEST_CODE = "getNotice";
        BHloadingView.showLoadingMessage(getActivity(), "正在加载数据……", true, "");
        String url = "OwnerServer/Notice";
        Bundle bundle = new Bundle();
        bundle.putString("cid", CommunityApplication.communityInfo.getCommunityID());
        bundle.putString("key", "");
        PostModel pitem = new PostModel();
        pitem.setJsonEntity(bundle);
        pitem.setAction("toplawlist");
        bh_Client.bhGet(getActivity(), url, pitem, new ResultHandler());

    }

    private class ResultHandler extends BH_ResultModelHttpResponseHandler {
        /**
         * Field initialiser snapshot: getAdv sets "getAdv" and handler A copies it; when A calls
         * getNotice, REQUEST_CODE becomes "getNotice" and handler B copies that, while A still
         * holds "getAdv".
         */
        private final String requestCode = REQUEST_CODE;

        @Override
        public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
            BHloadingView.dismiss();
            // A null model shows a network error and stops here, so after a null adverts reply the
            // notices are not requested.
            if (mode == null) {
                Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                // Any code other than 1 only dismisses the loading view, with no message and no
                // list update; after the adverts the notices are still requested.
                if (Integer.parseInt(mode.getCode()) == 1) {
                    try {
                        if (requestCode.equals("getNotice")) {
                            // Gson reads the data string as a list of notices through the
                            // TypeToken; an empty JSON array gives an empty list and an empty list
                            // view.
                            noticeList = new Gson().fromJson(mode.getData(), new TypeToken<List<NoticeModel>>() {
                            }.getType());
                            // A new adapter is built on every reply, so the list view always shows
                            // the list that was just parsed.
                            noticesAdpter = new PropertyNoticeAdpter(getActivity(), R.layout.item_urgent_notice, noticeList);
                            home_notices_listview.setAdapter(noticesAdpter);
                            noticesAdpter.notifyDataSetChanged();
                        }else if (requestCode.equals("getAdv")) {
                            List<AdvModel> advList=new Gson().fromJson(mode.getData(),new TypeToken<List<AdvModel>>(){}.getType());
                            // Looked up on each reply; if the layout has no adv_layout, no pager
                            // is built and viewPager keeps its previous value.
                            View adv_layout=view.findViewById(R.id.adv_layout);
                            if (adv_layout!=null){
                                viewPager= initPager((RelativeLayout)adv_layout,advList);
                            }
                            // Sits inside the try block after the pager is set up, so an exception
                            // while parsing the adverts goes to the catch and the notices are not
                            // requested.
                            getNotice();
                        }

                    } catch (Exception e) {
                        // Logged with an empty tag; the user sees only the short toast below.
                        Log.i("", "返回解析Json格式数据有误数据解析出错");
                        Toast.makeText(getActivity(), "数据出错", Toast.LENGTH_SHORT).show();
                    }


                } else if (requestCode.equals("getAdv")) {
                    getNotice();
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Throwable throwable2) {
            if (requestCode.equals("getAdv")){
                List<AdvModel> advList =new ArrayList<>();
                View adv_layout=view.findViewById(R.id.adv_layout);
                if (adv_layout!=null){
                    viewPager= initPager((RelativeLayout)adv_layout, advList);
                }
                getNotice();
            }
            BHloadingView.dismiss();
        }
    }


    /**
     * Class is Serializable, so the target activity class can be put into the bundle under "class"
     * for LoginActivity to receive when nobody is logged in.
     */
    public void isLogin(Class<?> cla) {
        if (application.isLogin()) {
            intent.setClass(getActivity(), cla);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("class", cla);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_property_fee://物业费
                isLogin(PropertyFeeActivity.class);
                break;
            case R.id.home_parking_fee://停车费
                isLogin(ParkingFeeActivity.class);
                break;
            case R.id.hone_common_use_phone://常用电话
                intent.setClass(getActivity(), CommonUsePhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.home_public_repair://共用报修
                // Type and action go on the shared intent before isLogin, so they reach either
                // OnlineRepairActivity or LoginActivity, whichever is started.
                intent.putExtra("type", 10);
                intent.putExtra("action", "publicrepair");
                isLogin(OnlineRepairActivity.class);
                break;
            case R.id.home_indiv_repair://个人报修
                intent.putExtra("type", 20);
                intent.putExtra("action", "privaterepair");
                isLogin(OnlineRepairActivity.class);
                break;
            case R.id.home_complaint_suggest://投诉建议
                isLogin(ComplaintActivity.class);
                break;
            case R.id.home_property_notice://物业公告
                // This case and the "more" case below start the same PropertyNoticeActivity and
                // differ only in the title and action extras.
                intent.putExtra("title", "物业公告");
                intent.putExtra("action", "noticelist");
                intent.setClass(getActivity(), PropertyNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.home_property_profile://物业简介
                String communityID=CommunityApplication.communityInfo.getCommunityID();
                // Calling equals on the literal keeps a null ID from throwing; for "-1" a toast is
                // shown and the method returns before any activity starts.
                if ("-1".equals(communityID)){
                    Toast.makeText(getActivity(),"请先选择小区",Toast.LENGTH_LONG).show();
                    return;
                }
                intent.putExtra("title", "物业简介");
                // The profile page URL comes from the community info, while the contact case below
                // passes a fixed path.
                intent.putExtra("url", CommunityApplication.communityInfo.getAboutAddr());
                intent.setClass(getActivity(), WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.home_property_link://社区联系
                String communityID1=CommunityApplication.communityInfo.getCommunityID();
                if ("-1".equals(communityID1)){
                    Toast.makeText(getActivity(),"请先选择小区",Toast.LENGTH_LONG).show();
                    return;
                }
                intent.putExtra("title", "社区联系");
                intent.putExtra("url", "/CommunityContact");
                intent.setClass(getActivity(), WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.home_property_evaluate://满意度评价
                isLogin(PropertyEvaluateActivity.class);
                break;
            case R.id.home_notice_more_tv://更多
                intent.putExtra("title", "社区办事");
                intent.putExtra("action", "lawlist");
                intent.setClass(getActivity(), PropertyNoticeActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }

    }
   @Override
     public void onResume() {
        // Runs before super.onResume, and each call sets new listeners on the title bar views.
        initTitle();
      super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Auto scroll is stopped before the view goes away; viewPager is null when no carousel was
        // ever built.
        if (viewPager!=null) viewPager.stopAutoScroll();
        super.onDestroyView();
    }
}
