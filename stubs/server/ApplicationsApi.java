// Part of the app server's stand-in (see AppServer): the calls of one area of the app, my job
// applications and follows (the stores s.applications and s.attentions joined with jobs.json) and
// my activities and coupons (the shop's activity orders and claimed coupons in data/shop.json).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApplicationsApi {

	/** 投递、关注记录第一次列出时得到的id */
	private static int nextId = 1;

	static void register(AppServer s) {
		s.userApi("yh/search/owner/job/apply.json", (req, user) -> list(s, req, user, s.applications, true));
		s.userApi("yh/search/owner/job/attention.json", (req, user) -> list(s, req, user, s.attentions, false));
		s.userApi("yh/create/remind/job.json", (req, user) -> remind(s, req, user, true));
		s.userApi("yh/delete/remind/job.json", (req, user) -> remind(s, req, user, false));
		s.userApi("yh/delete/job/apply.json", (req, user) -> delete(req, user, s.applications));
		s.userApi("yh/edit/job/apply/remark.json", (req, user) -> {
			for (JSONObject a : mine(s.applications, user)) {
				if (a.optString("id").equals(req.p("applyId"))) {
					a.put("remark", req.p("remark"));
					return AppServer.ok();
				}
			}
			return null;
		});
		JSONObject shop = s.data("shop");
		s.userApi("yl/search/user/program.json",
				(req, user) -> own(user, shop.getJSONArray("orders"), shop.getJSONArray("activities"), "activityId", "date"));
		s.userApi("yl/search/user/ticket.json",
				(req, user) -> own(user, shop.getJSONArray("userCoupons"), shop.getJSONArray("coupons"), "couponId", "validUntil"));
	}

	/** 当前用户的记录 */
	private static List<JSONObject> mine(JSONArray store, JSONObject user) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < store.length(); i++) {
			if (store.getJSONObject(i).getString("userId").equals(user.getString("userId"))) {
				list.add(store.getJSONObject(i));
			}
		}
		return list;
	}

	/** 一页投递或关注(page, rows)，新的在前；这一页没有记录时为空响应 */
	private static Object list(AppServer s, AppServer.Request req, JSONObject user, JSONArray store, boolean apply) throws Exception {
		List<JSONObject> records = mine(store, user);
		Collections.sort(records, (a, b) -> b.optString("date").compareTo(a.optString("date")));
		int page = req.p("page") == null ? 1 : Integer.parseInt(req.p("page"));
		int rows = req.p("rows") == null ? 10 : Integer.parseInt(req.p("rows"));
		if ((page - 1) * rows >= records.size()) {
			return null;
		}
		JSONArray result = new JSONArray();
		for (JSONObject r : records.subList((page - 1) * rows, Math.min(page * rows, records.size()))) {
			if (!r.has("id")) {
				r.put("id", String.valueOf(nextId++));
			}
			JSONObject job = AppServer.find(s.data("jobs").getJSONArray("jobs"), "jobId", r.getString("jobId"));
			JSONObject company = job == null ? null
					: AppServer.find(s.data("jobs").getJSONArray("companies"), "companyId", job.getString("companyId"));
			String date = r.optString("date");
			JSONObject row = new JSONObject().put("id", r.getString("id")).put("jobId", r.getString("jobId"))
					.put("jobName", job == null ? "" : job.getString("jobName"))
					.put("companyName", company == null ? "" : company.getString("companyName"))
					.put("isRemind", String.valueOf(r.optBoolean("remind")));
			if (apply) {
				row.put("applyDate", date).put("remark", r.optString("remark"));
			} else {
				// 1 未更新、2 关注后职位重新发布(已更新)、3 职位已不在(已过期)
				String status = job == null ? "3"
						: job.getString("publishDate").compareTo(date.substring(0, Math.min(10, date.length()))) > 0 ? "2" : "1";
				row.put("collectionDate", date).put("status", status);
			}
			result.put(row);
		}
		return AppServer.ok().put("result", result);
	}

	/** 提醒或取消提醒：当前用户对该职位的投递和关注；没有时为空响应 */
	private static Object remind(AppServer s, AppServer.Request req, JSONObject user, boolean on) throws Exception {
		int count = 0;
		for (JSONArray store : new JSONArray[] { s.applications, s.attentions }) {
			for (JSONObject r : mine(store, user)) {
				if (r.getString("jobId").equals(req.p("jobId"))) {
					r.put("remind", on);
					count++;
				}
			}
		}
		return count == 0 ? null : AppServer.ok();
	}

	/** 删除当前用户对该职位的投递；没有时为空响应(取消关注 yh/delete/job/attention.json 由JobsApi提供) */
	private static Object delete(AppServer.Request req, JSONObject user, JSONArray store) throws Exception {
		int count = 0;
		for (int i = store.length() - 1; i >= 0; i--) {
			JSONObject r = store.getJSONObject(i);
			if (r.getString("userId").equals(user.getString("userId")) && r.getString("jobId").equals(req.p("jobId"))) {
				store.remove(i);
				count++;
			}
		}
		return count == 0 ? null : AppServer.ok();
	}

	/**
	 * 当前用户报名的活动或领取的优惠券 {name, date, state}：用户的记录(活动订单、领取的券)按key连上商城的活动或优惠券，
	 * 名称和日期(date)取自活动或优惠券，状态取自记录
	 */
	private static Object own(JSONObject user, JSONArray records, JSONArray items, String key, String date) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject r : mine(records, user)) {
			JSONObject item = AppServer.find(items, key, r.optString(key));
			if (item != null) {
				result.put(new JSONObject().put("name", item.getString("title")).put("date", item.getString(date))
						.put("state", r.getString("state")));
			}
		}
		return AppServer.ok().put("result", result);
	}
}
