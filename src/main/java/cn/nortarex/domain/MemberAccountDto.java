/*
 * A member's card number, id, two account balances and points, as in the sample keys. Both
 * balances are floats, so a sample like 2222222.61 keeps only about seven significant digits and
 * reads back as 2222222.5, because floats at that size are spaced 0.25 apart. Points and the
 * member id are ints.
 */
package cn.nortarex.domain;

public class MemberAccountDto {
	// "MemberCard_No": "...",
	// "Member_Id": 1,
	// "AccountBalance": 2222222.61,
	// "ProprietaryAccountBalance": 2222222.61,
	// "PointsBalance": 22
	private String MemberCard_No;
	private int Member_Id;
	private float AccountBalance;
	private float ProprietaryAccountBalance;
	private int PointsBalance;

	public String getMemberCard_No() {
		return MemberCard_No;
	}

	public void setMemberCard_No(String memberCard_No) {
		MemberCard_No = memberCard_No;
	}

	public int getMember_Id() {
		return Member_Id;
	}

	public void setMember_Id(int member_Id) {
		Member_Id = member_Id;
	}

	public float getAccountBalance() {
		return AccountBalance;
	}

	public void setAccountBalance(float accountBalance) {
		AccountBalance = accountBalance;
	}

	public float getProprietaryAccountBalance() {
		return ProprietaryAccountBalance;
	}

	public void setProprietaryAccountBalance(float proprietaryAccountBalance) {
		ProprietaryAccountBalance = proprietaryAccountBalance;
	}

	public int getPointsBalance() {
		return PointsBalance;
	}

	public void setPointsBalance(int pointsBalance) {
		PointsBalance = pointsBalance;
	}

}
