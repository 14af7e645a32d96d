/*
 * Removes duplicate list elements in place, keeping first occurrences, by passing the list through
 * a LinkedHashSet.
 */
package com.talvelio.bproject.client.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 列表工具。元素按 equals/hashCode 判断重复。
 */
public class ListUtil {

	private ListUtil() {
	}

	/**
	 * 去掉重复元素。list 本身被修改，并返回同一个 list。
	 * 顺序不在约定之内，但实际保留各元素第一次出现的顺序（分页列表去重后显示顺序不乱）。
	 */
	public static <T> List<T> removeDuplicate(List<T> list) {
		return removeDuplicateWithOrder(list);
	}

	/**
	 * 去掉重复元素，保留每个元素第一次出现的位置与顺序。list 本身被修改，并返回同一个 list。
	 */
	public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
		if (list == null) {
			return null;
		}
		Set<T> set = new LinkedHashSet<T>(list);
		// The list is rewritten only when the set came out smaller: [a, b, a, c, b] becomes [a, b,
		// c], and a list without duplicates is left untouched.
		if (set.size() != list.size()) {
			List<T> unique = new ArrayList<T>(set);
			list.clear();
			list.addAll(unique);
		}
		return list;
	}
}
