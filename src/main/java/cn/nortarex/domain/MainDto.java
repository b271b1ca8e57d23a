/*
 * Bundles the four lists of the payload sampled above: hotels, banners, cooking types and dishes.
 * Each field shares its name with its element type. Each list is passed through by reference and
 * stays null until set.
 */
package cn.nortarex.domain;

import java.util.List;

public class MainDto {
	// "HotelList": [{...}],
	// "BannerList": [{...}],
	// "CookingTypeList": [{...}],
	// "DishList": [{...}]
	private List<HotelList> HotelList;
	private List<BannerList> BannerList;
	private List<CookingTypeList> CookingTypeList;
	private List<DishList> DishList;

	public List<HotelList> getHotelList() {
		return HotelList;
	}

	public void setHotelList(List<HotelList> hotelList) {
		HotelList = hotelList;
	}

	public List<BannerList> getBannerList() {
		return BannerList;
	}

	public void setBannerList(List<BannerList> bannerList) {
		BannerList = bannerList;
	}

	public List<CookingTypeList> getCookingTypeList() {
		return CookingTypeList;
	}

	public void setCookingTypeList(List<CookingTypeList> cookingTypeList) {
		CookingTypeList = cookingTypeList;
	}

	public List<DishList> getDishList() {
		return DishList;
	}

	public void setDishList(List<DishList> dishList) {
		DishList = dishList;
	}

}
