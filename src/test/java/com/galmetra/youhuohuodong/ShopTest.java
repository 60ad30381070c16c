/*
 * End-to-end tests of the shop's web screens against the test server, driven through each screen's
 * JS bridge. Shared helpers come from WebScreenTestCase; openOrder reads the order page before
 * resume, and link replays how a WebView follows a link. The tests move from home, search and
 * category lists to product detail, then cart, order, address and payment, then the order list and
 * login requested by pages. The last tests cover links to outside sites and the quick-buy order
 * path. The tests rely on static state that they set and reset: LocationApplication.token,
 * OrderActivity.addressValue, QucikBuyHomeActivity.isFromShopCar and the payment result.
 */
package com.galmetra.youhuohuodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.personal.activity.PersonalResumeEditDetailActivity;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.i2.hire.quickbuy.activity.QuickBuyFirstAreaActivity;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.R;
import com.pingplusplus.android.PaymentActivity;

/** The shop: home, search, category list, product, cart, order with its address and payment, order list, login asked by a page. */
public class ShopTest extends WebScreenTestCase {

	/**
	 * Set by openOrder; it holds the URL of the page as first loaded, read before later script
	 * loads replace the last loaded URL.
	 */
	private String orderPage;

	/** Opens the order screen; the page it loads is read before its onResume runs setAddress. */
	private ActivityController<OrderActivity> openOrder(Intent intent) throws Exception {
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).create();
		// Once the screen is resumed, the last loaded URL can be the setAddress script call, which
		// fetch cannot serve.
		orderPage = page(controller.get(), R.id.order_shopView);
		return controller.start().resume().visible();
	}

	/** Follows a link of the shown page as the WebView does: the screen's WebViewClient decides, else the WebView loads it. */
	private String link(Activity screen, int id, String url) {
		WebView view = (WebView) screen.findViewById(id);
		// A true answer means the screen's client took the link itself, so the WebView keeps its
		// page and loaded returns the old URL.
		if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
			view.loadUrl(url);
		}
		return loaded(screen, id);
	}

	/**
	 * Reaches the shop by tapping the shop button on the app's main screen and following the
	 * intent it starts.
	 */
	private MainActivity home() throws Exception {
		com.melsaro.youtao.MainActivity main = start(com.melsaro.youtao.MainActivity.class);
		tap(main, R.id.main_taobao_btn);
		return follow(next(main));
	}

	@Test
	public void homeSearchCategoryAndProduct() throws Exception {
		MainActivity shop = home();
		assertEquals(View.GONE, shop.findViewById(R.id.youle_title).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.youle_search_layout).getVisibility());
		// The shop home hides the title, shows the search bar and loads the index with token=null
		// when no one is logged in.
		assertEquals(Constants.WEBURL + "app/tb/index?token=null", loaded(shop, R.id.shopView));
		String home = page(shop, R.id.shopView);
		assertTrue(home.contains("零食饮料") && home.contains("生活用品") && home.contains("充电宝10000mAh"));

		type(shop, R.id.youle_editview, "牛奶");
		tap(shop, R.id.youtao_search_btn);
		// The search term is percent-encoded as UTF-8, so 牛奶 becomes %E7%89%9B%E5%A5%B6 in the
		// query.
		assertEquals(Constants.WEBURL + "app/tb/product/list?token=null&productTitle=%E7%89%9B%E5%A5%B6", loaded(shop, R.id.shopView));
		String found = page(shop, R.id.shopView);
		assertTrue(found.contains("纯牛奶250ml×12") && found.contains("酸牛奶200g×6"));
		assertFalse(found.contains("坚果礼盒"));
		type(shop, R.id.youle_editview, "xyz");
		tap(shop, R.id.youtao_search_btn);
		assertTrue(page(shop, R.id.shopView).contains("暂无商品"));

		send(shop, R.id.shopView, message(home, "ProductCategory,"));
		ProductListActivity list = follow(next(shop));
		// Category lists load from SERVERIP plus the /yt path that the message gives, not from
		// WEBURL.
		assertEquals(Constants.SERVERIP + "/yt/app/tb/product/list?categoryId=1&token=null", loaded(list, R.id.product_list_shopView));
		String category = page(list, R.id.product_list_shopView);
		assertTrue(category.contains("纯牛奶250ml×12") && category.contains("坚果礼盒") && category.contains("酸牛奶200g×6"));
		assertFalse(category.contains("抽纸24包"));

		send(list, R.id.product_list_shopView, message(category, "ProductDetail,/yt/app/tb/product?productId=2"));
		DetailActivity detail = follow(next(list));
		String product = page(detail, R.id.shopViewDetail);
		assertTrue(product.contains("坚果礼盒") && product.contains("￥88.00") && product.contains("加入购物车"));
	}

	@Test
	public void cartOrderAddressAndPayment() throws Exception {
		login("13800000001", "123456");
		MainActivity shop = home();
		String home = page(shop, R.id.shopView);
		ShoppingCarActivity cart = null;
		String items = null;
		// Adds products 1 and 6 to the cart one after another; only the last cart screen is kept,
		// and its page must list both.
		for (String id : new String[] { "1", "6" }) {
			send(shop, R.id.shopView, message(home, "ProductDetail,/yt/app/tb/product?productId=" + id));
			DetailActivity detail = follow(next(shop));
			send(detail, R.id.shopViewDetail, message(page(detail, R.id.shopViewDetail), "ShoppingCart,"));
			cart = follow(next(detail));
			items = page(cart, R.id.shopping_car_shopView);
		}
		// The total is the sum of both lines: 39.90 + 19.90 = 59.80.
		assertTrue(items.contains("纯牛奶250ml×12 ￥39.90 ×1") && items.contains("数据线1米 ￥19.90 ×1") && items.contains("合计：￥59.80"));

		send(cart, R.id.shopping_car_shopView, message(items, "Order,"));
		// Ordering closes the cart screen, and the order creation empties the server-side cart.
		assertTrue(cart.isFinishing());
		ActivityController<OrderActivity> controller = openOrder(next(cart));
		OrderActivity order = controller.get();
		String html = orderPage;
		assertTrue(html.contains("订单号：1004") && html.contains("合计：￥59.80") && html.contains("function setAddress"));
		assertTrue(fetch(Constants.WEBURL + "app/tb/shopping/cart?token=" + LocationApplication.token).contains("购物车是空的"));

		// The SearchAddress message with resource 118 opens the address picker with type 9 and
		// value order.
		send(order, R.id.order_shopView, message(html, "SearchAddress,118"));
		Intent picker = next(order);
		assertEquals(PersonalResumeEditDetailActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("9", picker.getStringExtra("type"));
		assertEquals("order", picker.getStringExtra("value"));
		OrderActivity.addressValue = "苏州市姑苏区观前街1号";
		// Pausing and resuming reruns onResume, which passes the static addressValue to the page's
		// setAddress function.
		controller.pause().resume();
		assertEquals("javascript:setAddress(\"苏州市姑苏区观前街1号\")", loaded(order, R.id.order_shopView));
		// Stores the address on the server as the page's own script would, since no script runs in
		// the test.
		fetch(Constants.WEBURL + "app/tb/order/address.json?orderId=1004&address=苏州市姑苏区观前街1号");
		assertTrue(fetch(Constants.WEBURL + "app/tb/forward/query/order?orderId=1004").contains("苏州市姑苏区观前街1号"));

		// The amount is in cents, so 5980 is the 59.80 total.
		String pay = message(html, "Pay,upacp,5980,1004");
		send(order, R.id.order_shopView, pay);
		assertEquals("1004", new JSONObject(pay(order)).getString("order_no"));
		// With the default cancel result no completePayOrder call is loaded.
		assertFalse(loaded(order, R.id.order_shopView).contains("completePayOrder"));
		PaymentActivity.setPayResult("success");
		send(order, R.id.order_shopView, pay);
		pay(order);
		assertEquals("javascript:completePayOrder()", loaded(order, R.id.order_shopView));
		assertTrue(completePayOrder(html).contains("支付成功"));
		// The Complete message closes the order screen.
		send(order, R.id.order_shopView, "Complete");
		assertTrue(order.isFinishing());
	}

	@Test
	public void orderListOpensAnOrder() throws Exception {
		login("13800000001", "123456");
		MainActivity shop = home();
		send(shop, R.id.shopView, message(page(shop, R.id.shopView), "OrderManager,"));
		OrderManagerActivity manager = follow(next(shop));
		// The order list is opened for resource 118 with the logged-in token and must list only
		// that resource's orders.
		assertEquals(Constants.SERVERIP + "/yt/app/tb/order/manager?resourceId=118&token=" + LocationApplication.token,
				loaded(manager, R.id.order_manager_shopView));
		String orders = page(manager, R.id.order_manager_shopView);
		assertTrue(orders.contains("订单1001") && orders.contains("坚果礼盒×1") && orders.contains("订单1002") && orders.contains("待付款"));
		assertFalse(orders.contains("石路读书会"));

		send(manager, R.id.order_manager_shopView, message(orders, "Order,/yt/app/tb/forward/query/order?token=" + LocationApplication.token + "&orderId=1002"));
		Intent open = next(manager);
		// Opening an order from the list marks the intent with categroyType 2.
		assertEquals("2", open.getStringExtra("categroyType"));
		openOrder(open);
		String html = orderPage;
		// The reopened order 1002 keeps its lines and its pay message with the 39.80 total.
		assertTrue(html.contains("数据线1米 ￥19.90 ×2") && html.contains("Pay,alipay,3980,1002"));
	}

	@Test
	public void pagesAskingLoginReturnThere() throws Exception {
		MainActivity shop = home();
		String cartMessage = message(page(shop, R.id.shopView), "ShoppingCart,");
		send(shop, R.id.shopView, cartMessage);
		ShoppingCarActivity cart = follow(next(shop));
		send(cart, R.id.shopping_car_shopView, message(page(cart, R.id.shopping_car_shopView), "NoToken"));
		LoginActivity login = follow(next(cart));
		// A login asked by the cart screen carries isFromJobList 54, and after login the cart is
		// reopened with the same message as its param.
		assertEquals("54", login.getIntent().getStringExtra("isFromJobList"));
		type(login, R.id.login_name, "13800000002");
		type(login, R.id.login_pwd, "654321");
		tap(login, R.id.login_btn);
		cart = follow(next(login));
		assertEquals(cartMessage, cart.getIntent().getStringExtra("param"));
		// The second account's cart shows its own item.
		assertTrue(page(cart, R.id.shopping_car_shopView).contains("抽纸24包 ￥45.00 ×1"));

		// Clears the token so the order list page asks for login; the intent then carries
		// isFromJobList 53 and the URL to come back to.
		LocationApplication.token = null;
		OrderManagerActivity manager = start(OrderManagerActivity.class, "param", Constants.WEBURL + "app/tb/order/manager?resourceId=118");
		send(manager, R.id.order_manager_shopView, message(page(manager, R.id.order_manager_shopView), "NoToken"));
		Intent back = next(manager);
		assertEquals("53", back.getStringExtra("isFromJobList"));
		assertEquals(Constants.WEBURL + "app/tb/order/manager?resourceId=118", back.getStringExtra("url"));
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowserAndNotInTheBridgedScreens() throws Exception {
		// For each bridged screen, an outside link must leave the page unchanged and start a VIEW
		// intent for the browser, while a shop link loads in the WebView.
		String other = "http://example.com/", own = Constants.WEBURL + "app/tb/index";
		Activity[] screens = { home(), start(OrderActivity.class, "param", "Order,/yt/app/tb/forward/query/order?orderId=1004"),
				start(DetailActivity.class, "param", Constants.WEBURL + "app/tb/product?productId=2"),
				start(ProductListActivity.class, "param", Constants.WEBURL + "app/tb/product/list?categoryId=1"),
				start(OrderManagerActivity.class, "param", Constants.WEBURL + "app/tb/order/manager?resourceId=118") };
		int[] views = { R.id.shopView, R.id.order_shopView, R.id.shopViewDetail, R.id.product_list_shopView, R.id.order_manager_shopView };
		for (int i = 0; i < screens.length; i++) {
			String shown = loaded(screens[i], views[i]);
			assertEquals(shown, link(screens[i], views[i], other));
			Intent browser = next(screens[i]);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(other, browser.getDataString());
			assertEquals(own, link(screens[i], views[i], own));
		}
	}

	@Test
	public void quickBuyOrderAndRefusedPayments() throws Exception {
		login("13800000001", "123456");
		// A product of resource 119 opened with categroyType true takes the quick-buy path: the
		// order intent gets categroyType 1 and SearchAddress opens the quick-buy area screen.
		DetailActivity detail = start(DetailActivity.class, "param", Constants.WEBURL + "app/tb/product?productId=402&resourceId=119", "categroyType", "true");
		send(detail, R.id.shopViewDetail, message(page(detail, R.id.shopViewDetail), "ShoppingCart,"));
		ShoppingCarActivity cart = follow(next(detail));
		send(cart, R.id.shopping_car_shopView, message(page(cart, R.id.shopping_car_shopView), "Order,"));
		Intent open = next(cart);
		assertEquals("1", open.getStringExtra("categroyType"));
		OrderActivity order = openOrder(open).get();
		send(order, R.id.order_shopView, message(orderPage, "SearchAddress,119"));
		assertEquals(QuickBuyFirstAreaActivity.class.getName(), next(order).getComponent().getClassName());
		String quick = fetch(Constants.WEBURL + "app/tb/order/manager?resourceId=119");
		// The quick-buy order list shows only orders of resource 119.
		assertTrue(quick.contains("订单1004") && quick.contains("午间便当×1") && !quick.contains("订单1001"));

		PaymentActivity.setPayResult("success");
		// A wrong amount, and then another user's order, both get no charge, so order 1004 stays
		// unpaid with its 2150 total.
		send(order, R.id.order_shopView, "Pay,alipay,100,1004");
		refused(order);
		send(order, R.id.order_shopView, "Pay,alipay,8800,1001");
		refused(order);
		assertTrue(fetch(Constants.WEBURL + "app/tb/pay/complete?orderId=1004").contains("订单未支付"));
		assertTrue(fetch(Constants.WEBURL + "app/tb/forward/query/order?orderId=1004").contains("Pay,alipay,2150,1004"));

		// Cleared first so that the assertion proves Complete sets the flag.
		QucikBuyHomeActivity.isFromShopCar = false;
		send(order, R.id.order_shopView, "Complete");
		assertTrue(QucikBuyHomeActivity.isFromShopCar && order.isFinishing());
	}
}
