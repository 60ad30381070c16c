/*
 * A request parameter's name and value, set only in the constructor.
 */
package com.i2.hire.bean;

/**
 * 请求参数
 */
public class Parameter {
	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
