// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
package server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 职位与公司：列表(分页、排序、筛选)、职位详情、关注、投递、评价和筛选选项 */
class JobsApi {

	static void register(AppServer s) throws Exception {
		JSONObject data = s.data("jobs");
		shiftPublishDates(data.getJSONArray("jobs"));
		s.api("yh/search/company/job.json", req -> "true".equals(req.p("isCompany")) ? companies(s, req) : jobs(s, req));
		s.api("yh/search/company/job/detail.json", req -> detail(s, req));
		s.userApi("yh/attention/job.json", (req, user) -> {
			if (find(s.attentions, user, req.p("jobId")) < 0) {
				s.attentions.put(new JSONObject().put("userId", user.getString("userId")).put("jobId", req.p("jobId"))
						.put("date", LocalDate.now().toString()).put("remind", false));
			}
			return AppServer.ok();
		});
		s.userApi("yh/delete/job/attention.json", (req, user) -> {
			int i = find(s.attentions, user, req.p("jobId"));
			if (i >= 0) {
				s.attentions.remove(i);
			}
			return AppServer.ok();
		});
		s.userApi("yh/apply/job.json", (req, user) -> {
			if (job(data, req.p("jobId")) == null) {
				return AppServer.fail("no_job");
			}
			if (!s.resumes.containsKey(user.getString("userId"))) {
				return AppServer.fail("no_resume");
			}
			if (appliedLately(s, user, req.p("jobId"))) {
				return AppServer.fail("applied_within_7_days");
			}
			s.applications.put(new JSONObject().put("userId", user.getString("userId")).put("jobId", req.p("jobId"))
					.put("date", LocalDate.now().toString()).put("remind", false).put("remark", ""));
			return AppServer.ok();
		});
		s.userApi("yh/create/job/evalua.json", (req, user) -> {
			int level = Integer.parseInt(req.p("level"));
			if (find(s.applications, user, req.p("jobId")) < 0 || level < 1 || level > 5) {
				return AppServer.fail("not_applied");
			}
			if (evaluation(data, user, req.p("jobId")) != null) {
				return AppServer.fail("evaluated");
			}
			data.getJSONArray("evaluations").put(new JSONObject().put("userId", user.getString("userId"))
					.put("jobId", req.p("jobId")).put("level", level));
			return AppServer.ok();
		});
		s.api("yh/search/job/property.json", req -> AppServer.ok().put("result", options(data.getJSONArray("jobProperties"))));
		s.api("yh/search/job/wages.json", req -> AppServer.ok().put("result", options(data.getJSONArray("wageRanges"))));
	}

	/** 种子数据的发布日期整体平移，使最新的一条为今天，"三天内"等筛选因而有结果 */
	private static void shiftPublishDates(JSONArray jobs) throws JSONException {
		LocalDate newest = LocalDate.MIN;
		for (int i = 0; i < jobs.length(); i++) {
			LocalDate d = LocalDate.parse(jobs.getJSONObject(i).getString("publishDate"));
			newest = d.isAfter(newest) ? d : newest;
		}
		long days = ChronoUnit.DAYS.between(newest, LocalDate.now());
		for (int i = 0; i < jobs.length(); i++) {
			JSONObject job = jobs.getJSONObject(i);
			job.put("publishDate", LocalDate.parse(job.getString("publishDate")).plusDays(days).toString());
		}
	}

	/** 职位列表：按条件筛选、按orderById排序，分页；这一页没有职位时为空响应(列表据此提示"暂无数据"或"没有更多数据啦") */
	private static Object jobs(AppServer s, AppServer.Request req) throws Exception {
		JSONObject data = s.data("jobs");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("jobs");
		for (int i = 0; i < all.length(); i++) {
			if (matches(data, all.getJSONObject(i), req)) {
				found.add(all.getJSONObject(i));
			}
		}
		sort(found, req.p("orderById"), job -> distance(req, company(data, job.getString("companyId"))), job -> hot(s, job),
				job -> job.getString("publishDate"), job -> job.getInt("browseCount"));
		JSONArray result = new JSONArray();
		for (JSONObject job : page(found, req)) {
			result.put(row(s, req, job).put("imageUrl", company(data, job.getString("companyId")).getString("imageUrl")));
		}
		return result.length() == 0 ? null : AppServer.ok().put("result", result);
	}

