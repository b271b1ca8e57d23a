/*
 * Shows the member's top-up records as a paged pull-to-refresh list and opens a detail screen when
 * a row is tapped. Every request goes through initData, which builds the form parameters and
 * registers mHandler for the request's what code. Replies arrive in onSuccessMessage or
 * onErrorMessage. The flags isRefresh and isMore record which gesture started the pending request,
 * and upDateRecordList checks them in that order to decide whether to replace or append rows.
 * pageIndex holds the page last asked for, and onErrorMessage takes it back after a failed
 * load-more.
 */
package cn.nortarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.activity.TopUpRecordDeatilsActivity;
import cn.nortarex.adapter.TopUpRecordListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.RechargeDto;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopUpRecordFragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * 打印日志的默认TAG
     **/
    private static final String TAG = TopUpRecordFragment.class.getSimpleName();
    /** 充值订单列表数据数据 */
    private List<RechargeDto> recordListData = new ArrayList<RechargeDto>();
    /** 充值订单配置器 */
    private TopUpRecordListAdapter mAdapter;
    /** 充值订单的ListView */
    private XListView mListView;

    /** 是否加载更多 **/
    private boolean isMore = false;
    /** 是否刷新数据 **/
    private boolean isRefresh = false;
    /** 分页数据记录 **/
    private Integer pageIndex = 1;
    /** 分页数据记录 **/
    private Integer pageSize = 15;

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static TopUpRecordFragment newInstance() {
        TopUpRecordFragment fragment = new TopUpRecordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e(TAG, "create dishListFragment...");
        View view = inflater.inflate(R.layout.fragment_dish_list, container, false);
        mListView = (XListView) view.findViewById(R.id.dish_listview);
        // Load-more starts off; only upDateRecordList turns it on, after a full page has arrived.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Shows the time saved by the last onRefresh, or the current time if none has been saved
        // yet.
        mListView.setRefreshTime(AppModel.getPrefString(
                "top_up_record_refelsh_time", DateUtil.dateToString(new Date(), "HH:mm:ss")));
        // Later updates change recordListData in place and then call notifyDataSetChanged.
        mAdapter = new TopUpRecordListAdapter(getActivity(), recordListData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to visible and asks for page 1 again. No mode flag is set, so the
        // reply replaces the whole list.
        if (isVisibleToUser) {
            showProgress("加载中请稍等...");
            pageIndex = 1;
            initData(pageIndex, pageSize);
        }
    }

    /*
     * 获取充值记录
     */
    private void initData(Integer index, Integer pagesize) {
        HttpRequestParam param = new HttpRequestParam();
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "getrechargelist");
        map.put("memberid", AppModel.getMemberId() + "");
        map.put("cardno", AppModel.getMemberCardNum());
        map.put("token", AppModel.getToken());
        // Paging values go as decimal strings, so page 2 is sent as "2".
        map.put("index", index.toString());
        map.put("pagesize", pagesize.toString());
        param.setUrl("/MemberCard/index.ashx");
        param.setWhat(HttpWhatConstants.MEMBERCARD_PREPAID_RECORDS);
        param.setParams(map);
        // Registered before sendRequest so the handler is in place before any reply for this what
        // code.
        AppController.setUIHandler(HttpWhatConstants.MEMBERCARD_PREPAID_RECORDS, mHandler);
        AppController.sendRequest(param);
    };

    @Override
    protected void onSuccessMessage(Message msg) {
        // Dismisses the progress shown in setUserVisibleHint, whatever the reply holds.
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.MEMBERCARD_PREPAID_RECORDS:
                getRecordDone(msg);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.MEMBERCARD_PREPAID_RECORDS:
                showToast("数据加载失败");
                // 停止刷新/加载更多，失败的加载更多退回页码，下次仍请求同一页
                if (isMore) {
                    pageIndex--;
                }
                isRefresh = false;
                isMore = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                break;
            default:
                break;
        }
    }

    /*
     * 解析充值记录数据
     */
    private void getRecordDone(Message msg) {
        HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
        String items = resEntity.getItems();
        // An items string that does not parse gives null and goes to the error path below.
        ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
        if (entyStr != null) {
            String states = entyStr.getStatus();
            // Status "1" is success and "-1" is expired login; any other status is handled as a
            // failed load.
            if (states.equals("1")) {
                // A success with no result JSON is treated as a failed load.
                if (entyStr.getResultJson() != null) {
                    List<RechargeDto> list = JsonUtil.parseList(entyStr.getResultJson(), RechargeDto.class);
                    // A null or empty list still goes through upDateRecordList. On a refresh this
                    // clears the rows; on a load-more it appends nothing. Either way it ends the
                    // loading state and disables load-more.
                    if (list != null && list.size() != 0) {
                        upDateRecordList(list);
                    } else {
                        List<RechargeDto> emptyList = new ArrayList<RechargeDto>();
                        upDateRecordList(emptyList);
                        showToast("您还没有充值记录", 1000);
                    }
                } else {
                    // msg.what is still MEMBERCARD_PREPAID_RECORDS, so onErrorMessage shows its
                    // toast, takes back a load-more page and stops both indicators.
                    onErrorMessage(msg);
                }
            } else {
                if (states.equals("-1")) // 登录过期
                {
                    // Clears the stored session values before closing the hosting activity.
                    AppModel.clearStaticVariable();
                    showToast("登录已过期,请重新登录！");
                    getActivity().finish();
                } else {
                    // 与请求失败相同：提示并结束这次加载
                    onErrorMessage(msg);
                }

            }
        } else {
            onErrorMessage(msg);
        }
    }

    /**
     * 更新列表数据
     * 
     * @param list
     */
    private void upDateRecordList(List<RechargeDto> list) {
        hideProgress();
        // A refresh replaces all rows and ends the pull-refresh animation.
        if (isRefresh) {
            // With pageSize 15, a reply of 15 rows leaves load-more on and a reply of 9 rows turns
            // it off.
            if (list.size() < pageSize) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            recordListData.clear();
            recordListData.addAll(list);
            isRefresh = false;
            mAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
        } else if (isMore) {
            if (list.size() < pageSize) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            recordListData.addAll(list);
            mAdapter.notifyDataSetChanged();
            isMore = false;
            mListView.stopLoadMore();
        } else {
            if (list.size() < pageSize) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            recordListData.clear();
            recordListData.addAll(list);
        }
        // Covers the third branch, which does not notify the adapter itself.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
        // Saved under the same key that onCreateView reads, so the label survives a recreated
        // view.
        AppModel.setPrefString("top_up_record_refelsh_time", dateStr);
        mListView.setRefreshTime(dateStr);
        isRefresh = true;
        // Reset so that the next load-more asks for page 2.
        pageIndex = 1;
        initData(pageIndex, pageSize);
    }

    @Override
    public void onLoadMore() {
        isMore = true;
        // Incremented before the request: after page 1, the first load-more asks for page 2.
        // onErrorMessage takes it back if the request fails.
        pageIndex += 1;
        initData(pageIndex, pageSize);
    }

    /**
     * 显示充值详细信息
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The record comes from the tag on the row's member_card_num view, not from position; a
        // row without a tag does nothing.
        TextView tv = (TextView) view.findViewById(R.id.member_card_num);
        RechargeDto dto = (RechargeDto) tv.getTag();
        if (dto != null) {
            Intent intent = new Intent(getActivity(), TopUpRecordDeatilsActivity.class);
            Bundle bundle = new Bundle();
            // The detail activity receives the record under "key_Recharge_dto", so RechargeDto
            // must be Serializable.
            bundle.putSerializable("key_Recharge_dto", dto);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
