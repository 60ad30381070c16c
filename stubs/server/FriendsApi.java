// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
package server;

class FriendsApi {

	static void register(AppServer s) {
	}
}
