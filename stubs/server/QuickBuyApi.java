// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速购买：商品(分类11饮料酒水、12方便速食、13休闲零食、14定时配送、15爆款活动)、每个用户的购物车数量、
 * 订单、首单优惠，以及四级送货地址(总区、楼幢、楼层、室号)。数据在 data/quickbuy.json：
 * products {id, categoryId, name, originalPrice, discountPrice, saleNumber, remark, homeImageUrl,
 * explosiveId(爆款), firstId(首单优惠), buyNumber(爆款已售), number(爆款限量)};
 * areas {id, name, parentId}; carts {userId: {productId: 数量}};
 * orders {orderId, userId, category "quickBuy", items [{productId, number, price}], amount, address, status, createDate}。
 */
class QuickBuyApi {

	static void register(AppServer s) {
		JSONObject data = s.data("quickbuy");
		s.api("ts/search/product.json", req -> searchProducts(data, req));
		s.api("ts/create/user/product.json", req -> setCart(data, req));
		s.api("ts/create/order.json", req -> createOrder(data, req));
		s.api("ts/search/parent/send/area.json", req -> {
			JSONArray result = new JSONArray();
			for (JSONObject area : children(data, "")) {
				result.put(new JSONObject().put("id", area.getString("id")).put("name", area.getString("name")));
			}
			return AppServer.ok().put("result", result);
		});
		s.api("ts/search/child/send/area.json", req -> {
			JSONArray result = new JSONArray();
			for (JSONObject area : children(data, req.p("id") == null ? "-" : req.p("id"))) {
				result.put(new JSONObject().put("ID", area.getString("id")).put("NAME", area.getString("name")));
			}
			return AppServer.ok().put("result", result);
		});
	}

	/** 商品列表(categoryId为空时全部)，按页；shoppingNumber为当前用户购物车里的数量 */
	private static Object searchProducts(JSONObject data, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		JSONObject cart = user == null ? null : data.getJSONObject("carts").optJSONObject(user.getString("userId"));
		String categoryId = req.p("categoryId") == null ? "" : req.p("categoryId");
		int page = parse(req.p("page"), 1);
		int rows = parse(req.p("rows"), 10);
		JSONArray products = data.getJSONArray("products");
		JSONArray result = new JSONArray();
		int index = 0;
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (categoryId.length() > 0 && !categoryId.equals(p.getString("categoryId"))) {
				continue;
			}
			if (index++ < (page - 1) * rows || result.length() >= rows) {
				continue;
			}
			JSONObject item = new JSONObject();
			for (String key : new String[] { "id", "categoryId", "name", "originalPrice", "discountPrice", "remark",
					"explosiveId", "firstId" }) {
				item.put(key, p.getString(key));
			}
			item.put("saleNumber", String.valueOf(p.getInt("saleNumber")));
			item.put("buyNumber", String.valueOf(p.getInt("buyNumber")));
			item.put("number", String.valueOf(p.getInt("number")));
			item.put("homeImageUrl", req.url(p.getString("homeImageUrl")));
			item.put("shoppingNumber", String.valueOf(cart == null ? 0 : cart.optInt(p.getString("id"))));
			result.put(item);
		}
		return AppServer.ok().put("total", index).put("result", result);
	}

	/**
	 * 选好的商品放进购物车：productId与number为逗号分隔的对应列表(爆款的id带"EX")，
	 * 每个商品的购物车数量设为所给数量(0为移出)
	 */
	private static Object setCart(JSONObject data, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		if (user == null) {
			return AppServer.notLogined();
		}
		String[] ids = (req.p("productId") == null ? "" : req.p("productId")).split(",");
		String[] numbers = (req.p("number") == null ? "" : req.p("number")).split(",");
		JSONObject chosen = new JSONObject();
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].replaceAll("EX$", "");
			if (id.length() == 0) {
				continue;
			}
			JSONObject product = product(data, id);
			int number = i < numbers.length ? parse(numbers[i], -1) : -1;
			if (product == null) {
				return AppServer.fail("商品不存在");
			}
			if (number < 0) {
				return AppServer.fail("数量不正确");
			}
			if (product.getString("explosiveId").length() > 0
					&& number + product.getInt("buyNumber") > product.getInt("number")) {
				return AppServer.fail("爆款商品库存不足");
			}
			chosen.put(id, number);
		}
		if (chosen.length() == 0) {
			return AppServer.fail("请选择商品");
		}
		JSONObject carts = data.getJSONObject("carts");
		String userId = user.getString("userId");
		if (!carts.has(userId)) {
			carts.put(userId, new JSONObject());
		}
		JSONObject cart = carts.getJSONObject(userId);
		for (Iterator<String> it = chosen.keys(); it.hasNext();) {
			String id = it.next();
			if (chosen.getInt(id) == 0) {
				cart.remove(id);
			} else {
				cart.put(id, chosen.getInt(id));
			}
		}
		return AppServer.ok();
	}

	/** 直接下单一件商品(首单优惠)：首单商品每人只能在其第一单享受 */
	private static Object createOrder(JSONObject data, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		if (user == null) {
			return AppServer.notLogined();
		}
		String userId = user.getString("userId");
		JSONObject product = product(data, req.p("productId") == null ? "" : req.p("productId").replaceAll("EX$", ""));
		int number = parse(req.p("number"), 0);
		if (product == null) {
			return AppServer.fail("商品不存在");
		}
		if (number < 1) {
			return AppServer.fail("数量不正确");
		}
		JSONArray orders = data.getJSONArray("orders");
		if (product.getString("firstId").length() > 0) {
			for (int i = 0; i < orders.length(); i++) {
				if (orders.getJSONObject(i).getString("userId").equals(userId)) {
					return AppServer.fail("首单优惠仅限第一次下单");
				}
			}
			number = 1;
		}
		boolean explosive = product.getString("explosiveId").length() > 0;
		if (explosive && product.getInt("buyNumber") + number > product.getInt("number")) {
			return AppServer.fail("爆款商品库存不足");
		}
		String price = product.getString("discountPrice");
		String orderId = "QB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.length() + 1);
		JSONObject item = new JSONObject().put("productId", product.getString("id")).put("number", number).put("price", price);
		orders.put(new JSONObject().put("orderId", orderId).put("userId", userId).put("category", "quickBuy")
				.put("items", new JSONArray().put(item))
				.put("amount", new BigDecimal(price).multiply(new BigDecimal(number)).toPlainString())
				.put("address", "").put("status", "待付款")
				.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		product.put("saleNumber", product.getInt("saleNumber") + number);
		if (explosive) {
			product.put("buyNumber", product.getInt("buyNumber") + number);
		}
		return AppServer.ok().put("orderId", orderId);
	}

	private static JSONObject product(JSONObject data, String id) throws JSONException {
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("id").equals(id)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	/** 某一级地址下的各项 */
	private static List<JSONObject> children(JSONObject data, String parentId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray areas = data.getJSONArray("areas");
		for (int i = 0; i < areas.length(); i++) {
			if (areas.getJSONObject(i).getString("parentId").equals(parentId)) {
				list.add(areas.getJSONObject(i));
			}
		}
		return list;
	}

	private static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
