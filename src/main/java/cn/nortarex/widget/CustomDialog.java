/*
 * Builds a non-cancelable AlertDialog whose window shows a custom layout with a title, a content
 * area and a button row, filled through setters. The dialog is already visible when the
 * constructor returns. Callers then add content and buttons and close it with dismiss.
 */
package cn.nortarex.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortarex.R;

/**
 * 自定义对话框
 */
public class CustomDialog
{
	private Context context;
	private AlertDialog ad;
	private LinearLayout contentLayout;

	private LinearLayout buttonLayout;

	private TextView title;

	public CustomDialog(Context context)
	{
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false);
		// show comes before setContentView because AlertDialog sets up its own window content when
		// first shown; setting the custom layout afterwards replaces it.
		ad.show();

		Window window = ad.getWindow();
		window.setContentView(R.layout.custom_dialog);
		// Clearing this flag lets text fields placed in the content bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		//标题
		title = (TextView) window.findViewById(R.id.dialog_title);
		//正文
		contentLayout = (LinearLayout) window.findViewById(R.id.dialog_content);
		//按钮栏
		buttonLayout = (LinearLayout) window.findViewById(R.id.dialog_btn);
	}

	
	/**
	 * 设置标题
	 * @param resId
	 */
	public void setTitleName(int resId){
		title.setText(resId);
	}
	public void setTitleName(String titleName){
		title.setText(titleName);
	}
	
	/**
	 * 返回title view
	 * @return
	 */
	public TextView getTitleView(){
		return this.title;
	}

	public void showTitle(boolean isShow){
		if (isShow) {
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * 通过xml创建正文
	 * @param layoutId
	 *            正文
	 * @param LayoutParams
	 *            LayoutParams
	 */
	public void setContentView(int layoutId, LinearLayout.LayoutParams LayoutParams)
	{
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		// Appends to any existing content; unlike the View overload, earlier views are not
		// removed.
		contentLayout.addView(view, LayoutParams);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 通过view创建正文
	 * @param view
	 *            正文
	 * @param LayoutParams
	 *            LayoutParams
	 */
	public void setContentView(View view, LinearLayout.LayoutParams LayoutParams)
	{
		// Clears earlier content first, so calling this twice leaves only the last view.
		contentLayout.removeAllViews();
		contentLayout.addView(view, LayoutParams);
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取contentView
	 */
	public View getContentView(){
		// Returns the content container, not the view that was added to it.
		return contentLayout;
	}
	
	/**
	 * 设置点击事件onDismiss
	 * @param onDismissListener
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
		ad.setOnDismissListener(onDismissListener);
	}

	/**
	 * 设置点击Back键是否取消
	 * 
	 * @param flag
	 */
	public void setCancelable(boolean flag)
	{
		ad.setCancelable(flag);
	}

	/**
	 * 设置点击外部是否取消
	 * @param canceledOnTouchOutside
	 */
	 public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
	 {
	    ad.setCanceledOnTouchOutside(canceledOnTouchOutside);
	 }
	
	/**
	 * 按钮
	 * 
	 * @param text
	 *            按钮名称
	 * @param resId
	 *            按钮背景图片
	 * @param listener
	 *            OnClickListener事件
	 */
	@SuppressLint("NewApi")
	public void setButton(String text, int resId, View.OnClickListener listener)
	{
		Button button = new Button(context);
	
		
		// A weight of 1 makes buttons added in turn share the row width equally; two buttons each
		// take half.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		
	
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(resId);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		button.setOnClickListener(listener);
		button.setPadding(10,10,10,10);
		layoutParams.setMargins(dip2px(context, 15), 0, dip2px(context, 15), 0);
		
		// Set again after the margins change so the button picks up the updated parameters.
		button.setLayoutParams(layoutParams);
		buttonLayout.addView(button);
		buttonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 取消对话框
	 */
	public void dismiss()
	{
		ad.dismiss();
	}
	
	
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Rounds to the nearest pixel. At density 2.0, 15 dp gives 30 + 0.5 = 30.5, which the cast
	    // makes 30; at 1.5 it gives 22.5 + 0.5 = 23.
	    return (int) (dpValue * scale + 0.5f);  
	}
}
