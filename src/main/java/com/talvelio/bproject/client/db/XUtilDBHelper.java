/*
 * Lazily creates one process-wide xUtils DbUtils for the database file bproject.db at version 1,
 * and offers a varargs-to-list helper.
 */
package com.talvelio.bproject.client.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class XUtilDBHelper {

	private DbUtils.DaoConfig mDaoConfig;

	private DbUtils dbUtils;

	private final static String DB_NAME = "bproject.db";

	private final static int VERSION = 1;

	private static XUtilDBHelper helper;

	public XUtilDBHelper(Context context) {
		mDaoConfig = new DbUtils.DaoConfig(context);
		mDaoConfig.setDbName(DB_NAME);
		mDaoConfig.setDbVersion(VERSION);
		dbUtils = DbUtils.create(mDaoConfig);
	}

	/**
	 * Only the first caller's context configures the database; contexts passed later are ignored.
	 */
	public static XUtilDBHelper getInstance(Context context) {
		if (helper == null) {
			helper = new XUtilDBHelper(context);
		}
		return helper;
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	public void setDbUtils(DbUtils dbUtils) {
		this.dbUtils = dbUtils;
	}
	
	/**
	 * A null array returns null, while a call with no arguments returns an empty list. Example:
	 * setParameter("a","b") gives [a, b].
	 */
	public static List<String> setParameter(String... set){
		List<String> temp=null;
		
		if(set==null){
			return temp;
		}else{
			temp=new ArrayList<String>();
			for(String s:set){
				temp.add(s);
			}
		}
		
		return temp;
	}

}
