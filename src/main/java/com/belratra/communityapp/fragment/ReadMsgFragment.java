package com.belratra.communityapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.bh.bhviews.PullToRefreshBase;
import com.bh.bhviews.PullToRefreshListView;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.home.NoticeActivity;
import com.belratra.communityapp.adapter.my.MyMsgAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.MyMsgModel;
import com.belratra.communityapp.views.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Paged message list. Pulling down reloads from page 1, and pulling up appends the next page.
 */
public class ReadMsgFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    private ListView read_msg_listView;
    private List<MyMsgModel> myMsgList;
    private MyMsgAdapter myMsgAdapter;
    /**
     * 1-based page number sent with every request. It is reset to 1 on pull-down and in onResume,
     * and stepped back when a request fails.
     */
    private int page = 1;
    /** This list's tab in MyMsgActivity (its MyToast slot) and the message type it asks for. */
    protected int tab = 1;
    protected String type = "10";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_read_msg, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.read_msg_listView);
        // 设置刷新模式为双向刷新模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新监听器
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 刷新时调用
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyToast.cancel();
                // Reset before getData so the request asks for page 1 and the cleared list is
                // refilled from scratch.
                page = 1;
                myMsgList.clear();
                // Restores pull-up, which an empty page or a non-1 code turns off.
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                // 设置更新时间
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
                pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.update_at)
                        + format.format(new Date()));
                getData();
            }

            // 加载更多时调用
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so the page stays advanced if the request
                // returns nothing; a failure steps it back.
                page++;
                getData();
            }
        });

        // 添加滚动监听器
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                pullToRefreshListView.setFocusable(true);
                pullToRefreshListView.setFocusableInTouchMode(true);
                pullToRefreshListView.requestFocus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        read_msg_listView = pullToRefreshListView.getRefreshableView();
        registerForContextMenu(read_msg_listView);

        myMsgList = new ArrayList<MyMsgModel>();

        myMsgAdapter = new MyMsgAdapter(getActivity(), myMsgList);
        read_msg_listView.setAdapter(myMsgAdapter);

        read_msg_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's MyMsgModel must be stored in its tag under R.id.tag_2. A row without
                // it makes getMsgID() throw NullPointerException.
                MyMsgModel myMsgModel = (MyMsgModel) view.getTag(R.id.tag_2);
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("mid", myMsgModel.getMsgID());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        String url = "OwnerServer/AppMsg";
        PostModel pitem = new PostModel();
        Bundle bundle = new Bundle();
        bundle.putString("cid", CommunityApplication.communityInfo.getCommunityID());
        bundle.putString("uid", CommunityApplication.userData.getUserID());
        // The request uses this list's type and action "read". The page number is sent as a
        // decimal string.
        bundle.putString("type", type);
        bundle.putString("page", page + "");
        pitem.setJsonEntity(bundle);
        pitem.setAction("read");

        bh_Client.bhGet(getActivity(), url, pitem, new ResultHandler());
    }


    private class ResultHandler extends BH_ResultModelHttpResponseHandler {

        @Override
        public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
            if (mode == null) {
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                if (Integer.parseInt(mode.getCode()) == 1) {
                    // Ends the pull animation before parsing, so it stops even if parsing throws.
                    pullToRefreshListView.onRefreshComplete();
                    try {
                        Type listType = new TypeToken<List<MyMsgModel>>() {
                        }.getType();
                        List<MyMsgModel> newList = new Gson().fromJson(mode.getData(), listType);
                        // A null or empty page means there is no more data. Pull-up is disabled
                        // and the adapter shows what is left (nothing, after a pull-down).
                        if (newList == null || newList.size() == 0) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            myMsgAdapter.UpDateList(myMsgList);
                            return;
                        } else {
                            for (int i = 0; i < newList.size(); i++) {
                                myMsgList.add(newList.get(i));
                            }
                        }
                    } catch (Exception e) {
                        Log.i("", "返回解析Json格式数据有误数据解析出错");
                        // Error text is recorded in this tab's slot only while the list is empty.
                        if (myMsgList.size() <= 0) {
                            MyToast.msg[tab] = "数据出错";
                        }
                        // A toast is shown only when MyToast.page is this tab.
                        if (MyToast.page == tab) {
                            MyToast.showToast(getActivity(), "数据出错");
                        }
                    }
                } else {
                    if (MyToast.page == tab) {
                        MyToast.showToast(getActivity(), mode.getMsg());
                    }
                    if (myMsgList.size() <= 0) {
                        MyToast.msg[tab] = mode.getMsg();
                    }
                    pullToRefreshListView.onRefreshComplete();
                    // A non-1 code is treated like the last page. Pull-up stays off until the next
                    // pull-down or onResume.
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Runs after both the parsed path and the error paths; the empty-page return
                // refreshes the adapter itself.
                myMsgAdapter.UpDateList(myMsgList);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              String rawJsonData, Throwable error) {
            // Failure ends the pull, shows the list as it is (emptied by a pull-down), and steps a
            // pull-up's page back so that the next pull-up asks for it again.
            pullToRefreshListView.onRefreshComplete();
            myMsgAdapter.UpDateList(myMsgList);
            page = Math.max(1, page - 1);
            if (myMsgList.size() <= 0) {
                MyToast.msg[tab] = "数据出错";
            }
            if (MyToast.page == tab) {
                MyToast.showToast(getActivity(), "数据出错");
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads from page 1 with pull-up re-enabled. initViews sends no request, so
        // this is also the first load. The null checks cover a call before initViews has run.
        page = 1;
        if (myMsgList != null) {
            myMsgList.clear();
        }
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        getData();
        super.onResume();
    }
}
