/*
 * Lists hotels for one cooking type and area in a paged pull-to-refresh list. newInstance puts the
 * cooking type, area id and coordinates both into fields and into the arguments, so onCreate can
 * restore them after recreation. initData posts them with the page to the hotel endpoint. The
 * reply passes through BaseFragment to doGetHotelListDone and then updataGroupList, which replaces
 * or extends hotelListData by the isRefresh and isMore flags. Tapping a row opens that hotel's
 * details from the HotelDto on its name view's tag.
 */
package cn.nortarex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.activity.HotelAlianceDetailsActivity;
import cn.nortarex.adapter.HotelListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.domain.HotelDto;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @类描述:   明星酒店列表Fragment
 */
@SuppressLint("ValidFragment")
public class DishListFragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = DishListFragment.class.getSimpleName();
    private XListView mListView;
    private HotelListAdapter mAdapter;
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
    private List<HotelDto> hotelListData = new ArrayList<HotelDto>();
    
    /**
     * Only its cooking type id is read, for the request and the refresh-time key.
     */
    private CookingTypeList cookingTypeDto;
	/**
	 * id, lat and lng are set by newInstance (and, on recreation, by onCreate from the arguments
	 * newInstance gave) and sent as areaid, lat and lng. The constructor alone leaves them null.
	 */
	private String id;
	private String lat;
	private String lng;

    
    /**
     * Sets cookingTypeDto. Because of this constructor, lint's ValidFragment check is suppressed.
     */
    public DishListFragment(CookingTypeList dto) {
        cookingTypeDto = dto;
        
       
    }

    /**
     * The system recreates the page (rotation, a restarted process) through this constructor;
     * onCreate then takes the cooking type, area and coordinates back from the arguments.
     */
    public DishListFragment() {
    }
    
    /**
     * Longitude is stored under the argument key log and onCreate reads it back from log, so those
     * two keys have to change together.
     */
    @SuppressLint("ValidFragment")
	public static DishListFragment newInstance(CookingTypeList dto,String id,String lat,String lng) {
        DishListFragment fragment = new DishListFragment(dto);
      fragment.id = id;
        fragment.lat = lat;
         fragment.lng = lng;
         System.out.println("id"+id);
        Bundle args = new Bundle();
        // Only the cooking type id is saved, so a recreated fragment holds a CookingTypeList with
        // just that id.
        args.putInt("cookingType_Id", dto.getCookingType_Id());
        args.putString("id", id);
        args.putString("lat", lat);
        args.putString("log", lng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment reaches onCreate without cookingTypeDto, so only then are the
        // area and coordinates read back from the arguments.
        if (cookingTypeDto == null) {
            cookingTypeDto = new CookingTypeList();
            cookingTypeDto.setCookingType_Id(getArguments().getInt("cookingType_Id"));
            id = getArguments().getString("id");
            lat = getArguments().getString("lat");
            lng = getArguments().getString("log");
        }
    }

    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e(TAG, "create dishListFragment...");
        View view = inflater.inflate(R.layout.fragment_dish_list, container, false);
        mListView = (XListView) view.findViewById(R.id.dish_listview);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // The key includes the cooking type id, so each type page keeps its own last-refresh time,
        // e.g. type 2 uses hotel_refelsh_time_2.
        mListView.setRefreshTime(AppModel.getPrefString("hotel_refelsh_time_" + cookingTypeDto.getCookingType_Id(), DateUtil.dateToString(new Date(), "HH:mm:ss")));
        mAdapter = new HotelListAdapter(getActivity(), hotelListData);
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
            showProgress("加载中请稍等...");
            pageIndex = 1;
            initData(pageIndex, pageSize);
        }
    }

    private void initData(Integer pageindex, Integer pagesize) {
        // Sends nothing while cookingTypeDto is null; onCreate fills it before the view exists.
        if (cookingTypeDto != null) {
            HttpRequestParam param = new HttpRequestParam();
            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "getlistbyareaid");
            // The search key is always sent empty, so results are filtered only by cooking type
            // and area.
            map.put("key", "");
            map.put("cookingtype", String.valueOf(cookingTypeDto.getCookingType_Id()));
            map.put("areaid", id);
            map.put("lat", lat);
            map.put("lng",lng);
            Log.e("TAG", "id==>" + id);
            Log.e("TAG", "lat==>" + lat);
            Log.e("TAG", "log==>" + lng);
            // This endpoint's paging keys are pageindex and pagesize in lower case, unlike the
            // index and pageSize the other list requests send.
            map.put("pageindex", pageindex.toString());
            map.put("pagesize", pagesize.toString());
            param.setUrl("/Hotel/index.ashx");
            param.setWhat(HttpWhatConstants.HOTEL_INDEX_ASHX);
            param.setParams(map);
            // The handler is registered under this what before sending, so the reply finds it.
            AppController.setUIHandler(HttpWhatConstants.HOTEL_INDEX_ASHX, mHandler);
            AppController.sendRequest(param);
        }
    }

    @Override
    protected void onSuccessMessage(Message msg) {
        // Runs for any what, ending the spinner shown by setUserVisibleHint.
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.HOTEL_INDEX_ASHX:
                doGetHotelListDone(msg);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.HOTEL_INDEX_ASHX:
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

    private void doGetHotelListDone(Message msg) {
        // msg.obj holds the HttpResponseEntity, whose items text is the JSON body.
        HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
        String items = resEntity.getItems();
        ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
        // Only resultJson is read. A reply that does not parse or has no resultJson leaves the
        // list untouched and ends the load as onErrorMessage does.
        if (entyStr != null && entyStr.getResultJson() != null) {
            List<HotelDto> hotelList = JsonUtil.parseList(entyStr.getResultJson(), HotelDto.class);
            if (hotelList != null && hotelList.size() != 0) {

                // This repeats the outer check, so every non-empty list goes on to
                // updataGroupList.
                if (null != hotelList && hotelList.size() > 0) {

                    updataGroupList(hotelList);

                }
            } else {
                // An empty or unparseable list still goes through updataGroupList with an empty
                // list, so a refresh clears old hotels and stops its header.
                showToast("亲,暂时还没你想要的数据", 1000);
                List<HotelDto> emptyList = new ArrayList<HotelDto>();

                updataGroupList(emptyList);

            }
            
        } else {
            // msg.what is still HOTEL_INDEX_ASHX, so this takes onErrorMessage's failure branch
            // and rolls back a load-more page.
            onErrorMessage(msg);
        }

    }

    /**
     * A refresh replaces the rows and stops the header, a load-more appends and stops the footer,
     * and a visibility load replaces without touching either. Load-more stays enabled only when a
     * full page came back, e.g. 15 rows keeps it, 4 turns it off.
     */
    private void updataGroupList(List<HotelDto> list) {
            hideProgress();
            if (isRefresh) {
            	if (list.size() < pageSize) {
                    mListView.setPullLoadEnable(false);
                }else{
                	mListView.setPullLoadEnable(true);
                }
                hotelListData.clear();
                hotelListData.addAll(list);
                isRefresh = false;
                this.mAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
            } else {
                if (isMore) {
                	if (list.size() < pageSize) {
                        mListView.setPullLoadEnable(false);
                    }else{
                    	mListView.setPullLoadEnable(true);
                    }
                    hotelListData.addAll(list);
                    this.mAdapter.notifyDataSetChanged();
                    isMore = false;
                    mListView.stopLoadMore();
                } else {
                	if (list.size() < pageSize) {
                        mListView.setPullLoadEnable(false);
                    }else{
                    	mListView.setPullLoadEnable(true);
                    }
                    hotelListData.clear();
                    hotelListData.addAll(list);

                }
            }
            // This final notify is the only one the plain-replace branch gets.
            this.mAdapter.notifyDataSetChanged();

        }

    @Override
    public void onRefresh() {
    	String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
    	// Written under the same per-type key onCreateView reads, so each cooking type remembers
    	// its own time.
    	AppModel.setPrefString("hotel_refelsh_time_" + cookingTypeDto.getCookingType_Id(),dateStr);
    	mListView.setRefreshTime(dateStr);
        isRefresh = true;
        // A refresh always restarts from page 1, whatever load-more had reached.
        pageIndex = 1;
        initData(pageIndex, pageSize);
    }

    @Override
    public void onLoadMore() {
        isMore = true;
        // After page 1 the next request asks for pageindex 2. A refresh resets it to 1, a failed
        // request takes the step back.
        pageIndex++;
        initData(pageIndex, pageSize);

    }

    /**
     * Reads the HotelDto from the tag on the row's hotel_name view; a row without that view or tag
     * does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view.findViewById(R.id.hotel_name);
        if (tv != null) {
            HotelDto dto = (HotelDto) tv.getTag();
            if (dto != null) {
                // The hotel's id, name, ordering phone and both coordinates go to the details
                // screen as extras.
                Intent intent = new Intent(getActivity(), HotelAlianceDetailsActivity.class);
                intent.putExtra("hotel_Id", dto.getHotel_Id());
                intent.putExtra("hotel_name", dto.getHotel_Name());
                intent.putExtra("hotel_Ordering_Phone", dto.getHotel_Contacts_Phone());
                intent.putExtra("longitude_tag", dto.getLat());
                intent.putExtra("latitude_tag", dto.getLng());
                startActivity(intent);
            }
        }
    }
}
