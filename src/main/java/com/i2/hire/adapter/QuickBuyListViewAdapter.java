/*
 * Binds product rows, each a map of fields, to list items that show the name, remark, a
 * struck-through deductible price, the current price, the sales count and the chosen count, with
 * each image loaded through the shared image loader. Tapping a row's add icon with a login token
 * present increments that row's shoppingNumber. It then updates static cart state in
 * QucikBuyHomeActivity: one entry's num in categoryList, totalCount, totalMoney and the
 * per-product counts in chosedProductMap. That activity's adapter is told to redraw and its
 * summary text is refreshed. Without a token the tap opens LoginActivity and changes nothing.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickBuyListViewAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list reference; taps write shoppingNumber back into
	 * these row maps, so the caller sees the new counts.
	 */
	private List<Map<String,Object>> valueList;
	/**
	 * Every holder this adapter inflates is appended here; it goes with the adapter.
	 */
	public List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();
	/**
	 * Reassigned on every getView call; only the current binding reads it.
	 */
	private ViewHolder viewHolder;
	private Context context;
	/**
	 * Chooses which categoryList entry a tap counts toward. With 0 the entry is picked from the
	 * row's categoryId; any other value is used directly as the index.
	 */
	private int clickType;
	private boolean isFromShopCar;
	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public QuickBuyListViewAdapter(Context context,List<Map<String,Object>> valueList,boolean isfromcar){
		this.context = context;
		this.valueList = valueList;
		this.isFromShopCar = isfromcar;
	}

	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A holder is created and added to viewHolderList only when a new view is inflated;
		// recycled views reuse the holder stored in their tag.
		if (convertView == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.goods_home_lv_right_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title=(TextView) vi.findViewById(R.id.tv_goods_title);
			viewHolder.price=(TextView) vi.findViewById(R.id.tv_goods_offlineprice);
			viewHolder.nowPrice=(TextView) vi.findViewById(R.id.tv_goods_price);
			viewHolder.sellCount=(TextView) vi.findViewById(R.id.tv_goods_sales_vol);
			viewHolder.choseCount=(TextView) vi.findViewById(R.id.tv_goods_select_count);
			viewHolder.imageView=(ImageView) vi.findViewById(R.id.iv_goods_img);
			viewHolder.choseCar=(ImageView) vi.findViewById(R.id.iv_goods_add);
			viewHolder.intro=(TextView) vi.findViewById(R.id.tv_goods_intro);
			vi.setTag(viewHolder);
			viewHolderList.add(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}
		
		// Set again on every bind so the listener captures this call's position rather than the
		// one the recycled view was first built for.
		viewHolder.choseCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
					String categoryId = valueList.get(position).get("categoryId").toString();
					String explosiveId = "";
					if(DataUtil.isNotNullOrEmpty(valueList.get(position).get("explosiveId"))){
						explosiveId = valueList.get(position).get("explosiveId").toString();
					}
					String firstId = "";
					if(DataUtil.isNotNullOrEmpty(valueList.get(position).get("firstId"))){
						firstId =  valueList.get(position).get("firstId").toString();
					}
					// Current count before this tap.
					int num=Integer.parseInt(valueList.get(position).get("shoppingNumber")+"");
					if("15".equals(categoryId)){
						if(DataUtil.isNotNullOrEmpty(explosiveId)){
							int buyNumber = Integer.valueOf(valueList.get(position).get("buyNumber").toString());
							int number = Integer.valueOf(valueList.get(position).get("number").toString());
							// With num 2, buyNumber 3 and number 5, the check is 2+1+3 = 6 > 5, so
							// the tap returns before any state changes.
							if(num+1+buyNumber>number){
								return;
							}
						}
						// A category "15" row with a non-empty firstId cannot be added at all.
						if(DataUtil.isNotNullOrEmpty(firstId)){
							return;
						}
					}
					
					valueList.get(position).put("shoppingNumber", num+1);
					// Redraws this list so the new count appears.
					notifyDataSetInvalidated();
					if(clickType==0){
						// Maps category id to categoryList index: "15"→1, "12"→2, "11"→3, "13"→4,
						// "14"→5. Any other id updates no category count, but the totals below
						// still change.
						if("15".equals(valueList.get(position).get("categoryId")+"")){
							int categoryNum=Integer.parseInt(QucikBuyHomeActivity.categoryList.get(1).get("num")+"");
							QucikBuyHomeActivity.categoryList.get(1).put("num", categoryNum+1);
						}else if("12".equals(valueList.get(position).get("categoryId")+"")){
							int categoryNum=Integer.parseInt(QucikBuyHomeActivity.categoryList.get(2).get("num")+"");
							QucikBuyHomeActivity.categoryList.get(2).put("num", categoryNum+1);
						}else if("11".equals(valueList.get(position).get("categoryId")+"")){
							int categoryNum=Integer.parseInt(QucikBuyHomeActivity.categoryList.get(3).get("num")+"");
							QucikBuyHomeActivity.categoryList.get(3).put("num", categoryNum+1);
						}else if("13".equals(valueList.get(position).get("categoryId")+"")){
							int categoryNum=Integer.parseInt(QucikBuyHomeActivity.categoryList.get(4).get("num")+"");
							QucikBuyHomeActivity.categoryList.get(4).put("num", categoryNum+1);
						}else if("14".equals(valueList.get(position).get("categoryId")+"")){
							int categoryNum=Integer.parseInt(QucikBuyHomeActivity.categoryList.get(5).get("num")+"");
							QucikBuyHomeActivity.categoryList.get(5).put("num", categoryNum+1);
						}
						QucikBuyHomeActivity.adapter.notifyDataSetInvalidated();
					}else{
						int categoryNum=Integer.parseInt(QucikBuyHomeActivity.categoryList.get(clickType).get("num")+"");
						QucikBuyHomeActivity.categoryList.get(clickType).put("num", categoryNum+1);
						QucikBuyHomeActivity.adapter.notifyDataSetInvalidated();
					}
					QucikBuyHomeActivity.totalCount++;
					// Money is summed as BigDecimal from the price's string form, so adding "9.90"
					// to 0 gives exactly 9.90.
					QucikBuyHomeActivity.totalMoney=QucikBuyHomeActivity.totalMoney.add(new BigDecimal(valueList.get(position).get("price")+""));
					QucikBuyHomeActivity.updateTextView(QucikBuyHomeActivity.totalCount+"", QucikBuyHomeActivity.totalMoney+"");
					// Counts taps per product id: the first tap stores 1, and each later tap adds
					// 1.
					if(QucikBuyHomeActivity.chosedProductMap.containsKey(valueList.get(position).get("id")+"")){
						QucikBuyHomeActivity.chosedProductMap.put(valueList.get(position).get("id")+"", QucikBuyHomeActivity.chosedProductMap.get(valueList.get(position).get("id")+"")+1);
					}else{
						QucikBuyHomeActivity.chosedProductMap.put(valueList.get(position).get("id")+"", 1);
					}
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("isFromJobList", "81");
					context.startActivity(intent);
				}
				
			}
		});
		
		// All field binding is skipped when the list is empty.
		if(DataUtil.isNotNullOrEmpty(valueList)){
			viewHolder.title.setText(valueList.get(position).get("name")+"");
			viewHolder.intro.setText(valueList.get(position).get("remark")+"");
			viewHolder.price.setText("\uffe5"+valueList.get(position).get("deductiblePrice"));
			// The strike-through flag is set on the price view's paint on every bind.
			viewHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.nowPrice.setText("\uffe5"+valueList.get(position).get("price"));
			viewHolder.sellCount.setText("已售  "+valueList.get(position).get("saleNumber")+"件");
			// The count badge appears only when shoppingNumber is present and is not "0".
			if(DataUtil.isNotNullOrEmpty(valueList.get(position).get("shoppingNumber"))&&!"0".equals(valueList.get(position).get("shoppingNumber")+"")){
				boolean isShow = true;
				String categoryId = valueList.get(position).get("categoryId").toString();
				String explosiveId = "";
				if(DataUtil.isNotNullOrEmpty(valueList.get(position).get("explosiveId"))){
					explosiveId = valueList.get(position).get("explosiveId").toString();
				}
				if("15".equals(categoryId)&&DataUtil.isNotNullOrEmpty(explosiveId)){
					int buyNumber = Integer.valueOf(valueList.get(position).get("buyNumber").toString());
					int number = Integer.valueOf(valueList.get(position).get("number").toString());
					// For example, buyNumber 5 and number 5 hides the badge even though
					// shoppingNumber is non-zero.
					if(buyNumber>=number){
						isShow = false;
					}
				}
				
				if(isShow){
					viewHolder.choseCount.setVisibility(View.VISIBLE);
					viewHolder.choseCount.setText(valueList.get(position).get("shoppingNumber")+"");
				}else{
					// Cleared and hidden explicitly so a recycled view does not keep another row's
					// count; INVISIBLE keeps the badge's layout space.
					viewHolder.choseCount.setText("");
					viewHolder.choseCount.setVisibility(View.INVISIBLE);
				}
				
			}else{
				viewHolder.choseCount.setText("");
				viewHolder.choseCount.setVisibility(View.INVISIBLE);
			}
			
		// The URL is kept in the image view's tag, so a recycled view already showing this URL is
		// not reloaded.
		if(!(valueList.get(position).get("homeImageUrl")+"").equals(viewHolder.imageView.getTag())){
			LocationApplication.imageLoader.displayImage(valueList.get(position).get("homeImageUrl")+"", viewHolder.imageView, options);
			 viewHolder.imageView.setTag(valueList.get(position).get("homeImageUrl")+"");
		}
			
		}
		return vi;
	}

	/**
	 * Sends a blocking GET through SyncHttp with productId as its only parameter; any exception is
	 * caught and its stack trace printed.
	 */
	void addCar(String productId){
		final String url = Constants.QUERYURL + "ts/create/user/product.json";
		final SyncHttp syncHttp = new SyncHttp();
		String params = "";
		params = params+"productId="+productId;
		try {
			String retStr = syncHttp.httpGet(url.toString(), params);
			if(DataUtil.isNotNullOrEmpty(retStr)){
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static class ViewHolder {
		TextView title;
		TextView price;
		TextView nowPrice;
		TextView sellCount;
		TextView choseCount;
		ImageView imageView;
		ImageView choseCar;
		TextView intro;
		
	}
	
	/**
	 * Images are cached in memory and on disk, decoded as RGB_565 and faded in over 100 ms.
	 * Because resetViewBeforeLoading is false, the previous image stays visible until the new one
	 * arrives.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();
	
}
