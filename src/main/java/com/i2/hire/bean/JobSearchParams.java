/*
 * One selectable search option, an id plus a display name. It is Serializable with a fixed
 * serialVersionUID so it can travel in an Intent or Bundle.
 */
package com.i2.hire.bean;

import java.io.Serializable;

/**
 * 职位搜索条件的一个选项
 */
public class JobSearchParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public JobSearchParams(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
