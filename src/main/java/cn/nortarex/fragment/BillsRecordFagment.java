/*
 * Shows the member card's trading records as a paged pull-to-refresh list. Becoming visible,
 * pull-to-refresh and pull-to-load-more each call getTradingData, which sends the session's member
 * id, card number and token with the page and registers mHandler for the reply. BaseFragment
 * routes that reply to onSuccessMessage or onErrorMessage. getTradingDataDone parses it, and
 * upDateRecordList merges the page into the list the adapter shows, steered by the isRefresh and
 * isMore flags and pageIndex that the triggering gesture set.
 */
package cn.nortarex.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.nortarex.R;
import cn.nortarex.adapter.BillingRecordListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ConsumptionDto;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述: 账单
 */
public class BillsRecordFagment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = BillsRecordFagment.class.getSimpleName();
    private XListView mListView;
    private BillingRecordListAdapter mAdapter;
    /**
     * The adapter is given this same list in onCreateView, and it is only ever cleared and
     * refilled in place, so the adapter keeps seeing the current rows after notifyDataSetChanged.
     */
    private List<ConsumptionDto> tradingListData = new ArrayList<ConsumptionDto>();
    /**
     * isRefresh and isMore decide how the next reply is merged in upDateRecordList, which clears
     * each flag when its reply arrives; onErrorMessage clears them when the request fails.
     */
    private boolean isRefresh = false;
    private boolean isMore = false;
    /**
     * Starts at 1. onRefresh resets it to 1 and onLoadMore increments it before sending; a failed
     * load-more takes the increment back.
     */
    private Integer pageIndex = 1;
    /**
     * Rows asked for per request; a reply shorter than this means no further page, e.g. 9 rows
     * against 15 turns load-more off.
     */
    private Integer pageSize = 15;

    /**
     * Public no-argument constructor, which the system needs to recreate the fragment.
     */
    public BillsRecordFagment() {

    }

    /**
     * Takes no arguments because the fragment needs no state restored.
     */
    public static BillsRecordFagment newInstance() {
        BillsRecordFagment fragment = new BillsRecordFagment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e(TAG, "create dishListFragment...");
        View view = inflater.inflate(R.layout.fragment_dish_list, container, false);
        mListView = (XListView) view.findViewById(R.id.dish_listview);
        // Load-more starts off and is switched on only once a reply fills a whole page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Shows the last stored refresh time under the same key onRefresh writes, or the current
        // time when none has been saved yet.
        mListView.setRefreshTime(AppModel.getPrefString("tarading_refelsh_time", DateUtil.dateToString(new Date(), "HH:mm:ss")));
        mAdapter = new BillingRecordListAdapter(getActivity(), tradingListData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it requests page 1 again. With neither flag set,
        // the reply replaces the list.
        if (isVisibleToUser) {
            showProgress("正在加载请稍等...");
            pageIndex = 1;
            getTradingData(pageIndex, pageSize);
        }
    }

    /**
     * Each call builds a fresh parameter map, so nothing from an earlier page carries over.
     */
    private void getTradingData(Integer index, Integer pagesize) {
        HttpRequestParam param = new HttpRequestParam();
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "getgeneralorder");
        // Member id, card number and token all come from the session held in AppModel.
        map.put("memberid", String.valueOf(AppModel.getMemberId()));
        map.put("cardno", AppModel.getMemberCardNum());
        map.put("token", AppModel.getToken());
        map.put("index", index.toString());
        map.put("pageSize", pagesize.toString());
        param.setUrl("/MemberCard/index.ashx");
        // This what is the value onSuccessMessage and onErrorMessage switch on to recognise the
        // reply.
        param.setWhat(HttpWhatConstants.MEMBERCARD_TRADING_RECORD);
        param.setParams(map);
        // The handler is registered under this what before sending, so it is in place when the reply
        // comes back under it.
        AppController.setUIHandler(HttpWhatConstants.MEMBERCARD_TRADING_RECORD, mHandler);
        AppController.sendRequest(param);

    }

    @Override
    protected void onSuccessMessage(Message msg) {
        // Runs for any what, ending the spinner shown by setUserVisibleHint.
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.MEMBERCARD_TRADING_RECORD:
                getTradingDataDone(msg);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.MEMBERCARD_TRADING_RECORD:
                showToast("加载失败");
                // 停止刷新/加载更多，失败的加载更多退回页码，下次仍请求同一页
                if (isMore) {
                    pageIndex--;
                }
                isRefresh = false;
                isMore = false;
                // Both stop calls run whichever gesture was active, so neither the header nor the
                // footer is left spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                break;

            default:
                break;
        }
    }

    /**
     * Status "1" carries records in resultJson. "-1" clears the stored session and closes the
     * activity. Any other status shows a generic toast. A reply that does not parse, or status "1"
     * without resultJson, or any other status ends the load as onErrorMessage does.
     */
    private void getTradingDataDone(Message msg) {
        // msg.obj holds the HttpResponseEntity; its items text is the JSON body parsed below.
        HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
        String items = resEntity.getItems();
        ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
        if (entyStr != null) {
            String states = entyStr.getStatus();

            if (states.equals("1")) {
                if (entyStr.getResultJson() != null) {
                    List<ConsumptionDto> list = JsonUtil.parseList(entyStr.getResultJson(), ConsumptionDto.class);
                    // An empty or unparseable list still goes through upDateRecordList with an
                    // empty list, so a refresh clears old rows and stops its spinner before the
                    // toast.
                    if (list != null && list.size() != 0) {
                        upDateRecordList(list);
                    } else {
                        List<ConsumptionDto> emptyList = new ArrayList<ConsumptionDto>();
                        upDateRecordList(emptyList);
                        showToast("暂无您的交易记录", 1000);
                    }
                } else {
                    // msg.what is still MEMBERCARD_TRADING_RECORD here, so calling onErrorMessage
                    // directly takes its failure branch.
                    onErrorMessage(msg);
                }
            } else if (states.equals("-1")) {
                // An expired session is cleared from AppModel before the activity closes, so the
                // next screen starts without the old login.
                AppModel.clearStaticVariable();
                showToast("登录已过期,请重新登录！");
                getActivity().finish();

            } else {
                // The user sees onErrorMessage's own 加载失败 toast followed by this one.
                onErrorMessage(msg);
                showToast("获取数据异常");
            }
        } else {
            onErrorMessage(msg);
        }
    }

    /**
     * Three cases by flag: a refresh replaces the rows and stops the header, a load-more appends
     * and stops the footer, and a visibility load replaces without touching either. In each case
     * load-more is enabled only if the reply filled a page, e.g. 15 rows keeps it on and 14 turns
     * it off.
     */
    private void upDateRecordList(List<ConsumptionDto> list) {
        hideProgress();
        if (isRefresh) {
            if (list.size() < pageSize) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            tradingListData.clear();
            tradingListData.addAll(list);
            isRefresh = false;
            mAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
        } else {
            if (isMore) {
                if (list.size() < pageSize) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                tradingListData.addAll(list);
                mAdapter.notifyDataSetChanged();
                isMore = false;
                mListView.stopLoadMore();
            } else {
                if (list.size() < pageSize) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                tradingListData.clear();
                tradingListData.addAll(list);
            }
        }
        // This final notify is the only one the plain-replace branch gets.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Stores the time under the key onCreateView reads, so a rebuilt view shows when the list was
     * last pulled.
     */
    @Override
    public void onRefresh() {
        String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
        AppModel.setPrefString("tarading_refelsh_time", dateStr);
        mListView.setRefreshTime(dateStr);
        isRefresh = true;
        // A refresh always restarts from page 1, whatever load-more had reached.
        pageIndex = 1;
        getTradingData(pageIndex, pageSize);
    }

    @Override
    public void onLoadMore() {
        isMore = true;
        // For example, after page 1 this asks for index 2; the added rows are appended, not
        // replacing the list.
        pageIndex++;
        getTradingData(pageIndex, pageSize);

    }

    /**
     * The listener is attached in onCreateView but a tap on a record does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
