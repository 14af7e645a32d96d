/*
 * Contract for storing Category records and looking them up by key; CategoryImpl implements it
 * over xUtils.
 */
package com.talvelio.bproject.client.db.common.category;

import java.util.List;

public interface CategoryDao {

	void delAll();

	void insert(Category category);
	
	void insert(List<Category> categorys);

	void update(Category category);

	Category getCategoryByKey(String key);
	
}
