/*
 * Base for data access classes. It takes the shared xUtils DbUtils from the XUtilDBHelper
 * singleton for subclasses. It also offers reflection helpers that copy a source object's
 * properties into new instances of a target class through JavaUtil.copyProperties.
 */
package com.talvelio.bproject.client.db;

import android.content.Context;

import com.talvelio.bproject.client.util.JavaUtil;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseDao {

	private Context mContext;

	private XUtilDBHelper helper;

	protected DbUtils dbUtils;

	/**
	 * If getting the helper throws, the trace is printed and dbUtils stays null.
	 */
	public BaseDao(Context context) {
		mContext = context;
		try {
			helper = XUtilDBHelper.getInstance(mContext);
			dbUtils = helper.getDbUtils();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null source gives null. The target comes from the first entry of getConstructors() called
	 * with no arguments. On an exception the trace is printed and the object built so far,
	 * possibly null, is returned.
	 */
	public <T> T vo2po(Class<T> target, Object source) {
		T tar = null;
		if (source == null) {
			return tar;
		}
		Constructor<?>[] cons = target.getConstructors();
		try {
			tar = (T) cons[0].newInstance();
			JavaUtil.copyProperties(source, tar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tar;
	}

	/**
	 * A null source gives an empty list. An exception ends the loop, so the list keeps only the
	 * elements converted before it.
	 */
	public <T, U> List<T> voList2poList(Class<T> target, List<U> source) {
		List<T> tarList = null;
		if (source == null) {
			tarList = new ArrayList<T>();
			return tarList;
		}
		tarList = new ArrayList<T>();
		Constructor<?>[] cons = target.getConstructors();
		try {
			for (U s : source) {
				T tar = (T) cons[0].newInstance();
				JavaUtil.copyProperties(s, tar);
				tarList.add(tar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tarList;
	}
}
