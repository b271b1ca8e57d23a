/*
 * Shows a full-width popup with a hotel's name and address and three route buttons (transit,
 * driving, walking) whose click handlers the caller supplies. The constructor inflates the layout,
 * wires the handlers and fills the labels from the MapDto once. The caller then shows, queries or
 * dismisses it through the wrapped PopupWindow.
 */
package cn.nortarex.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.domain.MapDto;

/**
 * 酒店路线popupwindow 路线导航
 */
public class MapPopupWindow {
	private Context context;
	private PopupWindow popupWindow;
	//公交路线
	private ImageButton  transitBtn;
	//驾车路线
	private ImageButton  drivingBtn;
	//步行路线
	private ImageButton  walkBtn;
	//酒店名称
	private TextView hotelName;
	//酒店地址
	private TextView hotelAddress;
	//map 
	public MapDto mapDto;
	
	//公交路线按键点击事件
	private OnClickListener transClick;
	//驾车路线按键点击事件
	private OnClickListener drivingClick;
	//步行路线按键点击事件
	private OnClickListener walkClick;
	
	public MapPopupWindow( Context contexts,MapDto dto ,OnClickListener transclick, OnClickListener drivingclick, OnClickListener walkclick){
		context = contexts;
		transClick = transclick;
		drivingClick = drivingclick;
		walkClick = walkclick;
		mapDto = dto;
		//获取布局 
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_map_popup_window, null);
		// Spans the full width; the height follows the content.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		BitmapDrawable dw = new BitmapDrawable(context.getResources());
		// Gives the popup a non-null background drawable that has no image.
		popupWindow.setBackgroundDrawable(dw);
		transitBtn = (ImageButton) view.findViewById(R.id.imagebtn_roadsearch_tab_transit);
		drivingBtn = (ImageButton) view.findViewById(R.id.imagebtn_roadsearch_tab_driving);
		walkBtn = (ImageButton) view.findViewById(R.id.imagebtn_roadsearch_tab_walk);
		hotelName = (TextView) view.findViewById(R.id.map_pop_hotel_name);
		hotelAddress = (TextView) view.findViewById(R.id.map_pop_hotel_address);
		
		transitBtn.setOnClickListener(transClick);
		drivingBtn.setOnClickListener(drivingClick);
		// The labels are filled only by the showData call below, so replacing mapDto later with
		// setMapDto does not change the text on screen.
		walkBtn.setOnClickListener(walkClick);
		//数据填充
		showData();
	}
	/**
	 *  显示popupwindow 
	 * @param parent
	 */
	public void showAsDropDown(View parent) {
		
		// Despite the method name, this places the popup at the bottom of parent's window rather
		// than under parent; parent only supplies the window to attach to.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		// update applies the focusable and outside-touch changes to the popup that is already
		// showing.
		popupWindow.update();
		
	}
	
	public void setDismissListener(OnDismissListener onDismissListener){
		popupWindow.setOnDismissListener(onDismissListener);
	}
	
	
	private void showData(){
		hotelName.setText(mapDto.getHotel_Name());
		hotelAddress.setText(mapDto.getHotel_Address());
		
	}
	
	public MapDto getMapDto() {
		return mapDto;
	}
	public void setMapDto(MapDto mapDto) {
		this.mapDto = mapDto;
	}
	public void dismiss(){
		popupWindow.dismiss();
		
	}
	/**
	 * 判断路线是否显示
	 * @return
	 */
	public boolean isShowing(){
		return popupWindow.isShowing();
	}
}
