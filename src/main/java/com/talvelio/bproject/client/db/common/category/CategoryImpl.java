/*
 * Implements CategoryDao on the DbUtils inherited from BaseDao. Each DbException is caught and
 * printed, so none of these methods passes it on to callers.
 */
package com.talvelio.bproject.client.db.common.category;

import android.content.Context;

import com.talvelio.bproject.client.db.BaseDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CategoryImpl extends BaseDao implements CategoryDao {

	public CategoryImpl(Context context) {
		super(context);
	}

	@Override
	public void delAll() {
		try {
			dbUtils.deleteAll(Category.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects rows where TB_CATEGORY_KEY equals key and returns the first one. Returns null when
	 * the query throws.
	 */
	@Override
	public Category getCategoryByKey(String key) {
		Category category = null;
		Selector selector = Selector.from(Category.class).where(
				CategoryPo.TB_CATEGORY_KEY, "=", key);
		try {
			category = dbUtils.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return category;
	}

	@Override
	public void insert(List<Category> categorys) {
	}

	@Override
	public void insert(Category category) {
		try {
			dbUtils.save(category);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void update(Category category) {
	}

}
