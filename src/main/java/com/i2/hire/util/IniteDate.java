/*
 * Builds a fixed list of seventeen JobBo records from literal strings, stores it in the static
 * boList field and returns that same list. Each getData call replaces boList with a newly built
 * list, so anything still holding an earlier result keeps the old list while boList points to the
 * new one. No input is read, and the records are identical on every call.
 */
package com.i2.hire.util;

import com.i2.hire.bean.JobBo;

import java.util.ArrayList;
import java.util.List;

public class IniteDate {
	
	  /**
	   * Shared by every instance and by static readers; it stays null until getData first runs and
	   * is reassigned on each call.
	   */
	  public static List<JobBo> boList;
	  
	
	/**
	 * Returns the same object it stores in boList, so changes a caller makes to the returned list
	 * show through boList until the next call.
	 */
	public List<JobBo> getData(){
		
		// Starting from a new empty list keeps repeated calls from piling up duplicate records.
		boList = new ArrayList<JobBo>();
		// Each record takes twelve strings in JobBo constructor order; the first is an id that
		// counts from 1 here to 17 at the end.
		JobBo bo1 = new JobBo("1","java开发工程师","4000-5000","苏州讯智信息技术有限公司","苏州市吴江区2358号","刚刚","2015-6-5","10人","苏州","软件","100-200人","私营");
		boList.add(bo1);
		
		JobBo bo2 = new JobBo("2","高薪诚聘导购员","5000-8000","苏州工业园区飞美家具店","苏州市工业园区杨清路1号","刚刚","2015-6-5","2人","苏州","服务/零售","100以上","私营");
		boList.add(bo2);
		
		JobBo bo3 = new JobBo("3","直招商场导购员","3000-5000","苏州锦绣商贸公司","苏州市金阊去枫桥路666号","刚刚","2015-6-5","5人","苏州","服务/零售","50-100人","私营");
		boList.add(bo3);
		
		JobBo bo4 = new JobBo("4","大富急招月5000包吃住","4000-5000","铭说","苏州市吴江区2358号","刚刚","2015-6-5","10人","苏州","餐饮","50-80人","私营");
		boList.add(bo4);
		
		JobBo bo5 = new JobBo("5","内招KTV服务员日结五百","5000-8000","苏州豪门之夜KTV娱乐有限公司","苏州市工业园繁华商业街道","刚刚","2015-6-5","13人","苏州","服务/娱乐","100以上","私营");
		boList.add(bo5);
		
		JobBo bo6 = new JobBo("6","办公室文员月入7000","7000-10000","华硕电子有限公司","江苏省苏州市高新区金枫路233号","刚刚","2015-6-5","44人","苏州","服务/零售","100以上","私营");
		boList.add(bo6);
		
		JobBo bo7 = new JobBo("7","设备维修工+月6000","6000-7000","苹果集团（苏州）有限公司","苏州市高新区珠江路521号","2分钟前","2015-6-5","43人","苏州","服务/零售","100以上","私营");
		boList.add(bo7);
		
		JobBo bo8 = new JobBo("8","天辉高薪直招话务专员","4000-5500","天辉国际","昆山花桥光明路777号","2分钟前","2015-6-5","50人","苏州","服务/零售","100以上","私营");
		boList.add(bo8);
		
		JobBo bo9 = new JobBo("9","江南首席急急急聘收银员","2000-3000","苏州江南首席左邻右里商务有限公司","苏州工业园星港街158号","2分钟前","2015-6-5","40人","苏州","服务/零售","100以上","私营");
		boList.add(bo9);
		
		JobBo bo10 = new JobBo("10","勇挑方正国企银行高薪客服","4000-7000","方正科技集团有限公司","工业园区苏虹东路188号","10分钟前","2015-6-5","30人","苏州","服务/零售","100以上","私营");
		boList.add(bo10);
		
		JobBo bo11 = new JobBo("11","D光大账单分期专员","3000-5000","方正科技","工业园苏虹东路177号","10分钟前","2015-6-5","45人","苏州","服务/零售","100-900人","私营");
		boList.add(bo11);
		
		JobBo bo12 = new JobBo("12","美容经理/店长","8000-12000","都市美约美容美发店","苏州昆山市北门路都市汇1幢14号","13分钟前","2015-6-5","24人","苏州","服务/零售","400以上","私营");
		boList.add(bo12);
		
		JobBo bo13 = new JobBo("13","操作工房补800/月双休","6000-7000","达富电脑（台资）","苏州工业园苏虹东路501号","30分钟前","2015-6-5","34人","苏州","服务/零售","300以上","私营");
		boList.add(bo13);
		
		JobBo bo14 = new JobBo("14","苏州和联集团开招暑假工（代理）","4000-5500","苏州佳能电子有限公司","高新区长江路泰山路交叉口","30分钟前","2015-6-5","67人","苏州","制造","200以上","私营");
		boList.add(bo14);
		
		JobBo bo15 = new JobBo("15","月5500直招长/短期工","3000-5000","苏州佳能电子有限公司"," 苏州市高新区珠江路521号","1小时前","2015-6-5","12人","苏州","制造","100以上","私营");
		boList.add(bo15);
		
		JobBo bo16 = new JobBo("16","设备维修工+月6000","6000-7000","苹果集团（苏州）有限公司"," 苏州市高新区珠江路521号","1小时前","2015-6-5","20人","苏州","制造","100以上","私营");
		boList.add(bo16);
		
		JobBo bo17 = new JobBo("17","设备维修工+月6000","6000-7000","苹果集团（苏州）有限公司"," 苏州市高新区珠江路521号","1小时前","2015-6-5","30人","苏州","服务/制造","100以上","私营");
		boList.add(bo17);
		
		// Records come back in insertion order, ids 1 through 17.
		return boList;
	}


}
