/*
 * Column name constants for enum data records; EnumImpl filters on TB_ENUM_KEY alone.
 */
package com.talvelio.bproject.client.db.common.enums;

public class EnumsPo {

	public static final String TB_DESCRIPTION = "TB_DESCRIPTION";

	public static final String TB_ENUM_VALUE = "TB_ENUM_VALUE";

	public static final String TB_ENUM_TEXT = "TB_ENUM_TEXT";

	public static final String TB_ENUM_NAME = "TB_ENUM_NAME";

	public static final String TB_ENUM_KEY = "TB_ENUM_KEY";

}
