package cn.nortarex.android.freamwork.widget.datepicker;

/**
 * 滚轮数据适配器接口
 */
public interface WheelAdapter {
	/**
	 * 获取数据集合内容数量
	 * @return 数据集合内容数量
	 */
	int getItemsCount();
	
	/**
	 * 获取数据
	 * @param index 位置
	 * @return 位置对应数据
	 */
	String getItem(int index);
	
	/**
	 * 获取数据集合中数据文字的最长长度
	 * @return 最长长度
	 */
	int getMaximumLength();
}
