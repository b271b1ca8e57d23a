package cn.nortarex.android.freamwork.widget.datepicker;

/**
 * 滚轮滚动事件接口
 */
public interface OnWheelScrollListener {
	
    /**
     * 滚轮内容开始滚动时回调
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚轮内容结束滚动时回调
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
    
}
