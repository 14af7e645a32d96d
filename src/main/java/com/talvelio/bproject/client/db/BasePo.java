/*
 * Five spare column names that persisted classes such as Category map their extra string fields
 * to.
 */
package com.talvelio.bproject.client.db;

public class BasePo {

	public static final String TB_EXTRA_FIR = "TB_EXTRA_FIR";
	public static final String TB_EXTRA_SEC = "TB_EXTRA_SEC";
	public static final String TB_EXTRA_THR = "TB_EXTRA_THR";
	public static final String TB_EXTRA_FOR = "TB_EXTRA_FOR";
	public static final String TB_EXTRA_FIV = "TB_EXTRA_FIV";

}
