/*
 * Drives the quick-buy home screen against the test server and checks what it shows, what it
 * writes to the server and which screens it starts. Each test logs in or stays logged out, builds
 * the screen, then acts through the helpers. plus taps a product row's add button and pick clicks
 * a list row; both idle the main looper so that server replies land before the asserts. The basket
 * is static state of the screen class, so emptyBasket resets it before every test. cart reads the
 * server's copy of the basket back for comparison. Rows are found by adapter position, so they
 * must be on screen.
 */
package com.i2.hire.quickbuy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmetra.youhuohuodong.DetailActivity;
import com.galmetra.youhuohuodong.OrderActivity;
import com.galmetra.youhuohuodong.OrderManagerActivity;
import com.galmetra.youhuohuodong.ShoppingCarActivity;
import com.galmetra.youhuohuodong.WebScreenTestCase;
import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.MainActivity;
import com.melsaro.youtao.R;

/** Quick buy home — categories, products, basket, order now, first-order offer, my orders, and the pages they open. */
public class QucikBuyHomeActivityTest extends WebScreenTestCase {

	@Before
	public void emptyBasket() {
		// The basket lives in statics, as in the app; each test starts from a fresh one.
		QucikBuyHomeActivity.chosedProductMap.clear();
		// Cleared too: a test that set it would otherwise make the next test's screen reload from
		// the server when it resumes.
		QucikBuyHomeActivity.isFromShopCar = false;
	}

	/** Logs in and forgets the screens the login opened. */
	private ActivityController<QucikBuyHomeActivity> open() {
		// setup() runs create, start, resume and visible with a plain intent; who is logged in is
		// whatever the test set up before calling it.
		return Robolectric.buildActivity(QucikBuyHomeActivity.class).setup();
	}

	private static ListView list(QucikBuyHomeActivity home, int id) {
		return (ListView) home.findViewById(id);
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only the rows laid out, starting from the first visible one: with
		// first visible 2, position 5 is child 3. A row scrolled off screen gives null, and the
		// caller then fails.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void plus(QucikBuyHomeActivity home, int position) {
		// Taps the add button inside a product row of the right-hand list; the idle lets the
		// screen's server calls and redraws finish.
		row(list(home, R.id.plv_home_right), position).findViewById(R.id.iv_goods_add).performClick();
		idle();
	}

	private void pick(ListView list, int position) {
		// Goes through the list's item click listener as a touch would, passing 0 as the row id.
		list.performItemClick(row(list, position), position, 0);
		idle();
	}

	/** The user's quick-buy cart on the server: productId → number. */
	private JSONObject cart(String userId) throws Exception {
		// Collects only this user's quickBuy rows. If two rows share a productId, the later one
		// replaces the earlier one in the result. An empty object means nothing is in the cart.
		JSONObject cart = new JSONObject();
		JSONArray carts = server.data("shop").getJSONArray("carts");
		for (int i = 0; i < carts.length(); i++) {
			JSONObject c = carts.getJSONObject(i);
			if (c.getString("userId").equals(userId) && c.getString("category").equals("quickBuy")) {
				cart.put(c.getString("productId"), c.getInt("number"));
			}
		}
		return cart;
	}

