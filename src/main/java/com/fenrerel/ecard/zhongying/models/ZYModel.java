/*
 * Declares the movie ticket API calls as annotated methods, each tied to a request path constant.
 * The @ApiObject and @ApiArray annotations carry the path, the value class results are parsed
 * into, a cache policy, request parameter names and a waiting message, and each method returns a
 * task typed to that value class.
 */
package com.fenrerel.ecard.zhongying.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiObject;
import com.fenrerel.ecard.zhongying.models.vos.MovieCouponVos;
import com.fenrerel.ecard.zhongying.models.vos.MovieInfoToday;
import com.fenrerel.ecard.zhongying.models.vos.MovieMyTicketVos;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IObjectJsonTask;
import com.fenrerel.models.cache.CachePolicy;

/**
 * fetchFree and fetch20 name their single card argument "card" in params, while getInfoToday sends
 * none. Only getInfoToday uses the time-limited cache policy; the fetch and ticket list calls use
 * the no-cache policy.
 */
public interface ZYModel {

	// m_info_today
	public static final String M_INFO_TODAY = "m_info_today";

	// m_fetch_ticket/fetch20
	public static final String FETCH_20 = "m_fetch_ticket/fetch20";

	// m_fetch_ticket/fetch20_error
	public static final String FETCH_20_ERROR = "m_fetch_ticket/fetch20_error";

	// m_fetch_ticket/fetch_free
	public static final String FETCH_FREE = "m_fetch_ticket/fetch_free";

	// m_fetch_ticket/fetch_free_error
	public static final String FETCH_FREE_ERROR = "m_fetch_ticket/fetch_free_error";
	
	//m_my_ticket
	public static final String MY_TICKET = "m_my_ticket";
	
	//m_info_today
	@ApiObject(api = M_INFO_TODAY, cachePolicy = CachePolicy.CachePolicy_TimeLimit, clazz = MovieInfoToday.class,params={})
	IObjectJsonTask<MovieInfoToday> getInfoToday();
	
	//m_fetch_ticket/fetch_free
	@ApiObject(api = FETCH_FREE, cachePolicy = CachePolicy.CachePolity_NoCache, clazz = MovieCouponVos.class,params={"card"},waitingMessage="正在抢票，请稍后……")
	IObjectJsonTask<MovieCouponVos> fetchFree(String card);
	
	//m_fetch_ticket/fetch20
	@ApiObject(api = FETCH_20, cachePolicy = CachePolicy.CachePolity_NoCache, clazz = MovieCouponVos.class,params={"card"},waitingMessage="正在抢票，请稍后……")
	IObjectJsonTask<MovieCouponVos> fetch20(String card);
	
	//m_my_ticket
	@ApiArray(api = MY_TICKET, cachePolicy = CachePolicy.CachePolity_NoCache, clazz = MovieMyTicketVos.class,waitingMessage="正在加载，请稍后……")
	IArrayJsonTask<MovieMyTicketVos> getMyTicket(int page);

}
