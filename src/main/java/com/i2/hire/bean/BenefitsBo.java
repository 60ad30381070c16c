/*
 * Pairs a benefit label with a drawable resource id; the constructor picks the icon from the label
 * and keeps the caller's id only for labels it does not recognise.
 */
package com.i2.hire.bean;

import com.melsaro.youtao.R;

public class BenefitsBo {

	private String desc;
	private int id;
	
	public BenefitsBo(int id,String desc){
		this.desc=desc;
		// Seven labels map to fixed drawables, with 五险 and 一金 sharing R.drawable.wx. A null desc
		// throws here, and any other label, such as "年终奖", keeps the passed id.
		if(desc.equals("五险")){
			this.id=R.drawable.wx;
		}else if(desc.equals("一金")){
			this.id=R.drawable.wx;
		}else if(desc.equals("包吃")){
			this.id=R.drawable.bc;
		}else if(desc.equals("包住")){
			this.id=R.drawable.bz;
		}else if(desc.equals("话补")){
			this.id=R.drawable.hb;
		}else if(desc.equals("餐补")){
			this.id=R.drawable.cb;
		}else if(desc.equals("交通补助")){
			this.id=R.drawable.jtbz;
		}else{
			this.id=id;
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
