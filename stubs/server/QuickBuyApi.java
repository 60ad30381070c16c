// Part of the app server's stand-in (see AppServer): the calls of one area of the app.
package server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速购买：商品(分类11饮料酒水、12方便速食、13休闲零食、14定时配送、15爆款活动)、每个用户的购物车数量、
 * 订单、首单优惠，以及四级送货地址(总区、楼幢、楼层、室号)。数据在 data/quickbuy.json：
 * products {id, categoryId, name, originalPrice, discountPrice, saleNumber, remark, homeImageUrl,
 * explosiveId(爆款), firstId(首单优惠), buyNumber(爆款已售), number(爆款限量)}; areas {id, name, parentId}。
 * 购物车与订单在商城(ShopApi，data/shop.json)里：购物车类别"quickBuy"，订单resourceId为119，
 * 由app打开的购物车、订单页面显示。
 */
class QuickBuyApi {

	static void register(AppServer s) {
		JSONObject data = s.data("quickbuy");
		JSONObject shop = s.data("shop");
		s.api("ts/search/product.json", req -> searchProducts(data, shop, req));
		s.userApi("ts/create/user/product.json", (req, user) -> setCart(data, shop, req, user));
		s.userApi("ts/create/order.json", (req, user) -> createOrder(data, shop, req, user));
		s.api("ts/search/parent/send/area.json", req -> {
			JSONArray result = new JSONArray();
			for (JSONObject area : AppServer.children(data.getJSONArray("areas"), "")) {
				result.put(new JSONObject().put("id", area.getString("id")).put("name", area.getString("name")));
			}
			return AppServer.ok().put("result", result);
		});
		s.api("ts/search/child/send/area.json", req -> {
			JSONArray result = new JSONArray();
			for (JSONObject area : AppServer.children(data.getJSONArray("areas"), req.p("id") == null ? "-" : req.p("id"))) {
				result.put(new JSONObject().put("ID", area.getString("id")).put("NAME", area.getString("name")));
			}
			return AppServer.ok().put("result", result);
		});
	}

	/** 商品列表(categoryId为空时全部)，按页；shoppingNumber为当前用户购物车里的数量 */
	private static Object searchProducts(JSONObject data, JSONObject shop, AppServer.Request req) throws JSONException {
		JSONObject user = req.user();
		Map<String, Integer> cart = new HashMap<String, Integer>();
		if (user != null) {
			for (JSONObject c : ShopApi.each(ShopApi.cartItems(shop, user.getString("userId"), "quickBuy"))) {
				cart.put(c.getString("productId"), c.getInt("number"));
			}
		}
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
			item.put("shoppingNumber", String.valueOf(cart.containsKey(p.getString("id")) ? cart.get(p.getString("id")) : 0));
			result.put(item);
		}
		return AppServer.ok().put("total", index).put("result", result);
	}

	/**
	 * 选好的商品放进购物车：productId与number为逗号分隔的对应列表(爆款的id带"EX")，
	 * 每个商品的购物车数量设为所给数量(0为移出)
	 */
	private static Object setCart(JSONObject data, JSONObject shop, AppServer.Request req, JSONObject user) throws JSONException {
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
			chosen.put(id, ShopApi.item(id, product.getString("name"), product.getString("discountPrice"), number));
		}
		if (chosen.length() == 0) {
			return AppServer.fail("请选择商品");
		}
		for (Iterator<String> it = chosen.keys(); it.hasNext();) {
			ShopApi.setCartNumber(shop, user.getString("userId"), "quickBuy", chosen.getJSONObject(it.next()));
		}
		return AppServer.ok();
	}

	/** 直接下单一件商品(首单优惠)：首单商品每人只能在其第一单享受 */
	private static Object createOrder(JSONObject data, JSONObject shop, AppServer.Request req, JSONObject user) throws JSONException {
		String userId = user.getString("userId");
		JSONObject product = product(data, req.p("productId") == null ? "" : req.p("productId").replaceAll("EX$", ""));
		int number = parse(req.p("number"), 0);
		if (product == null) {
			return AppServer.fail("商品不存在");
		}
		if (number < 1) {
			return AppServer.fail("数量不正确");
		}
		if (product.getString("firstId").length() > 0) {
			for (JSONObject o : ShopApi.each(shop.getJSONArray("orders"))) {
				if (o.getString("userId").equals(userId) && ShopApi.QUICK_BUY.equals(o.getString("resourceId"))) {
					return AppServer.fail("首单优惠仅限第一次下单");
				}
			}
			number = 1;
		}
		boolean explosive = product.getString("explosiveId").length() > 0;
		if (explosive && product.getInt("buyNumber") + number > product.getInt("number")) {
			return AppServer.fail("爆款商品库存不足");
		}
		JSONArray items = new JSONArray().put(ShopApi.item(product.getString("id"), product.getString("name"), product.getString("discountPrice"), number));
		JSONObject order = ShopApi.createOrder(shop, user, items, ShopApi.QUICK_BUY);
		product.put("saleNumber", product.getInt("saleNumber") + number);
		if (explosive) {
			product.put("buyNumber", product.getInt("buyNumber") + number);
		}
		return AppServer.ok().put("orderId", order.getString("orderId"));
	}

	private static JSONObject product(JSONObject data, String id) throws JSONException {
		return AppServer.find(data.getJSONArray("products"), "id", id);
	}

	private static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
