/*
 * Holds a member's profile together with a token and card number, with a getter and setter for
 * every field. Most fields are public, so code can read or write them directly as well as through
 * the accessors. Member_Sex, Member_Email, TotalWineWeight and LastLoginTime are private and can
 * be reached only through their accessors.
 */
package cn.nortarex.domain;

import java.util.Date;

public class MemberInfo {
	public int Member_Id;
	public String Member_NickName;
	public String Member_Phone;
	private String Member_Sex;
	private String Member_Email;
	/**
	 * Verification is kept as an int, while Member_InfoComplete below is a boolean whose getter
	 * uses the is prefix.
	 */
	public int Member_Verified;
	public String Token;
	public String Card_No;
	public String Member_HeadImg;
	private int TotalWineWeight;
	/**
	 * The getter and setter hand over the same Date reference, so a caller that changes the
	 * returned Date changes this member's value too.
	 */
	private java.util.Date LastLoginTime;
	public String Member_TrueName;
	public String Member_IdNo;
	public boolean Member_InfoComplete;

	public int getMember_Id() {
		return Member_Id;
	}

	public void setMember_Id(int member_Id) {
		this.Member_Id = member_Id;
	}

	public String getMember_NickName() {
		return Member_NickName;
	}

	public void setMember_NickName(String member_NickName) {
		this.Member_NickName = member_NickName;
	}

	public String getMember_Phone() {
		return Member_Phone;
	}

	public void setMember_Phone(String member_Phone) {
		this.Member_Phone = member_Phone;
	}

	public String getMember_Sex() {
		return Member_Sex;
	}

	public void setMember_Sex(String member_Sex) {
		this.Member_Sex = member_Sex;
	}

	public Date getLastLoginTime() {
		return LastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}

	public String getMember_Email() {
		return Member_Email;
	}

	public void setMember_Email(String member_Email) {
		Member_Email = member_Email;
	}

	public boolean isMember_InfoComplete() {
		return Member_InfoComplete;
	}

	public void setMember_InfoComplete(boolean member_InfoComplete) {
		Member_InfoComplete = member_InfoComplete;
	}

	public int getMember_Verified() {
		return Member_Verified;
	}

	public void setMember_Verified(int member_Verified) {
		Member_Verified = member_Verified;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getCard_No() {
		return Card_No;
	}

	public void setCard_No(String card_No) {
		Card_No = card_No;
	}

	public String getMember_HeadImg() {
		return Member_HeadImg;
	}

	public void setMember_HeadImg(String member_HeadImg) {
		Member_HeadImg = member_HeadImg;
	}

	public int getTotalWineWeight() {
		return TotalWineWeight;
	}

	public void setTotalWineWeight(int totalWineWeight) {
		TotalWineWeight = totalWineWeight;
	}

	public String getMember_TrueName() {
		return Member_TrueName;
	}

	public void setMember_TrueName(String member_TrueName) {
		Member_TrueName = member_TrueName;
	}

	public String getMember_IdNo() {
		return Member_IdNo;
	}

	public void setMember_IdNo(String member_IdNo) {
		Member_IdNo = member_IdNo;
	}

}