	@Test
	public void categoriesCountsAndProductsFromTheServer() throws Exception {
		login("13800000001", "123456");
		MainActivity main = start(MainActivity.class);
		tap(main, R.id.san_tao_btn);
		QucikBuyHomeActivity home = follow(next(main));
		ListView left = list(home, R.id.quick_home_left);
		ListView right = list(home, R.id.plv_home_right);
		// There are 14 rows on the left, with the all-categories row first; while that row is
		// chosen, the right list shows 12 products.
		assertEquals(14, left.getCount());
		assertEquals("所有类别", text(row(left, 0), R.id.quick_buy_left_item_txt));
		assertEquals(12, right.getCount());
		// user 1 has 2 waters (drinks) and 1 crisps (snacks) in the cart on the server
		assertEquals("2", text(row(left, 3), R.id.tv_goods_count));
		assertEquals("1", text(row(left, 4), R.id.tv_goods_count));
		assertEquals(View.INVISIBLE, row(left, 2).findViewById(R.id.tv_goods_count).getVisibility());
		// The footer sums the server cart at start: 3 = 2 + 1 items. Because the basket is not
		// empty, the buy button switches to its order-now text.
		assertEquals("3", text(home, R.id.tv_tab_home_count));
		assertEquals("9.50", text(home, R.id.tv_tab_home_amount));
		assertEquals("立即下单", text(home, R.id.btn_tab_home_buy));
		assertTrue(server.modules.contains("140"));

		// Choosing left row 3 narrows the right list to that category's 3 products, and the water
		// row shows the 2 already in the cart.
		pick(left, 3);
		assertEquals(3, right.getCount());
		View water = row(right, 0);
		assertEquals("农夫山泉矿泉水550ml", text(water, R.id.tv_goods_title));
		assertEquals("￥1.50", text(water, R.id.tv_goods_price));
		assertEquals("已售  326件", text(water, R.id.tv_goods_sales_vol));
		assertEquals("2", text(water, R.id.tv_goods_select_count));
		// An empty category only shows a toast: the right list keeps the previous category's 3
		// products.
		pick(left, 6);
		assertEquals("亲,抱歉,商品正在上架中噢!", toast());
		assertEquals(3, right.getCount());

		// A product row opens the detail screen with its page URL. The followed screen's page then
		// offers adding that product to the quickBuy cart.
		pick(right, 1);
		Intent detail = next(home);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Constants.WEBURL + "app/tb/product?productId=102&resourceId=119", detail.getStringExtra("param"));
		String product = page(follow(detail), R.id.shopViewDetail);
		assertTrue(product.contains("可口可乐330ml") && product.contains("￥2.80"));
		assertTrue(message(product, "ShoppingCart,").endsWith("&category=quickBuy&productId=102"));
	}

	@Test
	public void plusFillsTheBasketAndOrderNowPutsItIntoTheCart() throws Exception {
		login("13800000002", "654321");
		ActivityController<QucikBuyHomeActivity> screen = open();
		QucikBuyHomeActivity home = screen.get();
		// User 2 starts with an empty server cart, so the button shows the minimum-order text.
		assertEquals("0元起送", text(home, R.id.btn_tab_home_buy));
		// Adds two waters from row 0 and one noodles from row 3: 2 × 1.50 + 3.80 = 6.80. The
		// counts split over left row 3 (2) and left row 2 (1).
		plus(home, 0);
		plus(home, 0);
		plus(home, 3);
		ListView left = list(home, R.id.quick_home_left);
		assertEquals("2", text(row(left, 3), R.id.tv_goods_count));
		assertEquals("1", text(row(left, 2), R.id.tv_goods_count));
		assertEquals("2", text(row(list(home, R.id.plv_home_right), 0), R.id.tv_goods_select_count));
		assertEquals("3", text(home, R.id.tv_tab_home_count));
		assertEquals("6.80", text(home, R.id.tv_tab_home_amount));
		assertEquals("立即下单", text(home, R.id.btn_tab_home_buy));

		// Order now writes the basket to the server cart, then opens the cart screen with a
		// quickBuy URL that carries the current token.
		tap(home, R.id.btn_tab_home_buy);
		Intent cartPage = next(home);
		assertEquals(ShoppingCarActivity.class.getName(), cartPage.getComponent().getClassName());
		assertEquals("ShoppingCart,/yt/app/tb/shopping/cart?token=" + LocationApplication.token + "&category=quickBuy",
				cartPage.getStringExtra("param"));
		assertEquals("true", cartPage.getStringExtra("categroyType"));
		assertEquals(2, cart("2").getInt("101"));
		assertEquals(1, cart("2").getInt("201"));
		// Exactly these two products are stored for user 2.
		assertEquals(2, cart("2").length());
		String items = page(follow(cartPage), R.id.shopping_car_shopView);
		assertTrue(items.contains("农夫山泉矿泉水550ml ￥1.50 ×2") && items.contains("康师傅红烧牛肉面 ￥3.80 ×1") && items.contains("合计：￥6.80"));

		// the cart's return button asks the home screen to reload: the basket comes back from the server
		QucikBuyHomeActivity.isFromShopCar = true;
		// pause then resume runs onResume again, which reloads because of the flag. The totals
		// stay the same since the server holds the same basket.
		screen.pause().resume();
		assertEquals("3", text(home, R.id.tv_tab_home_count));
		assertEquals("6.80", text(home, R.id.tv_tab_home_amount));
	}

	@Test
	public void loginIsAskedWhenLoggedOutOrExpiredAndAnEmptyBasketIsRefused() throws Exception {
		// No login in this test, and startServer cleared the token. Adding a product therefore
		// opens the login screen with the 81 marker, and the basket stays at 0.
		QucikBuyHomeActivity home = open().get();
		plus(home, 0);
		Intent login = next(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("81", login.getStringExtra("isFromJobList"));
		assertEquals("0", text(home, R.id.tv_tab_home_count));
		// While logged out, order now also asks for a login, even with an empty basket.
		tap(home, R.id.btn_tab_home_buy);
		assertEquals("81", next(home).getStringExtra("isFromJobList"));

		// With a token set, an empty basket gets a toast and no screen starts.
		LocationApplication.token = "expired";
		tap(home, R.id.btn_tab_home_buy);
		assertEquals("亲，选择商品后才能下单哟!", toast());
		assertNull(next(home));
		// With one product in the basket, order now ends on the login screen again. User 2's
		// server cart stays empty, and user 1's two rows are untouched.
		plus(home, 0);
		tap(home, R.id.btn_tab_home_buy);
		login = next(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("81", login.getStringExtra("isFromJobList"));
		assertEquals(0, cart("2").length());
		assertEquals(2, cart("1").length());
	}

	@Test
	public void firstOrderOfferOpensItsOrderPageOnce() throws Exception {
		login("13800000001", "123456");
		QucikBuyHomeActivity home = open().get();
		ListView right = list(home, R.id.plv_home_right);
		// Left row 1 holds three products; the last one is the first-order offer.
		pick(list(home, R.id.quick_home_left), 1);
		assertEquals(3, right.getCount());
		assertEquals("首单1元 农夫山泉矿泉水6瓶", text(row(right, 2), R.id.tv_goods_title));
		// Picking the offer opens no detail page. Instead, an order is created on the server at
		// once, and its order screen opens with that order's id.
		pick(right, 2);
		Intent order = next(home);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("true", order.getStringExtra("categroyType"));
		JSONArray orders = server.data("shop").getJSONArray("orders");
		int count = orders.length();
		// The new order is the last one in the server's list: user 1, resource 119, product 503,
		// amount 1.00.
		JSONObject created = orders.getJSONObject(count - 1);
		assertEquals("1", created.getString("userId"));
		assertEquals("119", created.getString("resourceId"));
		assertEquals("503", created.getJSONArray("items").getJSONObject(0).getString("productId"));
		assertEquals("1.00", created.getString("amount"));
		assertEquals("Order,/yt/app/tb/forward/query/order?token=" + LocationApplication.token + "&orderId="
				+ created.getString("orderId") + "&resourceId=119", order.getStringExtra("param"));
		// Only create is run, which is enough for the order page to load its HTML.
		String html = page(Robolectric.buildActivity(OrderActivity.class, order).create().get(), R.id.order_shopView);
		assertTrue(html.contains("订单号：" + created.getString("orderId")) && html.contains("首单1元 农夫山泉矿泉水6瓶 ￥1.00 ×1"));

		// only a first order gets the offer
		pick(right, 2);
		// The second pick starts nothing and adds no order; count was taken before the first
		// pick's order was read.
		assertNull(next(home));
		assertEquals(count, orders.length());
	}

	@Test
	public void flashSaleStockLimitsPlusAndTheOfferIsNotAdded() throws Exception {
		login("13800000001", "123456");
		QucikBuyHomeActivity home = open().get();
		ListView left = list(home, R.id.quick_home_left);
		pick(left, 1);
		// 502: 5 in the flash sale, 3 sold: only two more can be added
		plus(home, 1);
		plus(home, 1);
		plus(home, 1);
		// Row 2 is the offer, and plus leaves it out of the basket.
		plus(home, 2);
		assertEquals("2", text(row(list(home, R.id.plv_home_right), 1), R.id.tv_goods_select_count));
		assertEquals("2", text(row(left, 1), R.id.tv_goods_count));
		// 5 = the 3 items from the server cart plus the two 502s; 15.50 = 9.50 + 2 × 3.00.
		assertEquals("5", text(home, R.id.tv_tab_home_count));
		assertEquals("15.50", text(home, R.id.tv_tab_home_amount));
		// Order now stores both lines in user 1's server cart, with 502 held at 2.
		tap(home, R.id.btn_tab_home_buy);
		assertEquals(2, cart("1").getInt("502"));
		assertEquals(2, cart("1").getInt("101"));
		// a flash item's id ends with EX: its detail page shows it all the same
		pick(list(home, R.id.plv_home_right), 0);
		assertTrue(page(follow(next(home)), R.id.shopViewDetail).contains("可口可乐330ml 爆款价"));
	}

	@Test
	public void myOrdersListsTheQuickBuyOrdersAndBackToTop() throws Exception {
		login("13800000002", "654321");
		QucikBuyHomeActivity home = open().get();
		// My orders opens the order manager for the quick-buy resource, and its page lists user
		// 2's earlier order.
		tap(home, R.id.quick_buy_my_order);
		Intent orders = next(home);
		assertEquals(OrderManagerActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(Constants.WEBURL + "app/tb/order/manager?resourceId=119", orders.getStringExtra("param"));
		String list = page(follow(orders), R.id.order_manager_shopView);
		assertTrue(list.contains("订单1000") && list.contains("乐事薯片70g 爆款价×3 · ￥9.00"));

		View scroll = home.findViewById(R.id.quick_buy_scrollview);
		// Scrolls the page down; the back-to-top button must then bring it back to 0.
		scroll.scrollTo(0, 300);
		assertTrue(scroll.getScrollY() > 0);
		tap(home, R.id.iv_home_returntop);
		assertEquals(0, scroll.getScrollY());
	}
}
