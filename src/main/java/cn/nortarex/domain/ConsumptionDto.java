package cn.nortarex.domain;

/**
 * One consumption record as in the sample below. The times stay as "yyyy-MM-dd HH:mm" strings and
 * are not parsed here.
 */
public class ConsumptionDto {
	// {
	//
	// "OrderNO": "...",
	// "MemberCardNo": "...",
	// "OrderTitle": "xxxxxxx",
	// "OrderTime": "yyyy-MM-dd HH:mm",
	// "FinishTime": "yyyy-MM-dd HH:mm",
	// "OrderType": "LJF",
	// "OrderLogo":"0", // 0 数字 1 餐厅
	// "OrderAmount": 102, // 单位 元
	// "OrderStatus": 1 //1.就餐 2.买单 3 .确认撤单 4.会员撤单 5 .餐厅撤单
	//
	// },
	private String   OrderNO;
	private String MemberCardNo;
	private String   OrderTitle;
	private String   OrderTime;
	private String   FinishTime;
	private String   OrderType;
	/**
	 * OrderLogo is a String, so compare it with "0" or "1", not with numbers.
	 */
	private String   OrderLogo;
	/**
	 * Amount is a float, so large values round; 102 is held exactly.
	 */
	private float       OrderAmount;
	private int      OrderStatus;

	public String getOrderNO() {
		return OrderNO;
	}

	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}

	public String getMemberCardNo() {
		return MemberCardNo;
	}

	public void setMemberCardNo(String memberCardNo) {
		MemberCardNo = memberCardNo;
	}

	public String getOrderTitle() {
		return OrderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		OrderTitle = orderTitle;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getOrderLogo() {
		return OrderLogo;
	}

	public void setOrderLogo(String orderLogo) {
		OrderLogo = orderLogo;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getFinishTime() {
		return FinishTime;
	}

	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}

	public float getOrderAmount() {
		return OrderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		OrderAmount = orderAmount;
	}
	
}
