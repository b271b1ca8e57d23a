package cn.nortarex.android.freamwork.widget.datepicker;

/**
 * 滚轮事件接口
 */
public interface OnWheelChangedListener {
	/**
     * 滚轮滚动发生变动时回调
	 * @param wheel 内容滚轮
	 * @param oldValue 原数值
	 * @param newValue 新数值
	 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
