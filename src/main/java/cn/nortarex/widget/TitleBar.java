/*
 * A title-bar compound view that inflates its layout into itself and routes clicks on the left
 * button, right button and pull indicator to a TitleBarOnClickListener. Both constructors install
 * a default listener: its left click finishes the activity set through setmActivity, and its other
 * callbacks do nothing. setmClickListener can swap in a custom listener at any time. Other setters
 * toggle visibility, set the title text and background, and run a refresh animation on the right
 * button.
 */
package cn.nortarex.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nortarex.R;

public class TitleBar extends LinearLayout implements OnClickListener{
	private Activity mActivity;
	private Context mContext;
	/** 带有背景色的layout */
	private RelativeLayout rlTitleBarBody;	
	/** 左边按钮 */
	private TextView btnLeft;
	/** 右边按钮 */
	private TextView btnRight;
	/** title的显示文字 */
	private TextView titleName;
	/** 整个layout */
	private LinearLayout layout;
	/** refresh 动画 */
	private Animation refreshAnimation;
	/**
	 * Never null after construction; onClick reads it on every click.
	 */
	private TitleBarOnClickListener mClickListener;
	/** 下拉列表标识符 */
	private TextView pull;
	/** 分享 */
	private TextView tv_share;

	/** TitleBar上的按钮点击事件接口 **/
	public interface TitleBarOnClickListener {
		public void onBtnLeftClick();

		public void onBtnRightClick();

		public void onPullClick();
	}
    
	public TitleBar(Context context) {
		super(context);
		this.mContext = context;
		initWidget(null);
	}
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Passes null, so even when built from XML the default listener is used until
		// setmClickListener replaces it.
		initWidget(null);
	}
	
	
	private class DeafultClickListenerImp implements TitleBarOnClickListener {
		@Override
		public void onBtnLeftClick() {
			// setmActivity must be called before the left button is clicked, since this finishes
			// that activity.
			mActivity.finish();
		}

		@Override
		public void onBtnRightClick() {

		}

		@Override
		public void onPullClick() {

		}
	}

	private void initWidget(TitleBarOnClickListener clickListener) {
		if(clickListener == null) {
			mClickListener = new DeafultClickListenerImp();
		} else {
			mClickListener = clickListener;
		}
		// With attachToRoot true, inflate returns this view itself, which is why the cast to
		// LinearLayout works and layout refers to the title bar.
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.widget_title_bar, this, true);
		rlTitleBarBody = (RelativeLayout)layout.findViewById(R.id.widget_title_bar);
		btnLeft = (TextView) layout.findViewById(R.id.title_left_btn);
		btnLeft.setOnClickListener(this);
		btnRight = (TextView) layout.findViewById(R.id.title_right_btn);
		btnRight.setOnClickListener(this);
		pull = (TextView) layout.findViewById(R.id.pull);
		pull.setOnClickListener(this);
		tv_share = (TextView) layout.findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		titleName = (TextView) layout.findViewById(R.id.title_name);
		refreshAnimation = AnimationUtils.loadAnimation(mContext, R.anim.title_bar_refresh);
		refreshAnimation.setInterpolator(new LinearInterpolator());
	}
	
	

	/**
	 * Matches the clicked view by identity against the current fields. Any other view, the share
	 * view included, falls through without a callback.
	 */
	@Override
	public void onClick(View v) {
		if(btnLeft == v){
			mClickListener.onBtnLeftClick();
		}else if(btnRight == v){
			mClickListener.onBtnRightClick();
		} else if (pull == v) {
			mClickListener.onPullClick();
		}
	}

	/**
	 * 修改左边按钮是否可见
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void showBtnLeft(boolean show) {
		if (show) {
			btnLeft.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			btnLeft.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 修改分享是否可见
	 * @param show
	 */
	public void showTvShare(boolean show) {
		if (show) {
			tv_share.setVisibility(View.VISIBLE);
		} else {
			tv_share.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 *  修改右边按钮是否可见
	 * @param show
	 */
	public void showBtnRight(boolean show) {
		if (show) {
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 修改pull是否显示
	 * 
	 */
	public void showPull(boolean show) {
		if (show) {
			pull.setVisibility(View.VISIBLE);
		} else {
			pull.setVisibility(View.INVISIBLE);
		}
	}

	public TextView getTv_share() {
		return tv_share;
	}

	public void setTv_share(TextView tv_share) {
		this.tv_share = tv_share;
	}

	public void setTitleName(String titName) {
		titleName.setText(titName);
	}
	public void setTitleName(int titName){
		titleName.setText(titName);
	}
	
	

	// ----------setter&&getter----------
	

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public TextView getBtnLeft() {
		return btnLeft;
	}

	public void setBtnLeft(Button btnLeft) {
		// Only swaps the field. The given button is not placed in the layout or wired to onClick,
		// and later clicks are matched against this new reference.
		this.btnLeft = btnLeft;
	}

	public TextView getPull() {
		return pull;
	}

	public void setPull(Button pull) {
		this.pull = pull;
	}

	public TextView getBtnRight() {
		return btnRight;
	}

	public void setBtnRight(Button btnRight) {
		this.btnRight = btnRight;
	}

	public TextView getTitle() {
		return titleName;
	}

	public void setTitle(TextView title) {
		this.titleName = title;
	}

	public void showRefresh() {
		if(refreshAnimation == null 
				|| btnRight == null) {
			return;
		}
		// If the animation has started before, it is cleared from the button first so the new
		// start begins from its first frame.
		if(refreshAnimation.hasStarted() ) {
			btnRight.clearAnimation();
		}
		btnRight.startAnimation(refreshAnimation);
	}
	
	public void hideRefresh() {
		btnRight.clearAnimation();
	}

	public TitleBarOnClickListener getmClickListener() {
		return mClickListener;
	}

	public void setmClickListener(TitleBarOnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}
    
	/**
	 * 设置TitleBar的背景颜色
	 */
	public void setTitleBarBackGround(int drawableId){
		// Does nothing when the inflated layout had no widget_title_bar view.
		if(rlTitleBarBody != null){
			rlTitleBarBody.setBackgroundResource(drawableId);
		}
	}
}