	/** 公司列表(isCompany=true)：有职位的公司，各带其职位 */
	private static Object companies(AppServer s, AppServer.Request req) throws Exception {
		JSONObject data = s.data("jobs");
		String keyword = req.p("searchCondition");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("companies");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			JSONArray jobList = new JSONArray();
			String publishDate = "";
			int hot = 0, views = 0, evaluations = 0;
			boolean named = empty(keyword) || contains(c.getString("companyName"), keyword);
			for (JSONObject job : jobsOf(data, c.getString("companyId"))) {
				named = named || contains(job.getString("jobName"), keyword);
				jobList.put(new JSONObject().put("JOB_ID", job.getString("jobId")).put("JOB_NAME", job.getString("jobName"))
						.put("PEOPLE_NUMBER", job.getString("peopleNumber")));
				publishDate = job.getString("publishDate").compareTo(publishDate) > 0 ? job.getString("publishDate") : publishDate;
				hot += hot(s, job);
				views += job.getInt("browseCount");
				evaluations += evaluationCount(data, job.getString("jobId"));
			}
			if (jobList.length() > 0 && named) {
				found.add(new JSONObject().put("companyId", c.getString("companyId")).put("companyName", c.getString("companyName"))
						.put("companyAddress", c.getString("companyAddress")).put("companyType", c.getString("companyType"))
						.put("distance", distance(req, c)).put("publishDate", publishDate).put("imageUrl", c.getString("imageUrl"))
						.put("userEvaluaCount", String.valueOf(evaluations)).put("isVip", String.valueOf(c.getBoolean("isVip")))
						.put("jobList", jobList).put("hot", hot).put("browseCount", views));
			}
		}
		sort(found, req.p("orderById"), c -> c.getString("distance"), c -> c.getInt("hot"), c -> c.getString("publishDate"),
				c -> c.getInt("browseCount"));
		JSONArray result = new JSONArray();
		for (JSONObject c : page(found, req)) {
			c.remove("hot");
			c.remove("browseCount");
			result.put(c);
		}
		return result.length() == 0 ? null : AppServer.ok().put("result", result);
	}

	/** 职位详情：每看一次浏览数加一；投递、评价、关注状态属于当前登录用户；推荐同类或同公司的职位 */
	private static Object detail(AppServer s, AppServer.Request req) throws Exception {
		JSONObject data = s.data("jobs");
		JSONObject job = job(data, req.p("jobId"));
		if (job == null) {
			return AppServer.fail("no_job");
		}
		job.put("browseCount", job.getInt("browseCount") + 1);
		JSONObject c = company(data, job.getString("companyId"));
		JSONObject companyJob = new JSONObject();
		for (String key : new String[] { "jobName", "wages", "jobBenefits", "workTime", "peopleNumber", "workAddress", "browseCount",
				"publishDate", "description", "qualification", "wagesBenefits", "contactUserName", "contactMobile", "companyId" }) {
			companyJob.put(key, job.get(key).toString());
		}
		for (String key : new String[] { "lon", "lat", "companyName", "companyIndustry", "companyType", "companyScale",
				"companyAddress", "introduction", "imageUrl" }) {
			companyJob.put(key, c.getString(key));
		}
		long days = ChronoUnit.DAYS.between(LocalDate.parse(job.getString("publishDate")), LocalDate.now());
		companyJob.put("publishDateView", days == 0 ? "今天" : days + "天前").put("benefits", job.getString("benefit"));
		JSONObject user = req.user();
		JSONObject evaluation = user == null ? null : evaluation(data, user, job.getString("jobId"));
		JSONArray recommend = new JSONArray();
		JSONArray all = data.getJSONArray("jobs");
		for (int i = 0; i < all.length() && recommend.length() < 3; i++) {
			JSONObject other = all.getJSONObject(i);
			if (!other.getString("jobId").equals(job.getString("jobId")) && (other.getString("position").equals(job.getString("position"))
					|| other.getString("companyId").equals(job.getString("companyId")))) {
				recommend.put(row(s, req, other));
			}
		}
		return AppServer.ok().put("companyJob", companyJob)
				.put("isApply", String.valueOf(user != null && appliedLately(s, user, job.getString("jobId"))))
				.put("isEvalua", String.valueOf(evaluation != null))
				.put("evaluaLevel", evaluation == null ? "0" : String.valueOf(evaluation.getInt("level")))
				.put("isAttention", user != null && find(s.attentions, user, job.getString("jobId")) >= 0)
				.put("recommendList", recommend);
	}

	/** 列表里一个职位的字段 */
	private static JSONObject row(AppServer s, AppServer.Request req, JSONObject job) throws JSONException {
		JSONObject data = s.data("jobs");
		JSONObject c = company(data, job.getString("companyId"));
		return new JSONObject().put("jobId", job.getString("jobId")).put("jobName", job.getString("jobName"))
				.put("companyName", c.getString("companyName")).put("wages", job.getString("wages"))
				.put("publishDate", job.getString("publishDate")).put("benefit", job.getString("benefit"))
				.put("distance", distance(req, c)).put("isVip", String.valueOf(c.getBoolean("isVip")))
				.put("userEvaluaCount", String.valueOf(evaluationCount(data, job.getString("jobId"))));
	}

	/** 搜索条件：关键字(职位名或公司名)、工作性质、薪资范围、发布天数、职位类别 */
	private static boolean matches(JSONObject data, JSONObject job, AppServer.Request req) throws JSONException {
		String keyword = req.p("searchCondition");
		if (!empty(keyword) && !contains(job.getString("jobName"), keyword)
				&& !contains(company(data, job.getString("companyId")).getString("companyName"), keyword)) {
			return false;
		}
		if (!empty(req.p("jobProperty")) && !req.p("jobProperty").equals(job.getString("jobProperty"))) {
			return false;
		}
		if (!empty(req.p("position")) && !req.p("position").equals(job.getString("position"))) {
			return false;
		}
		if (!empty(req.p("publishDate")) && LocalDate.parse(job.getString("publishDate"))
				.isBefore(LocalDate.now().minusDays(Integer.parseInt(req.p("publishDate"))))) {
			return false;
		}
		if (!empty(req.p("jobWages"))) {
			JSONArray ranges = data.getJSONArray("wageRanges");
			int low = Integer.parseInt(job.getString("wages").split("-")[0]);
			for (int i = 0; i < ranges.length(); i++) {
				JSONObject r = ranges.getJSONObject(i);
				if (r.getString("ID").equals(req.p("jobWages"))) {
					return low >= r.getInt("min") && (!r.has("max") || low < r.getInt("max"));
				}
			}
		}
		return true;
	}

	interface Key {
		Comparable<?> of(JSONObject o) throws JSONException;
	}

	/** orderById：1 距离最近(无位置的排后)，2 最热(投递和关注多的)，3 最新发布，4 浏览最多；0 按原顺序 */
	private static void sort(List<JSONObject> list, String orderById, Key distance, Key hot, Key date, Key views) {
		int order = num(orderById, 0);
		if (order < 1 || order > 4) {
			return;
		}
		Key key = new Key[] { distance, hot, date, views }[order - 1];
		Comparator<JSONObject> c = (a, b) -> compare(order == 1, key, a, b);
		list.sort(order == 1 ? c : c.reversed());
	}

	/** 距离按数值比较，空的最大；其余按值比较 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(boolean byDistance, Key key, JSONObject a, JSONObject b) {
		try {
			Comparable x = key.of(a), y = key.of(b);
			if (byDistance) {
				x = x.toString().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(x.toString());
				y = y.toString().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(y.toString());
			}
			return x.compareTo(y);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JSONObject> page(List<JSONObject> list, AppServer.Request req) {
		int rows = num(req.p("rows"), 10);
		int from = (num(req.p("page"), 1) - 1) * rows;
		return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(from + rows, list.size()));
	}

	/** 到公司的距离(公里，一位小数)；没有当前位置时为空 */
	private static String distance(AppServer.Request req, JSONObject company) throws JSONException {
		if (empty(req.p("currentLon")) || empty(req.p("currentLat"))) {
			return "";
		}
		double lat1 = Math.toRadians(Double.parseDouble(req.p("currentLat")));
		double lat2 = Math.toRadians(Double.parseDouble(company.getString("lat")));
		double dLon = Math.toRadians(Double.parseDouble(company.getString("lon")) - Double.parseDouble(req.p("currentLon")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return String.format(Locale.US, "%.1f", 6371 * 2 * Math.asin(Math.sqrt(a)));
	}

	/** 热度：投递数加关注数 */
	private static int hot(AppServer s, JSONObject job) throws JSONException {
		int n = 0;
		for (JSONArray list : new JSONArray[] { s.applications, s.attentions }) {
			for (int i = 0; i < list.length(); i++) {
				n += list.getJSONObject(i).getString("jobId").equals(job.getString("jobId")) ? 1 : 0;
			}
		}
		return n;
	}

	/** 七天内投递过 */
	private static boolean appliedLately(AppServer s, JSONObject user, String jobId) throws JSONException {
		for (int i = 0; i < s.applications.length(); i++) {
			JSONObject a = s.applications.getJSONObject(i);
			if (a.getString("userId").equals(user.getString("userId")) && a.getString("jobId").equals(jobId)
					&& !LocalDate.parse(a.getString("date")).isBefore(LocalDate.now().minusDays(7))) {
				return true;
			}
		}
		return false;
	}

	/** 用户对职位的一条记录(投递或关注)的下标，没有为-1 */
	private static int find(JSONArray list, JSONObject user, String jobId) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.getString("userId").equals(user.getString("userId")) && o.getString("jobId").equals(jobId)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject evaluation(JSONObject data, JSONObject user, String jobId) throws JSONException {
		JSONArray all = data.getJSONArray("evaluations");
		int i = find(all, user, jobId);
		return i < 0 ? null : all.getJSONObject(i);
	}

	private static int evaluationCount(JSONObject data, String jobId) throws JSONException {
		JSONArray all = data.getJSONArray("evaluations");
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			n += all.getJSONObject(i).getString("jobId").equals(jobId) ? 1 : 0;
		}
		return n;
	}

	private static JSONObject job(JSONObject data, String jobId) throws JSONException {
		return AppServer.find(data.getJSONArray("jobs"), "jobId", jobId);
	}

	private static JSONObject company(JSONObject data, String companyId) throws JSONException {
		return AppServer.find(data.getJSONArray("companies"), "companyId", companyId);
	}

	private static List<JSONObject> jobsOf(JSONObject data, String companyId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("jobs");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("companyId").equals(companyId)) {
				list.add(all.getJSONObject(i));
			}
		}
		return list;
	}

	/** 选项列表的ID和NAME */
	private static JSONArray options(JSONArray list) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			result.put(new JSONObject().put("ID", list.getJSONObject(i).getString("ID")).put("NAME", list.getJSONObject(i).getString("NAME")));
		}
		return result;
	}

	private static boolean contains(String text, String keyword) {
		return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static int num(String s, int dflt) {
		return empty(s) ? dflt : Integer.parseInt(s);
	}
}
