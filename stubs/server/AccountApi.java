// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
// Account: SMS codes, registration, password reset and change, feedback, the user agreement page.
package server;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountApi {

	/** 号码已被占用 */
	static final String TAKEN = "C00005";

	static void register(AppServer s) {
		// 已通过短信验证、可以注册或重设密码的手机号
		Set<String> canRegister = new HashSet<String>();
		Set<String> canReset = new HashSet<String>();

		s.api("intranet/get/register/check/code.json", req -> {
			if (s.userByPhone(req.p("no")) != null) {
				return new JSONObject().put("successed", false).put("messageCode", TAKEN);
			}
			s.sendSmsCode(req.p("no"));
			return AppServer.ok();
		});
		s.api("intranet/get/forgot/password/check/code.json", req -> {
			if (s.userByPhone(req.p("no")) == null) {
				return AppServer.fail("该号码未注册");
			}
			s.sendSmsCode(req.p("no"));
			return AppServer.ok();
		});
		s.api("intranet/check/registering/code.json", req -> {
			if (s.userByPhone(req.p("no")) != null) {
				return new JSONObject().put("successed", false).put("code", TAKEN);
			}
			return checkCode(s, req, canRegister);
		});
		s.api("intranet/check/forgot/password/code.json", req -> checkCode(s, req, canReset));

		s.api("intranet/register.json", req -> {
			String no = req.p("no");
			if (s.userByPhone(no) != null) {
				return new JSONObject().put("successed", false).put("code", TAKEN);
			}
			if (!canRegister.remove(no)) {
				return AppServer.fail("请先验证手机号");
			}
			JSONArray users = s.data("account").getJSONArray("users");
			int maxId = 0;
			for (int i = 0; i < users.length(); i++) {
				maxId = Math.max(maxId, Integer.parseInt(users.getJSONObject(i).getString("userId")));
			}
			JSONObject user = new JSONObject().put("userId", String.valueOf(maxId + 1)).put("no", no)
					.put("password", req.p("password")).put("name", req.p("name"))
					.put("imageUrl", "/upload/head/default.png").put("mobile", req.p("mobile"))
					.put("refrenceNo", req.p("refrenceNo")).put("imageUrls", new JSONArray());
			for (String key : new String[] { "realName", "email", "idCardNo", "workCompany", "workJob", "signature",
					"sex", "constellation", "income", "maritalStatus", "homeTown", "presentLand" }) {
				user.put(key, "");
			}
			users.put(user);
			String token = s.openSession(user);
			req.cookieToken = token;
			return AppServer.ok().put("userId", user.getString("userId")).put("token", token);
		});
		// 聊天账号：与应用账号相同
		s.userApi("intranet/add/im/user.json", (req, user) -> {
			return AppServer.ok().put("userId", user.getString("userId")).put("password", user.getString("password"));
		});
		s.api("intranet/update/password.json", req -> {
			JSONObject user = s.userByPhone(req.p("no"));
			if (user == null || !canReset.remove(req.p("no"))) {
				return AppServer.fail("请先验证手机号");
			}
			user.put("password", req.p("password"));
			endSessions(s, user);
			return AppServer.ok();
		});
		s.userApi("intranet/change/password.json", (req, user) -> {
			if (!user.getString("password").equals(req.p("password"))) {
				return AppServer.fail("当前密码错误");
			}
			user.put("password", req.p("newPassword"));
			return AppServer.ok();
		});

		s.api("yzw/create/user/feedback.json", req -> {
			String text = req.p("feedBack");
			if (text == null || text.trim().length() == 0) {
				return AppServer.fail("反馈内容为空");
			}
			JSONObject user = req.user();
			JSONObject account = s.data("account");
			if (!account.has("feedbacks")) {
				account.put("feedbacks", new JSONArray());
			}
			account.getJSONArray("feedbacks").put(new JSONObject()
					.put("userId", user == null ? "" : user.getString("userId")).put("feedBack", text));
			return AppServer.ok();
		});

		s.web("htmls/userAgreement.html", req -> "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>悠淘用户协议</title></head><body>"
				+ "<h3>悠淘用户协议</h3>"
				+ "<p>一、用户使用本应用前须以手机号注册，注册信息应真实有效；账号与密码由用户自行保管。</p>"
				+ "<p>二、用户发布的简历、动态与评论须合法，不得侵犯他人权益；违者本平台有权删除。</p>"
				+ "<p>三、职位、优惠与活动信息由商家提供，用户应自行核实后再投递、购买或参与。</p>"
				+ "<p>四、本平台依法保护用户个人信息，未经同意不向第三方提供。</p>"
				+ "<p>五、本协议的修改将在应用内公布，继续使用即视为同意修改后的协议。</p>"
				+ "</body></html>");
	}

	/** 校验短信验证码，通过后该号码可注册或重设密码 */
	private static JSONObject checkCode(AppServer s, AppServer.Request req, Set<String> passed) throws JSONException {
		String no = req.p("no");
		String code = s.smsCodes.get(no);
		if (code == null || !code.equals(req.p("code"))) {
			return AppServer.fail("验证码错误");
		}
		s.smsCodes.remove(no);
		passed.add(no);
		return AppServer.ok();
	}

	/** 重设密码后，该用户已有的会话失效 */
	private static void endSessions(AppServer s, JSONObject user) {
		Iterator<Map.Entry<String, JSONObject>> it = s.sessions.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue() == user) {
				it.remove();
			}
		}
	}
}
