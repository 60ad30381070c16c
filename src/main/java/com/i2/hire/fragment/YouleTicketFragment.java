/*
 * Reuses the parent's list screen unchanged, pointing listPath() at the ticket endpoint.
 */
package com.i2.hire.fragment;

/**
 * 悠乐：我的优惠券
 */
public class YouleTicketFragment extends YouleProgremFragment {

	/** 当前用户的优惠券 */
	@Override
	String listPath() {
		return "yl/search/user/ticket.json";
	}
}
