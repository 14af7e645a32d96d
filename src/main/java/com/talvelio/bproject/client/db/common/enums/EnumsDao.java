/*
 * Contract for DbEnumData storage, where a lookup by key returns every matching row as a list.
 */
package com.talvelio.bproject.client.db.common.enums;

import java.util.List;

public interface EnumsDao {

	void delAll();

	List<DbEnumData> getEnumDataByKey(String key);

	void insert(DbEnumData enumData);

	void insert(List<DbEnumData> enumDatas);

	void update(DbEnumData enumData);
}
