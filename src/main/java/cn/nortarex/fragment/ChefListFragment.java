/*
 * Lists the chefs of one cooking type in a paged pull-to-refresh list. The cooking type comes from
 * the constructor or, after recreation, from the arguments newInstance stored. initData posts its
 * id and the page to the cook endpoint. The reply goes through BaseFragment to doGetChefListDone,
 * which parses it and hands rows to updataGroupList to merge by the isRefresh and isMore flags.
 * Tapping a row opens that chef's details from the ChefTypeList kept on the row's name view tag.
 */
package cn.nortarex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.activity.ChefDetailsActivity;
import cn.nortarex.adapter.ChefListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ChefTypeList;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述:大厨分类中的大厨列表fragment
 */
@SuppressLint("ValidFragment")
public class ChefListFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String TAG = ChefListFragment.class.getSimpleName();
    private ChefListAdapter chefListAdapter;
    private XListView mListView;
    /**
     * isRefresh and isMore tell updataGroupList whether the next reply replaces or extends the
     * list; each is cleared when its reply or failure arrives.
     */
    private boolean isRefresh = false;
    private boolean isMore = false;
    /**
     * Starts at 1; refresh and visibility reset it, load-more increments it before sending.
     */
    private Integer pageIndex = 1;
    /**
     * Rows per request; a shorter reply turns load-more off.
     */
    private Integer pageSize = 15;
    /**
     * Handed to the adapter in onCreateView and only cleared and refilled in place, so the adapter
     * keeps seeing the same list.
     */
    private List<ChefTypeList> chefListData = new ArrayList<ChefTypeList>();
    /**
     * Only its cooking type id is used, for the request and the refresh-time key.
     */
    private CookingTypeList cookingTypeDto;

    
    /**
     * This constructor sets cookingTypeDto. Because of it, lint's ValidFragment check is
     * suppressed on the class.
     */
    public ChefListFragment(CookingTypeList dto) {
        cookingTypeDto = dto;

    }

    /**
     * The system recreates the page (rotation, a restarted process) through this constructor;
     * onCreate then takes the cooking type back from the arguments newInstance gave it.
     */
    public ChefListFragment() {
    }

    /**
     * Stores the dto directly and saves only its id in the arguments; after recreation onCreate
     * rebuilds a CookingTypeList holding just that id, which is all this fragment reads from it.
     */
    public static ChefListFragment newInstance(CookingTypeList dto) {
        ChefListFragment chefFragment = new ChefListFragment(dto);
        Bundle args = new Bundle();
        args.putInt("cookingType_Id", dto.getCookingType_Id());
        chefFragment.setArguments(args);
        return chefFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the constructor supplied the dto, so getArguments() is read only on the
        // recreated path.
        if (cookingTypeDto == null) {
            cookingTypeDto = new CookingTypeList();
            cookingTypeDto.setCookingType_Id(getArguments().getInt("cookingType_Id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e(TAG, "create dishListFragment...");
        View view = inflater.inflate(R.layout.fragment_chef_list, container, false);
        mListView = (XListView) view.findViewById(R.id.chef_listview);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        String dateString = DateUtil.dateToString(new Date(), "HH:mm:ss");
        // The key includes the cooking type id, so each type page keeps its own last-refresh time,
        // e.g. type 3 uses chef_refelsh_time_3.
        mListView.setRefreshTime(AppModel.getPrefString("chef_refelsh_time_" + cookingTypeDto.getCookingType_Id(),
                dateString));
        chefListAdapter = new ChefListAdapter(getActivity(), chefListData);
        mListView.setAdapter(chefListAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it requests page 1 again. With neither flag set,
        // the reply replaces the list.
        if (isVisibleToUser) {
            showProgress("加载中请稍等...");
            pageIndex = 1;
            initData(pageIndex, pageSize);

        }
    }

    /**
     * Sends nothing while cookingTypeDto is null; onCreate fills it before the view exists.
     */
    private void initData(Integer pageindex, Integer pagesize) {
        if (cookingTypeDto != null) {
            HttpRequestParam param = new HttpRequestParam();
            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "getlist");
            map.put("cooktypeid", String.valueOf(cookingTypeDto.getCookingType_Id()));
            // Paging goes out as index and pageSize, starting from 1.
            map.put("index", pageindex.toString());
            map.put("pageSize", pagesize.toString());
            param.setUrl("/Cook/index.ashx");
            param.setWhat(HttpWhatConstants.COOK_INDEX_ASHX);
            param.setParams(map);
            // The handler is registered under this what before sending, so the reply finds it.
            AppController.setUIHandler(HttpWhatConstants.COOK_INDEX_ASHX, mHandler);
            AppController.sendRequest(param);
        }
    }

    @Override
    protected void onSuccessMessage(Message msg) {
        // Runs for any what, ending the spinner shown by setUserVisibleHint.
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.COOK_INDEX_ASHX:
                doGetChefListDone(msg);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.COOK_INDEX_ASHX:
                showToast("加载失败");
                // 停止刷新/加载更多，失败的加载更多退回页码，下次仍请求同一页
                if (isMore) {
                    pageIndex--;
                }
                isRefresh = false;
                isMore = false;
                // Both stop calls run whichever gesture was active, so neither header nor footer
                // keeps spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                break;

            default:
                break;
        }
    }

    /**
     * Only resultJson is read. A reply that does not parse or has no resultJson leaves the list
     * untouched and ends the load as onErrorMessage does.
     */
    private void doGetChefListDone(Message msg) {
        // msg.obj holds the HttpResponseEntity, whose items text is the JSON body.
        HttpResponseEntity httpResponseEntity = (HttpResponseEntity) msg.obj;
        String items = httpResponseEntity.getItems();
        ResonseEnty resonseEnty = JsonUtil.parseObject(items, ResonseEnty.class);
        if (resonseEnty != null && resonseEnty.getResultJson() != null) {
            List<ChefTypeList> ctList = JsonUtil.parseList(resonseEnty.getResultJson(), ChefTypeList.class);
            // The inner check repeats this one, so every non-empty list goes on to
            // updataGroupList.
            if (ctList != null && ctList.size() != 0) {
                if (null != ctList && ctList.size() > 0) {

                    updataGroupList(ctList);

                }
            } else {
                // An empty or unparseable list clears the shown rows through updataGroupList with
                // an empty list, which also stops a running refresh or load-more.
                showToast("主人暂时还没数据", 1000);
                List<ChefTypeList> emptyList = new ArrayList<ChefTypeList>();
                updataGroupList(emptyList);
                return;
            }

        } else {
            // msg.what is still COOK_INDEX_ASHX, so this takes onErrorMessage's failure branch and
            // rolls back a load-more page.
            onErrorMessage(msg);
        }

    }

    /**
     * A refresh replaces the rows and stops the header, a load-more appends and stops the footer,
     * and a visibility load replaces without touching either. Load-more stays enabled only when a
     * full page came back, e.g. 15 rows keeps it, 6 turns it off.
     */
    private void updataGroupList(List<ChefTypeList> list) {
        hideProgress();
        if (isRefresh) {
            if (list.size() < pageSize) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            chefListData.clear();
            chefListData.addAll(list);
            isRefresh = false;
            chefListAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
        } else {
            if (isMore) {
                if (list.size() < pageSize) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                chefListData.addAll(list);
                chefListAdapter.notifyDataSetChanged();
                isMore = false;
                mListView.stopLoadMore();
            } else {
                if (list.size() < pageSize) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                chefListData.clear();
                chefListData.addAll(list);
            }
        }
        // This final notify is the only one the plain-replace branch gets.
        chefListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        String dateString = DateUtil.dateToString(new Date(), "HH:mm:ss");
        // Written under the same per-type key onCreateView reads, so each cooking type remembers
        // its own time.
        AppModel.setPrefString("chef_refelsh_time_" + cookingTypeDto.getCookingType_Id(), dateString);
        mListView.setRefreshTime(dateString);
        isRefresh = true;
        // A refresh always restarts from page 1, whatever load-more had reached.
        pageIndex = 1;
        initData(pageIndex, pageSize);
    }

    @Override
    public void onLoadMore() {
        isMore = true;
        // After page 1 the next request asks for index 2. A refresh resets it to 1, a failed
        // request takes the step back.
        pageIndex++;
        initData(pageIndex, pageSize);
    }

    /**
     * Reads the ChefTypeList from the tag on the row's message_ck_name view; a row without that
     * view or tag does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view.findViewById(R.id.message_ck_name);
        if (tv != null) {
            ChefTypeList dto = (ChefTypeList) tv.getTag();
            if (dto != null) {
                Intent intent = new Intent(getActivity(), ChefDetailsActivity.class);
                // The chef's id and name go to the details screen as cook_Id and chef_name.
                intent.putExtra("cook_Id", dto.getCook_Id());
                intent.putExtra("chef_name", dto.getCook_Name());
                startActivity(intent);
            }
        }
    }

}
