/*
 * A full-width share popup with three share targets and a cancel button. All three targets report
 * to one caller-supplied click listener, and cancel just dismisses. A light translucent fill with
 * alpha 50 of 255 sits behind the content, and lifting a touch above the inner share_pop_layout
 * also dismisses it. The caller shows it and decides when to dismiss after a target is chosen.
 */
package cn.nortarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nortarex.R;

public class SelectSharePopupWindow extends PopupWindow {
	  
    private TextView friendsBtn, circlefriendsBtn,sina;  
    private Button  btn_cancel;  
    private View popupWindowView ;

    public SelectSharePopupWindow(Activity context, OnClickListener itemsOnClick) {  
    	
        super(context);                  
           
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
         //加载View
        popupWindowView = inflater.inflate(R.layout.sharepopup_window_dialog, null);  
        friendsBtn = (TextView) popupWindowView.findViewById(R.id.share_weixin_friend_tv); 
        circlefriendsBtn = (TextView) popupWindowView.findViewById(R.id.share_circle_of_friends_tv); 
        sina = (TextView) popupWindowView.findViewById(R.id.share_sina); 
        btn_cancel = (Button) popupWindowView.findViewById(R.id.cancel_btn);
        // Requires the inflated root to have a background; 200 of 255 keeps it mostly opaque over
        // the lighter popup fill.
        popupWindowView.getBackground().setAlpha(200);//0~255透明度值
        //设置按键点击事件
        friendsBtn.setOnClickListener(itemsOnClick);  
        circlefriendsBtn.setOnClickListener(itemsOnClick); 
        // The shared listener must tell the three targets apart by the clicked view.
        sina.setOnClickListener(itemsOnClick);
        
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
        ColorDrawable dw = new ColorDrawable(Color.argb(50, 0,0,0));  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        
        //设置popupWindow 可用外部点击销毁 
        popupWindowView.setOnTouchListener(new OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {  
                   
                // The panel's top within the root. A finger lift at any y smaller than this, above
                // the panel, dismisses the popup.
                int height = popupWindowView.findViewById(R.id.share_pop_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }               
                // Consumes every touch event that reaches the root view.
                return true;  
            }  
        });  
  
    }  

}
