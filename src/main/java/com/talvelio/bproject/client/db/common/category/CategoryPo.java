/*
 * Column names for Category's key and text payload fields.
 */
package com.talvelio.bproject.client.db.common.category;

public class CategoryPo {

	public static final String TB_CATEGORY_KEY = "TB_CATEGORY_KEY";

	public static final String TB_CATEGORY_STRING = "TB_CATEGORY_STRING";
}
