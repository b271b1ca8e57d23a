/*
 * A full-width popup with two photo action buttons and a cancel button. The labels and one shared
 * click handler for the action buttons come from the caller; cancel just dismisses. Its background
 * is a dark fill with alpha 0xb0 (176 of 255), and lifting a touch above the inner pop_layout also
 * dismisses it. The caller must show it and dismiss it after handling an action.
 */
package cn.nortarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.nortarex.R;

public class SelectPicPopupWindow extends PopupWindow {
	  
    private Button btn_take_photo, btn_pick_photo, btn_cancel;  
    private View popupWindowView ;

    @SuppressWarnings("deprecation")
	public SelectPicPopupWindow(Activity context,String takePhotoText, String pickPhotoText, OnClickListener itemsOnClick) {  
    	
        super(context);                  
           
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
         //加载View
        popupWindowView = inflater.inflate(R.layout.popup_window_dialog, null);  
        btn_take_photo = (Button) popupWindowView.findViewById(R.id.btn_take_photo); 
        btn_pick_photo = (Button) popupWindowView.findViewById(R.id.btn_pick_photo); 
        btn_take_photo.setText(takePhotoText);
        btn_pick_photo.setText(pickPhotoText);
        btn_cancel = (Button) popupWindowView.findViewById(R.id.btn_cancel);  
        //设置按键点击事件
        btn_take_photo.setOnClickListener(itemsOnClick);  
        // Both buttons report to the same listener, so the handler tells them apart by the clicked
        // view, for example by its id.
        btn_pick_photo.setOnClickListener(itemsOnClick); 
        
        //取消按钮点击回响
        btn_cancel.setOnClickListener(new OnClickListener() {  
  
            // Cancel only dismisses; the caller's listener is not called.
            public void onClick(View v) {  
                //销毁弹出框
                dismiss();  	
            }  
        });  
        //设置popupWindow 属性
        this.setContentView(popupWindowView);     
        // 设置弹出窗体的宽 
        this.setWidth(LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体可点击
        this.setFocusable(true);  
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupAnimation);  
        // 实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xb0000000);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        
        //设置popupWindow 可用外部点击销毁 
        popupWindowView.setOnTouchListener(new OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {  
                   
                // Top edge of the inner panel within the root view; touches with a smaller y lie
                // in the background region above it.
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();  
                int y=(int) event.getY();  
                // Only a finger lift above the panel dismisses; presses, moves and touches at or
                // below the panel's top do nothing here.
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }               
                // Returns true for every event, consuming all touches that reach the root view
                // itself.
                return true;  
            }  
        });  
  
    }  

}
