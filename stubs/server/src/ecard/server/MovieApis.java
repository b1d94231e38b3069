/*
 * Part of the backend server stand-in (see EcardServer): movie tickets. data.json's "movie" is
 * today's film (title, length, the three stores' images), the student cards, the tickets each
 * kind has a day (FT_TYPE 0 free, 1 the 20-yuan ticket) and how many days a ticket stays valid;
 * "movie_tickets" are the tickets fetched, each with the account and card that fetched it.
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class MovieApis implements EcardServer.Area {

	private static final String[] KINDS = { "免费电影票", "20元电影票" };
	private final SecureRandom random = new SecureRandom();

	@Override
	public void register(EcardServer server) {
		// Today's date and the images of the three stores.
		server.api("m_info_today", false, call -> {
			JSONArray images = call.state.getJSONObject("movie").getJSONArray("images");
			return new JSONObject().put("IF_DATE", LocalDate.now().toString()).put("IF_IMG1", images.get(0))
					.put("IF_IMG2", images.get(1)).put("IF_IMG3", images.get(2));
		});
		server.api("m_fetch_ticket/fetch_free", true, call -> fetch(call, 0));
		server.api("m_fetch_ticket/fetch20", true, call -> fetch(call, 1));
		// The account's tickets, newest first; TIME_OUT: unused after its last valid day.
		server.api("m_my_ticket", true, call -> {
			String user = call.account().getString("user");
			JSONArray tickets = call.state.getJSONArray("movie_tickets");
			JSONArray mine = new JSONArray();
			for (int i = tickets.length() - 1; i >= 0; i--) {
				JSONObject t = tickets.getJSONObject(i);
				if (user.equals(t.getString("user"))) {
					boolean expired = LocalDate.parse(t.getString("EXPIRE_TIME")).isBefore(LocalDate.now());
					mine.put(new JSONObject(t.toString()).put("TIME_OUT", t.getLong("USE_TIME") == 0 && expired));
				}
			}
			return call.page(mine);
		});
	}

	/** card: an issued card (a student card for the free kind) that has not had this kind today. */
	private JSONObject fetch(Call call, int kind) throws ApiError, JSONException {
		String card = call.param("card");
		JSONObject movie = call.state.getJSONObject("movie");
		if (!call.state.getJSONObject("ecards").has(card)) {
			throw new ApiError(1, "卡号不存在");
		}
		if (kind == 0 && !movie.getJSONArray("student_cards").toString().contains("\"" + card + "\"")) {
			throw new ApiError(1, "该卡不是学生卡，不能领取免费电影票");
		}
		String today = LocalDate.now().toString();
		JSONArray tickets = call.state.getJSONArray("movie_tickets");
		int fetchedToday = 0;
		for (int i = 0; i < tickets.length(); i++) {
			JSONObject t = tickets.getJSONObject(i);
			if (t.getInt("FT_TYPE") == kind && t.getString("FT_FETCH_TIME").startsWith(today)) {
				if (card.equals(t.getString("card"))) {
					throw new ApiError(1, "该卡今天已领取过" + KINDS[kind]);
				}
				fetchedToday++;
			}
		}
		if (fetchedToday >= movie.getJSONArray("daily_stock").getInt(kind)) {
			throw new ApiError(1, "今天的" + KINDS[kind] + "已抢完");
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			code.append(random.nextInt(10));
		}
		JSONObject ticket = new JSONObject().put("CODE", code.toString()).put("FT_TYPE", kind)
				.put("MOVIE", movie.getString("title")).put("LEN", movie.getInt("len"))
				.put("FT_FETCH_TIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
				.put("EXPIRE_TIME", LocalDate.now().plusDays(movie.getInt("valid_days")).toString())
				.put("USE_TIME", 0).put("card", card).put("user", call.account().getString("user"));
		tickets.put(ticket);
		return ticket;
	}
}
