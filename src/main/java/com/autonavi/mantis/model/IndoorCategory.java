package com.autonavi.mantis.model;

/**
 * One cell of the category grid: the name shown and the type code searched (null for all).
 */
public class IndoorCategory {

	String categoryName;
	String categoryCode;

	public IndoorCategory(String categoryName, String categoryCode) {
		this.categoryName = categoryName;
		this.categoryCode = categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryCode() {
		return categoryCode;
	}
}
