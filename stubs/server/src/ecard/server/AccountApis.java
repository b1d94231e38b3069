/*
 * Part of the backend server stand-in (see EcardServer): accounts, seeded from data.json's
 * "accounts" (user, password as the MD5 hex the app sends). EcardServer.openSession logs one in.
 */
package ecard.server;

class AccountApis implements EcardServer.Area {

	@Override
	public void register(EcardServer server) {
		// push_id: the device's push registration id, kept on the logged-in account.
		server.api("user_api/update_push_id", true, call -> {
			call.account().put("push_id", call.param("push_id"));
			return true;
		});
	}
}
