/*
 * Shows one chef's profile and dishes. initWidget reads the chef id and an optional display name
 * from the launching intent and prepares rounded-avatar image options. initializedData then
 * requests the chef's details, which needs cookId to have been set by initWidget first. The reply
 * is parsed into a ChefDetailsDto, which fills the name, grade, hotel and description texts, loads
 * the avatar and builds the dish grid.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.ChefGridViewAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ChefDetailsDto;
import cn.nortarex.domain.DishList;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.widget.MyGridView;
import cn.nortarex.widget.TitleBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChefDetailsActivity extends BaseActivity{
	
	private MyGridView gridView;
	private TitleBar titleBar;
	private ChefGridViewAdapter mAdapter;
	
	private ImageView chefPicture;//厨师头像
	private TextView chefName;//厨师名字
	private TextView chefLevel;//厨师级别
	private TextView postHotel;
	private TextView Introduction;
	
	/**
	 * Defaults to 0 when the intent has no "cook_Id" extra, and 0 is then sent as the cookid.
	 */
	private int cookId;
	
	private String chefIntrodunction;
	
	private DisplayImageOptions chefPictureOptions;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_chef_gridview;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.chief_title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("厨师详情");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
		
		gridView = (MyGridView) findViewById(R.id.details_gridview_firstdish);
		chefPicture = (ImageView) findViewById(R.id.details_chef_pic);
		chefName = (TextView) findViewById(R.id.details_chef_name);
		chefLevel = (TextView) findViewById(R.id.details_chef_level);
		postHotel = (TextView) findViewById(R.id.details_workplace);
		Introduction = (TextView) findViewById(R.id.details_chef_abstract);
		
		Intent intent = getIntent();
		cookId = intent.getIntExtra("cook_Id", 0);
		String chefNameStr = getIntent().getStringExtra("chef_name");
		
		// The title stays "厨师详情" unless a non-empty chef_name extra was passed.
		if(StringUtil.notEmpty(chefNameStr)){
			titleBar.setTitleName(chefNameStr);
		}
		// The avatar is rounded with a corner radius of 155 px. The same default drawable is shown
		// while loading, for an empty URL and on failure. Loaded images are cached in memory and
		// on disk.
		chefPictureOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(155))
		.showImageOnLoading(R.drawable.bg_chef_default)
		.showImageForEmptyUri(R.drawable.bg_chef_default)
		.showImageOnFail(R.drawable.bg_chef_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	protected void initializedData() {
		getChefDetails();
	}
	
	/**
	 * 获取厨师详情
	 */
	private void getChefDetails(){
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String > map = new HashMap<String, String>();
		map.put("action", "getcook");
		// The int is sent as text; for example, cookId 12 is sent as "12".
		map.put("cookid", cookId+"");
		param.setUrl("/Cook/index.ashx");
		param.setWhat(HttpWhatConstants.COOK_INDEX_ASHX);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.COOK_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.COOK_INDEX_ASHX:
			getChefDetailsDone(msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.COOK_INDEX_ASHX:
			// Only a failed chef details request shows this toast; other what codes are ignored.
			showToast("数据加载失败");
			break;
		default:
			break;
		}
	}
	
	private void getChefDetailsDone(Message msg){
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		String items = responseEntity.getItems();
		ResonseEnty enty = JsonUtil.parseObject(items, ResonseEnty.class);
		// The views are filled only when the reply carries resultJson and it parses into a
		// ChefDetailsDto. Otherwise they keep their layout defaults.
		if(enty.getResultJson() != null){
			ChefDetailsDto chefDto = JsonUtil.parseObject(enty.getResultJson(), ChefDetailsDto.class);
			if(chefDto != null){
				updataChefDetailsDto(chefDto);
			}
		}
	}
	
	private void updataChefDetailsDto(ChefDetailsDto chefDto){
		chefIntrodunction = chefDto.getCook_Description();
		Introduction.setText(chefIntrodunction);
		chefName.setText(chefDto.getCook_Name());
		// The grade and hotel values are shown after fixed labels; for example, a grade G is shown
		// as "级别：G".
		chefLevel.setText("级别："+chefDto.getCook_Grade());
		postHotel.setText("酒店："+chefDto.getHotel_Name());
		ImageLoader.getInstance().displayImage(chefDto.getCook_HeadImgUrl(), chefPicture, chefPictureOptions);
		List<DishList> list = chefDto.getDishList();
		// Each reply creates a new adapter over the dish list, replacing whatever the grid showed
		// before.
		mAdapter = new ChefGridViewAdapter(ChefDetailsActivity.this, list);
		gridView.setAdapter(mAdapter);
	}
	
}
