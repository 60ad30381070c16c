// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
// Shop, coupons and activities: the trading-area lists, the web pages of the galmetra screens
// (coupons, activities, shop home, search and category lists, product, cart, order, order list)
// and the payment call that returns a Ping++ charge. Quick buy's carts and orders live here too
// (cart category "quickBuy", orders with resourceId 119); its products are in quickbuy.json.
// Pages are plain HTML; their links call window.bridge.clickFromJS("Type,arg,…") with the
// messages the screens handle.
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopApi {
	static final String SHOP = "118";
	static final String QUICK_BUY = "119";
	private static final String[] CHANNELS = { "alipay", "wx", "upacp" };

	static void register(AppServer s) {
		JSONObject d = s.data("shop");
		JSONObject q = s.data("quickbuy");
		s.api("yl/search/business/district/area.json", req -> AppServer.ok().put("result", d.getJSONArray("tradingAreas")));
		s.api("yl/search/business/district.json", req -> {
			JSONArray result = new JSONArray();
			for (JSONObject shop : each(d.getJSONArray("shops"))) {
				if (req.p("parentId") == null || shop.getString("areaId").equals(req.p("parentId"))) {
					result.put(new JSONObject().put("ID", shop.getString("ID")).put("NAME", shop.getString("NAME")));
				}
			}
			return AppServer.ok().put("result", result);
		});
		s.web("htmls/discount.html", req -> discounts(d, req));
		s.web("app/tb/shop", req -> shop(d, req));
		s.web("app/tb/coupon/receive", req -> receive(d, req));
		s.web("htmls/activity.html", req -> activities(d, req));
		s.web("app/yl/activity", req -> activity(d, req));
		s.web("app/tb/index", req -> home(d, req));
		s.web("app/tb/product/list", req -> productList(d, req));
		s.web("app/tb/product", req -> product(d, q, req));
		s.web("app/tb/shopping/cart", req -> cart(d, q, req));
		s.web("app/tb/forward/query/order", req -> order(d, req));
		s.web("app/tb/order/manager", req -> orders(d, req));
		s.web("app/tb/pay/order.json", req -> charge(d, req));
		s.web("app/tb/pay/complete", req -> payComplete(d, req));
		s.web("app/tb/order/address.json", req -> {
			JSONObject order = userOrder(d, req.user(), req.p("orderId"));
			if (order == null) {
				return AppServer.fail("订单不存在");
			}
			order.put("address", req.p("address") == null ? "" : req.p("address"));
			return AppServer.ok();
		});
	}

	// ---------- 优惠券 ----------

	private static String discounts(JSONObject d, AppServer.Request req) throws JSONException {
		String area = req.p("area"), category = req.p("category");
		StringBuilder b = new StringBuilder();
		String where = empty(area) ? "全部商圈" : find(d, "tradingAreas", "ID", area).optString("NAME");
		if (!empty(category)) {
			where += " · " + find(d, "shops", "ID", category).optString("NAME");
		}
		b.append("<p class=\"muted\">").append(esc(where)).append("</p>");
		int n = 0;
		for (JSONObject c : each(d.getJSONArray("coupons"))) {
			JSONObject shop = find(d, "shops", "ID", c.getString("shopId"));
			if (!empty(category) && !category.equals(shop.getString("ID")) || !empty(area) && !area.equals(shop.getString("areaId"))) {
				continue;
			}
			n++;
			b.append("<div class=\"item\"><b>").append(esc(c.getString("title"))).append("</b><br>")
					.append(esc(shop.getString("NAME"))).append(" · 有效期至").append(c.getString("validUntil"))
					.append(" · 剩余").append(c.getInt("remaining")).append("张<br>")
					.append(link("ProductDetail,/yt/app/tb/shop?shopId=" + shop.getString("ID"), "商家详情")).append(' ')
					.append(req.user() == null ? link("NoToken", "登录后领取")
							: "<a class=\"btn\" href=\"/yt/app/tb/coupon/receive?couponId=" + c.getString("couponId") + "&amp;token="
									+ esc(token(req)) + "\">领取</a>")
					.append("</div>");
		}
		if (n == 0) {
			b.append("<p>暂无优惠券</p>");
		}
		return page("优惠券", b.toString(), "");
	}

	private static String shop(JSONObject d, AppServer.Request req) throws JSONException {
		JSONObject shop = find(d, "shops", "ID", req.p("shopId"));
		if (shop.length() == 0) {
			return page("商家详情", "<p>商家不存在</p>", "");
		}
		StringBuilder b = new StringBuilder("<h3>").append(esc(shop.getString("NAME"))).append("</h3><p>地址：")
				.append(esc(shop.getString("address"))).append("<br>电话：").append(esc(shop.getString("phone"))).append("</p>");
		for (JSONObject c : each(d.getJSONArray("coupons"))) {
			if (c.getString("shopId").equals(shop.getString("ID"))) {
				b.append("<div class=\"item\">").append(esc(c.getString("title"))).append(" · 有效期至").append(c.getString("validUntil"))
						.append("</div>");
			}
		}
		return page("商家详情", b.toString(), "");
	}

	/** 领取优惠券：每人每券一张，领完为止 */
	private static String receive(JSONObject d, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		if (user == null) {
			return loginPage("领取优惠券");
		}
		JSONObject coupon = find(d, "coupons", "couponId", req.p("couponId"));
		String message;
		if (coupon.length() == 0) {
			message = "优惠券不存在";
		} else if (userCoupon(d, user.getString("userId"), coupon.getString("couponId")) != null) {
			message = "您已领取过该优惠券";
		} else if (coupon.getInt("remaining") <= 0) {
			message = "优惠券已领完";
		} else {
			coupon.put("remaining", coupon.getInt("remaining") - 1);
			d.getJSONArray("userCoupons").put(new JSONObject().put("userId", user.getString("userId"))
					.put("couponId", coupon.getString("couponId")).put("date", LocalDate.now().toString()).put("state", "未使用"));
			message = "领取成功";
		}
		return page("领取优惠券", "<p>" + message + "</p>", "");
	}

	static JSONObject userCoupon(JSONObject d, String userId, String couponId) throws JSONException {
		for (JSONObject uc : each(d.getJSONArray("userCoupons"))) {
			if (uc.getString("userId").equals(userId) && uc.getString("couponId").equals(couponId)) {
				return uc;
			}
		}
		return null;
	}

	// ---------- 活动 ----------

	private static String activities(JSONObject d, AppServer.Request req) throws JSONException {
		StringBuilder b = new StringBuilder();
		for (JSONObject a : each(d.getJSONArray("activities"))) {
			b.append("<div class=\"item\"><b>").append(esc(a.getString("title"))).append("</b><br>").append(a.getString("date"))
					.append(" · ").append(esc(a.getString("place"))).append(" · ￥").append(a.getString("price"))
					.append(" · 剩余名额").append(places(d, a)).append("<br>")
					.append(link("Activity,app/yl/activity?activityId=" + a.getString("activityId") + "&token=" + token(req), "查看详情"))
					.append("</div>");
		}
		return page("活动", b.toString(), "");
	}

	private static int places(JSONObject d, JSONObject activity) throws JSONException {
		int taken = 0;
		for (JSONObject o : each(d.getJSONArray("orders"))) {
			if (activity.getString("activityId").equals(o.optString("activityId")) && "已付款".equals(o.getString("state"))) {
				taken++;
			}
		}
		return activity.getInt("quota") - taken;
	}

	/** 活动详情：登录用户有一张待付款的报名订单，付款即报名 */
	private static String activity(JSONObject d, AppServer.Request req) throws JSONException {
		JSONObject a = find(d, "activities", "activityId", req.p("activityId"));
		if (a.length() == 0) {
			return page("活动详情", "<p>活动不存在</p>", "");
		}
		StringBuilder b = new StringBuilder("<h3>").append(esc(a.getString("title"))).append("</h3><p>时间：").append(a.getString("date"))
				.append("<br>地点：").append(esc(a.getString("place"))).append("<br>费用：￥").append(a.getString("price"))
				.append("<br>剩余名额：").append(places(d, a)).append("</p><p>").append(esc(a.getString("description"))).append("</p>");
		JSONObject user = req.user();
		String script = "";
		if (user == null) {
			b.append(link("NoToken", "登录后报名"));
		} else {
			JSONObject order = null;
			for (JSONObject o : each(d.getJSONArray("orders"))) {
				if (a.getString("activityId").equals(o.optString("activityId")) && o.getString("userId").equals(user.getString("userId"))) {
					order = o;
				}
			}
			if (order != null && "已付款".equals(order.getString("state"))) {
				b.append("<p>您已报名</p>");
			} else if (places(d, a) <= 0) {
				b.append("<p>名额已满</p>");
			} else {
				if (order == null) {
					JSONArray items = new JSONArray().put(item("", a.getString("title"), a.getString("price"), 1));
					order = createOrder(d, user, items, "").put("type", "activity").put("activityId", a.getString("activityId"));
				}
				b.append(payLinks(order));
				script = completeScript(order, req);
			}
		}
		return page("活动详情", b.toString(), script);
	}

	// ---------- 商城 ----------

	private static String home(JSONObject d, AppServer.Request req) throws JSONException {
		String t = token(req);
		StringBuilder b = new StringBuilder("<p>");
		if (req.user() == null) {
			b.append(link("NoToken", "登录")).append(' ');
		}
		b.append(link("ShoppingCart,/yt/app/tb/shopping/cart?token=" + t, "购物车")).append(' ')
				.append(link("OrderManager,/yt/app/tb/order/manager?resourceId=" + SHOP, "我的订单")).append("</p><h4>商品分类</h4><p>");
		for (JSONObject c : each(d.getJSONArray("categories"))) {
			b.append(link("ProductCategory,/yt/app/tb/product/list?categoryId=" + c.getString("categoryId"), c.getString("name"))).append(' ');
		}
		b.append("</p><h4>推荐商品</h4>").append(productRows(d, null, null));
		return page("淘宝", b.toString(), "");
	}

	private static String productList(JSONObject d, AppServer.Request req) throws JSONException {
		String title = req.p("productTitle"), categoryId = req.p("categoryId");
		String head = !empty(categoryId) ? find(d, "categories", "categoryId", categoryId).optString("name") : "搜索：" + (title == null ? "" : title);
		return page("商品列表", "<h4>" + esc(head) + "</h4>" + productRows(d, categoryId, title), "");
	}

	private static String productRows(JSONObject d, String categoryId, String title) throws JSONException {
		StringBuilder b = new StringBuilder();
		for (JSONObject p : each(d.getJSONArray("products"))) {
			if (!empty(categoryId) && !categoryId.equals(p.getString("categoryId")) || !empty(title) && !p.getString("title").contains(title)) {
				continue;
			}
			b.append("<div class=\"item\"><img src=\"").append(p.getString("image")).append("\" width=\"48\"> ")
					.append(link("ProductDetail,/yt/app/tb/product?productId=" + p.getString("productId"), p.getString("title")))
					.append(" ￥").append(p.getString("price")).append("</div>");
		}
		return b.length() == 0 ? "<p>暂无商品</p>" : b.toString();
	}

	private static String product(JSONObject d, JSONObject q, AppServer.Request req) throws JSONException {
		JSONObject p = product(d, q, req.p("productId"), req.p("resourceId"));
		if (p.length() == 0) {
			return page("商品详情", "<p>商品不存在</p>", "");
		}
		String category = QUICK_BUY.equals(req.p("resourceId")) ? "quickBuy" : "shop";
		String body = "<img src=\"" + p.getString("image") + "\" width=\"160\"><h3>" + esc(p.getString("title")) + "</h3><p class=\"price\">￥"
				+ p.getString("price") + "</p><p>" + esc(p.getString("description")) + "</p>"
				+ link("ShoppingCart,/yt/app/tb/shopping/cart?token=" + token(req) + "&category=" + category + "&productId="
						+ p.getString("productId"), "加入购物车");
		return page("商品详情", body, "");
	}

	/** 商品(productId, title, price, image, description)：resourceId为119时是quickbuy.json的快购商品(id末尾爆款的EX去掉)；没有则为空对象 */
	private static JSONObject product(JSONObject d, JSONObject q, String productId, String resourceId) throws JSONException {
		if (!QUICK_BUY.equals(resourceId)) {
			return find(d, "products", "productId", productId);
		}
		JSONObject p = find(q, "products", "id", productId == null ? "" : productId.replaceAll("EX$", ""));
		return p.length() == 0 ? p
				: new JSONObject().put("productId", p.getString("id")).put("title", p.getString("name")).put("price", p.getString("discountPrice"))
						.put("image", p.getString("homeImageUrl")).put("description", p.getString("remark"));
	}

	/** 购物车：带productId时先把该商品加一件(number件)进来 */
	private static String cart(JSONObject d, JSONObject q, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		if (user == null) {
			return loginPage("购物车");
		}
		String category = empty(req.p("category")) ? "shop" : req.p("category");
		String resourceId = "quickBuy".equals(category) ? QUICK_BUY : SHOP;
		JSONObject p = product(d, q, req.p("productId"), resourceId);
		if (p.length() > 0) {
			addToCart(d, user.getString("userId"), category, p, empty(req.p("number")) ? 1 : Integer.parseInt(req.p("number")));
		}
		JSONArray items = cartItems(d, user.getString("userId"), category);
		if (items.length() == 0) {
			return page("购物车", "<p>购物车是空的</p>", "");
		}
		String body = itemRows(items) + "<p class=\"price\">合计：￥" + total(items) + "</p>"
				+ link("Order,/yt/app/tb/forward/query/order?token=" + token(req) + "&cart=1&category=" + category + "&resourceId=" + resourceId,
						"去结算");
		return page("购物车", body, "");
	}

	/** 购物车里加商品：同一商品累加件数 */
	static void addToCart(JSONObject d, String userId, String category, JSONObject product, int number) throws JSONException {
		for (JSONObject c : each(d.getJSONArray("carts"))) {
			if (c.getString("userId").equals(userId) && c.getString("category").equals(category)
					&& c.getString("productId").equals(product.getString("productId"))) {
				c.put("number", c.getInt("number") + number);
				return;
			}
		}
		d.getJSONArray("carts").put(item(product.getString("productId"), product.getString("title"), product.getString("price"), number)
				.put("userId", userId).put("category", category));
	}

	/** 购物车里该商品(item：productId, title, price, number)的件数设为number，0为移出 */
	static void setCartNumber(JSONObject d, String userId, String category, JSONObject item) throws JSONException {
		JSONArray carts = d.getJSONArray("carts");
		for (int i = carts.length() - 1; i >= 0; i--) {
			JSONObject c = carts.getJSONObject(i);
			if (c.getString("userId").equals(userId) && c.getString("category").equals(category)
					&& c.getString("productId").equals(item.getString("productId"))) {
				carts.remove(i);
			}
		}
		if (item.getInt("number") > 0) {
			carts.put(item.put("userId", userId).put("category", category));
		}
	}

	static JSONArray cartItems(JSONObject d, String userId, String category) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject c : each(d.getJSONArray("carts"))) {
			if (c.getString("userId").equals(userId) && c.getString("category").equals(category)) {
				items.put(c);
			}
		}
		return items;
	}

	/** 确认订单页：orderId为已有订单，cart=1把购物车(category)里的商品生成订单并清空购物车 */
	private static String order(JSONObject d, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		if (user == null) {
			return page("确认订单", "<p>请先登录</p>" + link("Complete", "返回"), "");
		}
		JSONObject order;
		if ("1".equals(req.p("cart"))) {
			String category = empty(req.p("category")) ? "shop" : req.p("category");
			JSONArray items = cartItems(d, user.getString("userId"), category);
			if (items.length() == 0) {
				return page("确认订单", "<p>购物车是空的</p>" + link("Complete", "返回"), "");
			}
			JSONArray copy = new JSONArray();
			for (JSONObject i : each(items)) {
				copy.put(item(i.getString("productId"), i.getString("title"), i.getString("price"), i.getInt("number")));
			}
			JSONArray carts = d.getJSONArray("carts");
			for (int i = carts.length() - 1; i >= 0; i--) {
				if (carts.getJSONObject(i).getString("userId").equals(user.getString("userId"))
						&& carts.getJSONObject(i).getString("category").equals(category)) {
					carts.remove(i);
				}
			}
			order = createOrder(d, user, copy, "quickBuy".equals(category) ? QUICK_BUY : SHOP);
		} else {
			order = userOrder(d, user, req.p("orderId"));
			if (order == null) {
				return page("确认订单", "<p>订单不存在</p>" + link("Complete", "返回"), "");
			}
		}
		String address = order.optString("address");
		StringBuilder b = new StringBuilder("<p>订单号：").append(order.getString("orderId")).append("</p>").append(itemRows(order.getJSONArray("items")))
				.append("<p class=\"price\">合计：￥").append(order.getString("amount")).append("</p><p>收货地址：<span id=\"address\">")
				.append(esc(empty(address) ? "请选择收货地址" : address)).append("</span> ")
				.append(link("SearchAddress," + (QUICK_BUY.equals(order.getString("resourceId")) ? QUICK_BUY : SHOP), "选择地址")).append("</p>");
		String script = "function setAddress(a){if(!a){return;}document.getElementById('address').innerText=a;"
				+ "var x=new XMLHttpRequest();x.open('GET','/yt/app/tb/order/address.json?orderId=" + order.getString("orderId")
				+ "&token=" + token(req) + "&address='+encodeURIComponent(a));x.send();}";
		if ("已付款".equals(order.getString("state"))) {
			b.append("<p>已付款</p>").append(link("Complete", "完成"));
		} else {
			b.append(payLinks(order));
			script += completeScript(order, req);
		}
		return page("确认订单", b.toString(), script);
	}

	/** 订单列表(resourceId: 118商城，119快购) */
	private static String orders(JSONObject d, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		if (user == null) {
			return loginPage("我的订单");
		}
		String resourceId = empty(req.p("resourceId")) ? SHOP : req.p("resourceId");
		StringBuilder b = new StringBuilder();
		for (JSONObject o : each(d.getJSONArray("orders"))) {
			if (o.getString("userId").equals(user.getString("userId")) && "product".equals(o.getString("type"))
					&& resourceId.equals(o.getString("resourceId"))) {
				StringBuilder titles = new StringBuilder();
				for (JSONObject i : each(o.getJSONArray("items"))) {
					titles.append(titles.length() > 0 ? "、" : "").append(i.getString("title")).append("×").append(i.getInt("number"));
				}
				b.insert(0, "<div class=\"item\">订单" + o.getString("orderId") + " · " + o.getString("date") + " · " + o.getString("state")
						+ "<br>" + esc(titles.toString()) + " · ￥" + o.getString("amount") + "<br>"
						+ link("Order,/yt/app/tb/forward/query/order?token=" + token(req) + "&orderId=" + o.getString("orderId") + "&resourceId="
								+ resourceId, "查看订单")
						+ "</div>");
			}
		}
		return page("我的订单", b.length() == 0 ? "<p>暂无订单</p>" : b.toString(), "");
	}

	// ---------- 订单与支付 ----------

	static JSONObject item(String productId, String title, String price, int number) throws JSONException {
		return new JSONObject().put("productId", productId).put("title", title).put("price", price).put("number", number);
	}

	/** 新建待付款订单(items: productId, title, price, number)，订单号顺延 */
	static JSONObject createOrder(JSONObject d, JSONObject user, JSONArray items, String resourceId) throws JSONException {
		int last = 1000;
		for (JSONObject o : each(d.getJSONArray("orders"))) {
			last = Math.max(last, Integer.parseInt(o.getString("orderId")));
		}
		JSONObject order = new JSONObject().put("orderId", String.valueOf(last + 1)).put("userId", user.getString("userId"))
				.put("resourceId", resourceId).put("type", "product").put("items", items).put("amount", total(items)).put("address", "")
				.put("state", "待付款").put("date", LocalDate.now().toString());
		d.getJSONArray("orders").put(order);
		return order;
	}

	private static JSONObject userOrder(JSONObject d, JSONObject user, String orderId) throws JSONException {
		JSONObject order = find(d, "orders", "orderId", orderId);
		return user == null || order.length() == 0 || !order.getString("userId").equals(user.getString("userId")) ? null : order;
	}

	/** 金额(元)折成分，Ping++的金额单位 */
	private static String fen(String yuan) {
		return new BigDecimal(yuan).movePointRight(2).setScale(0).toPlainString();
	}

	private static String payLinks(JSONObject order) throws JSONException {
		String amount = fen(order.getString("amount"));
		return "<p>" + link("Pay,alipay," + amount + "," + order.getString("orderId"), "支付宝支付") + " "
				+ link("Pay,wx," + amount + "," + order.getString("orderId"), "微信支付") + " "
				+ link("Pay,upacp," + amount + "," + order.getString("orderId"), "银联支付") + "</p>";
	}

	private static String completeScript(JSONObject order, AppServer.Request req) throws JSONException {
		return "function completePayOrder(){location.href='/yt/app/tb/pay/complete?orderId=" + order.getString("orderId") + "&token="
				+ token(req) + "';}";
	}

	/** 为待付款订单生成Ping++的charge：渠道须支持，金额(分)须与订单相符 */
	private static Object charge(JSONObject d, AppServer.Request req) throws JSONException {
		JSONObject order = find(d, "orders", "orderId", req.p("orderId"));
		if (order.length() == 0) {
			return AppServer.fail("订单不存在");
		}
		if (!"待付款".equals(order.getString("state"))) {
			return AppServer.fail("订单已付款");
		}
		if (!java.util.Arrays.asList(CHANNELS).contains(req.p("channel"))) {
			return AppServer.fail("不支持的支付渠道");
		}
		if (!fen(order.getString("amount")).equals(req.p("amount"))) {
			return AppServer.fail("金额不符");
		}
		// The charge is made up here, with a random "ch_" id and paid always false, and Ping++ is
		// never called. A charge from Ping++'s own charge API is created by Ping++ and comes back
		// with a credential that the client SDK needs to open the payment channel, and this object
		// has no credential.
		JSONObject charge = new JSONObject().put("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24))
				.put("object", "charge").put("livemode", false).put("paid", false).put("channel", req.p("channel"))
				.put("order_no", order.getString("orderId")).put("amount", Integer.parseInt(req.p("amount"))).put("currency", "cny")
				.put("subject", order.getJSONArray("items").getJSONObject(0).getString("title"));
		order.put("chargeId", charge.getString("id"));
		return AppServer.ok().put("result", charge.toString());
	}

	/** 页面的completePayOrder()：已为其生成charge的订单记为已付款 */
	private static String payComplete(JSONObject d, AppServer.Request req) throws JSONException {
		JSONObject order = userOrder(d, req.user(), req.p("orderId"));
		if (order == null) {
			return page("支付结果", "<p>订单不存在</p>" + link("Complete", "返回"), "");
		}
		// The order counts as paid as soon as a charge was made for it and this page is opened. No
		// payment result from Ping++ is checked here, unlike a charge's paid state at Ping++,
		// which changes only after the channel reports the payment.
		if ("待付款".equals(order.getString("state")) && order.has("chargeId")) {
			order.put("state", "已付款");
		}
		String message = "已付款".equals(order.getString("state")) ? "支付成功" : "订单未支付";
		return page("支付结果", "<p>" + message + "</p><p>订单号：" + order.getString("orderId") + "</p>" + link("Complete", "完成"), "");
	}

	// ---------- 页面 ----------

	private static String itemRows(JSONArray items) throws JSONException {
		StringBuilder b = new StringBuilder();
		for (JSONObject i : each(items)) {
			b.append("<div class=\"item\">").append(esc(i.getString("title"))).append(" ￥").append(i.getString("price")).append(" ×")
					.append(i.getInt("number")).append("</div>");
		}
		return b.toString();
	}

	private static String total(JSONArray items) throws JSONException {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject i : each(items)) {
			sum = sum.add(new BigDecimal(i.getString("price")).multiply(BigDecimal.valueOf(i.getInt("number"))));
		}
		return sum.setScale(2).toPlainString();
	}

	private static String loginPage(String title) {
		return page(title, "<p>请先登录</p>" + link("NoToken", "去登录"), "");
	}

	/** 调用app的bridge的链接 */
	static String link(String message, String text) {
		return "<a class=\"btn\" href=\"javascript:void(0)\" onclick=\"window.bridge.clickFromJS('" + esc(message) + "');return false;\">"
				+ esc(text) + "</a>";
	}

	static String page(String title, String body, String script) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title><style>body{font-family:sans-serif;margin:8px;color:#333}.item{padding:8px 0;border-bottom:1px solid #eee}"
				+ ".btn{color:#e0524a}.price{color:#e53935}.muted{color:#888}</style><script>" + script + "</script></head><body>" + body
				+ "</body></html>";
	}

	private static String token(AppServer.Request req) {
		return String.valueOf(req.p("token"));
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** list中key等于value的项，没有则为空对象 */
	static JSONObject find(JSONObject d, String list, String key, String value) throws JSONException {
		JSONObject o = AppServer.find(d.getJSONArray(list), key, value);
		return o == null ? new JSONObject() : o;
	}

	static Iterable<JSONObject> each(JSONArray array) throws JSONException {
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
