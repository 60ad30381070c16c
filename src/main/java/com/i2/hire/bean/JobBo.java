/*
 * Holds one job listing's text fields. All are passed in order through the single constructor,
 * from id to companyType, and nothing in the class changes them afterwards.
 */
package com.i2.hire.bean;

/**
 * 职位
 */
public class JobBo {
	private String id;
	private String jobName;
	private String wages;
	private String companyName;
	private String address;
	private String publishTime;
	private String publishDate;
	private String peopleNum;
	private String city;
	private String industry;
	private String companyScale;
	private String companyType;

	public JobBo(String id, String jobName, String wages, String companyName, String address, String publishTime,
			String publishDate, String peopleNum, String city, String industry, String companyScale, String companyType) {
		this.id = id;
		this.jobName = jobName;
		this.wages = wages;
		this.companyName = companyName;
		this.address = address;
		this.publishTime = publishTime;
		this.publishDate = publishDate;
		this.peopleNum = peopleNum;
		this.city = city;
		this.industry = industry;
		this.companyScale = companyScale;
		this.companyType = companyType;
	}
}
