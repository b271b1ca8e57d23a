package cn.nortarex.domain;

/**
 * 首页的酒店
 */
public class HotelList {
	// TODO(issue 4): the members the home page reads
}
