// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
// Personal area: the personal home and daily sign-in, profile edits (they change the users of
// data/account.json), the resume pickers and the resume itself (kept in AppServer.resumes), the
// coupon balance of tao-gou and the staff delivery-order page. Data: data/personal.json.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalApi {

	/** 个人资料中可直接修改的项(参数名即用户对象的键) */
	private static final String[] PROFILE_KEYS = { "constellation", "sex", "maritalStatus", "homeTown", "presentLand",
			"email", "realName", "workCompany", "workJob", "idCardNo", "signature" };

	static void register(AppServer s) {
		JSONObject data = s.data("personal");

		s.userApi("yzw/search/personal.json", (req, user) -> {
			JSONObject sign = sign(data, user);
			return AppServer.ok().put("imageUrl", req.url(user.getString("imageUrl")))
					.put("mobile", user.optString("mobile")).put("signDays", String.valueOf(sign.getInt("days")))
					.put("isTotaySign", String.valueOf(today().equals(sign.getString("lastDate"))));
		});
		s.userApi("yzw/create/user/sign.json", (req, user) -> {
			JSONObject sign = sign(data, user);
			if (today().equals(sign.getString("lastDate"))) {
				return AppServer.fail("今天已经签到过了");
			}
			sign.put("days", sign.getInt("days") + 1).put("lastDate", today());
			return AppServer.ok().put("signDays", String.valueOf(sign.getInt("days")));
		});

		s.userApi("yzw/edit/personal/data.json", (req, user) -> {
			boolean changed = false;
			if (req.p("income") != null) {
				String income = name(data, "incomes", req.p("income"));
				if (income == null) {
					return AppServer.fail("收入选项不存在");
				}
				user.put("income", income);
				changed = true;
			}
			for (String key : PROFILE_KEYS) {
				if (req.p(key) != null) {
					user.put(key, req.p(key));
					changed = true;
				}
			}
			return changed ? AppServer.ok() : AppServer.fail("没有要修改的资料");
		});
		s.userApi("yzw/edit/user.json", (req, user) -> {
			String name = req.p("name");
			if (name == null || name.trim().length() == 0) {
				return AppServer.fail("昵称不能为空");
			}
			user.put("name", name);
			return AppServer.ok();
		});

		// 选择列表：{ID, NAME}
		s.api("yh/search/resume/grade.json", req -> AppServer.ok().put("result", data.getJSONArray("grades")));
		s.api("yh/search/resume/work/year.json", req -> AppServer.ok().put("result", data.getJSONArray("workYears")));
		s.api("yh/search/resume/wages.json", req -> AppServer.ok().put("result", data.getJSONArray("wages")));
		s.api("yzw/query/income.json", req -> AppServer.ok().put("result", data.getJSONArray("incomes")));
		s.api("yh/search/parent/work/area.json", req -> AppServer.ok().put("result", areas(data, "")));
		s.api("yh/search/child/work/area.json", req -> AppServer.ok().put("result", areas(data, req.p("parentId"))));

		s.userApi("yh/create/resume.json", (req, user) -> {
			String userId = user.getString("userId");
			if (s.resumes.containsKey(userId)) {
				return AppServer.fail("您已有一份简历，不能创建两份简历");
			}
			int id = 1;
			for (JSONObject resume : s.resumes.values()) {
				id = Math.max(id, Integer.parseInt(resume.getString("id")) + 1);
			}
			JSONObject resume = new JSONObject().put("id", String.valueOf(id)).put("userId", userId);
			s.resumes.put(userId, fill(s, data, resume, req));
			return AppServer.ok().put("id", String.valueOf(id));
		});
		s.userApi("yh/update/resume.json", (req, user) -> {
			JSONObject resume = s.resumes.get(user.getString("userId"));
			if (resume == null || !resume.getString("id").equals(req.p("id"))) {
				return AppServer.fail("简历不存在");
			}
			fill(s, data, resume, req);
			return AppServer.ok();
		});
		s.api("yh/search/update/resume.json", req -> {
			for (JSONObject resume : s.resumes.values()) {
				if (resume.getString("id").equals(req.p("resumeId"))) {
					JSONObject user = s.userById(resume.getString("userId"));
					JSONObject result = new JSONObject(resume.toString()).put("imageUrl", req.url(user.getString("imageUrl")));
					return AppServer.ok().put("result", result);
				}
			}
			return AppServer.fail("简历不存在");
		});

		s.userApi("tb/search/user/bonus.json", (req, user) -> {
			return AppServer.ok().put("result", data.getJSONObject("bonus").optString(user.getString("userId"), "0.00"));
		});

		s.web("app/ts/send/order", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return page("<p>请先登录</p>");
			}
			String no = user.getString("no");
			JSONArray staff = data.getJSONArray("deliveryStaff");
			boolean isStaff = false;
			for (int i = 0; i < staff.length(); i++) {
				isStaff |= staff.getString(i).equals(no);
			}
			if (!isStaff) {
				return page("<p>您不是淘送货员工，不能查看送货单</p>");
			}
			StringBuilder rows = new StringBuilder();
			JSONArray orders = data.getJSONArray("deliveryOrders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("staff").equals(no)) {
					rows.append("<div class='order'><p>单号：").append(o.getString("orderId")).append("　")
							.append(o.getString("status")).append("</p><p>").append(o.getString("receiver")).append("　")
							.append(o.getString("phone")).append("</p><p>").append(o.getString("address"))
							.append("</p><p>").append(o.getString("goods")).append("　￥").append(o.getString("amount"))
							.append("</p></div>");
				}
			}
			return page(rows.length() > 0 ? rows.toString() : "<p>暂无送货单</p>");
		});
	}

	private static String page(String body) {
		return "<!DOCTYPE html><html><head><meta charset='UTF-8'><title>淘送货</title></head><body><h3>我的送货单</h3>"
				+ body + "</body></html>";
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 用户的签到记录{days, lastDate}，没有则新建 */
	private static JSONObject sign(JSONObject data, JSONObject user) throws JSONException {
		JSONObject signs = data.getJSONObject("signs");
		String userId = user.getString("userId");
		if (!signs.has(userId)) {
			signs.put(userId, new JSONObject().put("days", 0).put("lastDate", ""));
		}
		return signs.getJSONObject(userId);
	}

	/** 列表list中ID为id的项的NAME，没有则为null */
	private static String name(JSONObject data, String list, String id) throws JSONException {
		JSONArray items = data.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("ID").equals(id)) {
				return items.getJSONObject(i).getString("NAME");
			}
		}
		return null;
	}

	/** parentId下的地区 */
	private static JSONArray areas(JSONObject data, String parentId) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject area : AppServer.children(data.getJSONArray("workAreas"), parentId)) {
			result.put(new JSONObject().put("ID", area.getString("ID")).put("NAME", area.getString("NAME")));
		}
		return result;
	}

	/** 按请求参数写入简历各项：选择项存id和名称(学历、工作经验、薪资、职位、地区) */
	private static JSONObject fill(AppServer s, JSONObject data, JSONObject resume, AppServer.Request req)
			throws JSONException {
		for (String key : new String[] { "title", "name", "sex", "birth", "contactTel" }) {
			resume.put(key, req.p(key) == null ? "" : req.p(key));
		}
		resume.put("birthView", resume.getString("birth"));
		pick(resume, "grade", req.p("grade"), data.getJSONArray("grades"));
		pick(resume, "workYear", req.p("workYear"), data.getJSONArray("workYears"));
		pick(resume, "expectWages", req.p("expectWages"), data.getJSONArray("wages"));
		pick(resume, "expectJob", req.p("expectJob"), s.data("jobs").getJSONArray("jobTypes"));
		pick(resume, "workAddress", req.p("workAddress"), data.getJSONArray("workAreas"));
		return resume;
	}

	private static void pick(JSONObject resume, String key, String id, JSONArray items) throws JSONException {
		String name = "";
		for (int i = 0; id != null && i < items.length(); i++) {
			if (items.getJSONObject(i).getString("ID").equals(id)) {
				name = items.getJSONObject(i).getString("NAME");
			}
		}
		resume.put(key, name).put(key + "Id", name.length() > 0 ? id : "");
	}
}
