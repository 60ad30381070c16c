// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
// Friends circle: posts, likes, comments and friend requests, kept in data/friends.json.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendsApi {

	/** 一条记录的条件 */
	interface Match {
		boolean test(JSONObject item) throws JSONException;
	}

	static void register(AppServer s) throws JSONException {
		JSONObject data = s.data("friends");
		JSONArray posts = data.getJSONArray("posts");
		// 种子数据的发布时间相对于服务启动时刻
		long now = System.currentTimeMillis();
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			if (!post.has("createTime")) {
				post.put("createTime", now - post.optLong("minutesAgo") * 60000);
			}
		}

		// 朋友圈广场：全部说说
		s.api("ty/search/friends/square.json", req -> page(s, req, item -> true));
		// 某用户发布的说说
		s.api("ty/query/friends/square.json", req -> page(s, req, item -> item.getString("createUser").equals(req.p("createUser"))));
		// 我发布的
		s.userApi("ty/query/owner/friends/square.json", (req, user) -> {
			String userId = user.getString("userId");
			return page(s, req, item -> item.getString("createUser").equals(userId));
		});
		// 我参与的：我评论过的说说
		s.userApi("ty/query/friends/square/discuss.json", (req, user) -> {
			String userId = user.getString("userId");
			return page(s, req, item -> find(data.getJSONArray("discusses"),
					d -> d.getString("msgId").equals(item.getString("msgId")) && d.getString("createUser").equals(userId)) != null);
		});

		// 发表说说
		s.userApi("ty/create/friends/square.json", (req, user) -> {
			String content = req.p("msgContent");
			if (content == null || content.trim().length() == 0) {
				return AppServer.fail("内容不能为空");
			}
			JSONObject post = new JSONObject().put("msgId", nextId(posts, "msgId")).put("createUser", user.getString("userId"))
					.put("msgContent", content).put("createTime", System.currentTimeMillis()).put("images", new JSONArray());
			posts.put(post);
			return AppServer.ok();
		});

		// 点赞，再点一次取消
		s.userApi("ty/create/friends/square/likes.json", (req, user) -> {
			JSONObject post = post(posts, req.p("msgId"));
			if (post == null) {
				return AppServer.fail("说说不存在");
			}
			JSONArray likes = data.getJSONArray("likes");
			String userId = user.getString("userId");
			Match mine = l -> l.getString("msgId").equals(req.p("msgId")) && l.getString("userId").equals(userId);
			JSONObject like = find(likes, mine);
			if (like == null) {
				likes.put(new JSONObject().put("msgId", req.p("msgId")).put("userId", userId));
			} else {
				remove(likes, mine);
			}
			return AppServer.ok().put("userNameLikes", likeNames(s, data, req.p("msgId")));
		});

		// 评论或回复(targetUser)，返回这条说说的全部评论
		s.userApi("ty/create/friends/square/discusses.json", (req, user) -> {
			JSONObject post = post(posts, req.p("msgId"));
			if (post == null) {
				return AppServer.fail("说说不存在");
			}
			String content = req.p("discussContent");
			if (content == null || content.trim().length() == 0) {
				return AppServer.fail("评论内容不能为空");
			}
			String target = req.p("targetUser") == null ? "" : req.p("targetUser");
			if (target.length() > 0 && s.userById(target) == null) {
				return AppServer.fail("回复的用户不存在");
			}
			JSONArray discusses = data.getJSONArray("discusses");
			discusses.put(new JSONObject().put("msgDiscussId", nextId(discusses, "msgDiscussId")).put("msgId", req.p("msgId"))
					.put("createUser", user.getString("userId")).put("discussContent", content).put("targetUser", target));
			return AppServer.ok().put("result", discusses(s, data, req.p("msgId")));
		});

		// 删除自己的说说，连同它的赞和评论
		s.userApi("ty/delete/friends/square.json", (req, user) -> {
			JSONObject post = post(posts, req.p("msgId"));
			if (post == null || !post.getString("createUser").equals(user.getString("userId"))) {
				return AppServer.fail("只能删除自己的说说");
			}
			Match ofPost = item -> item.getString("msgId").equals(req.p("msgId"));
			remove(posts, ofPost);
			remove(data.getJSONArray("likes"), ofPost);
			remove(data.getJSONArray("discusses"), ofPost);
			return AppServer.ok();
		});

		// 删除自己的评论
		s.userApi("ty/delete/friends/square/discusses.json", (req, user) -> {
			Match it = d -> d.getString("msgDiscussId").equals(req.p("msgDiscussId"));
			JSONObject discuss = find(data.getJSONArray("discusses"), it);
			if (discuss == null || !discuss.getString("createUser").equals(user.getString("userId"))) {
				return AppServer.fail("只能删除自己的评论");
			}
			remove(data.getJSONArray("discusses"), it);
			return AppServer.ok();
		});

		// 加好友：发送好友请求。不带friendUserId时无从判断，回答失败(可以发送请求)
		s.userApi("ty/create/user/friends.json", (req, user) -> {
			String userId = user.getString("userId");
			String friendId = req.p("friendUserId");
			if (friendId == null || friendId.length() == 0) {
				return AppServer.fail("请选择要添加的好友");
			}
			if (s.userById(friendId) == null) {
				return AppServer.fail("用户不存在");
			}
			if (friendId.equals(userId)) {
				return AppServer.fail("不能添加自己为好友");
			}
			JSONArray friendships = data.getJSONArray("friendships");
			if (find(friendships, f -> f.getString("userId").equals(userId) && f.getString("friendUserId").equals(friendId)
					|| f.getString("userId").equals(friendId) && f.getString("friendUserId").equals(userId)) != null) {
				return AppServer.fail("已经是好友或已发送过请求");
			}
			friendships.put(new JSONObject().put("userId", userId).put("friendUserId", friendId).put("state", "apply"));
			return AppServer.ok().put("message", "请求已发送");
		});
	}

	/** 按时间倒序分页(page从1起，rows条一页)列出满足条件的说说 */
	private static JSONObject page(AppServer s, AppServer.Request req, Match match) throws JSONException {
		JSONObject data = s.data("friends");
		JSONArray posts = data.getJSONArray("posts");
		java.util.List<JSONObject> all = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < posts.length(); i++) {
			if (match.test(posts.getJSONObject(i))) {
				all.add(posts.getJSONObject(i));
			}
		}
		all.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
		int page = req.p("page") == null ? 1 : Integer.parseInt(req.p("page"));
		int rows = req.p("rows") == null ? 10 : Integer.parseInt(req.p("rows"));
		JSONObject user = req.user();
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * rows; i >= 0 && i < all.size() && i < page * rows; i++) {
			JSONObject post = all.get(i);
			JSONObject author = s.userById(post.getString("createUser"));
			StringBuilder images = new StringBuilder();
			JSONArray paths = post.getJSONArray("images");
			for (int j = 0; j < paths.length(); j++) {
				images.append(j > 0 ? "," : "").append(req.url(paths.getString(j)));
			}
			long minutes = (System.currentTimeMillis() - post.getLong("createTime")) / 60000;
			result.put(new JSONObject().put("msgId", post.getString("msgId")).put("createUser", post.getString("createUser"))
					.put("userName", author.getString("name")).put("userImageUrl", req.url(author.getString("imageUrl")))
					.put("msgContent", post.getString("msgContent")).put("diffMinute", String.valueOf(minutes))
					.put("imageUrl", images.toString()).put("userNameLikes", likeNames(s, data, post.getString("msgId")))
					.put("isOwner", String.valueOf(user != null && user.getString("userId").equals(post.getString("createUser"))))
					.put("discusses", discusses(s, data, post.getString("msgId"))));
		}
		return AppServer.ok().put("result", result);
	}

	/** 点赞人的名字，用"、"连接 */
	private static String likeNames(AppServer s, JSONObject data, String msgId) throws JSONException {
		JSONArray likes = data.getJSONArray("likes");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < likes.length(); i++) {
			if (likes.getJSONObject(i).getString("msgId").equals(msgId)) {
				names.append(names.length() > 0 ? "、" : "").append(s.userById(likes.getJSONObject(i).getString("userId")).getString("name"));
			}
		}
		return names.toString();
	}

	/** 一条说说的评论，按发表顺序 */
	private static JSONArray discusses(AppServer s, JSONObject data, String msgId) throws JSONException {
		JSONArray all = data.getJSONArray("discusses");
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject d = all.getJSONObject(i);
			if (d.getString("msgId").equals(msgId)) {
				String target = d.getString("targetUser");
				result.put(new JSONObject().put("msgDiscussId", d.getString("msgDiscussId")).put("createUser", d.getString("createUser"))
						.put("createUserName", s.userById(d.getString("createUser")).getString("name"))
						.put("discussContent", d.getString("discussContent")).put("targetUser", target)
						.put("targetUserName", target.length() == 0 ? "" : s.userById(target).getString("name")));
			}
		}
		return result;
	}

	private static JSONObject post(JSONArray posts, String msgId) throws JSONException {
		return AppServer.find(posts, "msgId", msgId);
	}

	private static JSONObject find(JSONArray list, Match match) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (match.test(list.getJSONObject(i))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static void remove(JSONArray list, Match match) throws JSONException {
		for (int i = list.length() - 1; i >= 0; i--) {
			if (match.test(list.getJSONObject(i))) {
				list.remove(i);
			}
		}
	}

	/** 新编号：现有最大编号加一 */
	private static String nextId(JSONArray list, String key) throws JSONException {
		int max = 0;
		for (int i = 0; i < list.length(); i++) {
			max = Math.max(max, Integer.parseInt(list.getJSONObject(i).getString(key)));
		}
		return String.valueOf(max + 1);
	}
}
