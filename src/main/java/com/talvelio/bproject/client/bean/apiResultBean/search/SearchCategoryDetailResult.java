/*
 * Holds a category's action type and parameter, its picture, and a list of second-level
 * EndCategory entries, and filters that list by type. getEndCategoryListByType is the only method
 * with logic; every other method stores or returns a field.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.enums.ActionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryDetailResult extends BaseBean {

	private static final long serialVersionUID = 3809623797239727253L;

	private ActionTypeEnum ActionType;
	
	private String ActionParamter;
	
	private String CategoryPic;
	
	/**
	 * 二级分类列表
	 */
	private List<EndCategory> EndCategoryList;

	public String getCategoryPic() {
		return CategoryPic;
	}

	public void setCategoryPic(String categoryPic) {
		CategoryPic = categoryPic;
	}

	public ActionTypeEnum getActionType() {
		return ActionType;
	}

	public void setActionType(ActionTypeEnum actionType) {
		ActionType = actionType;
	}

	public String getActionParamter() {
		return ActionParamter;
	}

	public void setActionParamter(String actionParamter) {
		ActionParamter = actionParamter;
	}

	public List<EndCategory> getEndCategoryList() {
		return EndCategoryList;
	}

	public void setEndCategoryList(List<EndCategory> endCategoryList) {
		EndCategoryList = endCategoryList;
	}
	
	/**
	 * Builds a new list of the entries whose EndCategoryType equals type, in their original order.
	 * For example, types ["1","2","1"] with type "1" give the first and third entries. The result
	 * is empty, never null, when EndCategoryList is null or nothing matches. Adding to the result
	 * leaves EndCategoryList unchanged. A null type argument matches nothing, but an entry whose
	 * own EndCategoryType is null throws NullPointerException.
	 */
	public List<EndCategory> getEndCategoryListByType(String type) {
		List<EndCategory> tempList = new ArrayList<EndCategory>();
		if (EndCategoryList != null) {
			for (EndCategory ed : EndCategoryList) {
				if (ed.getEndCategoryType().equals(type)) {
					tempList.add(ed);
				}
			}
			return tempList;
		}
		return tempList;
	}



	public class EndCategory {

		private String EndCategoryId;// 二级分类id

		private String EndCategoryName;// 二级分类名
		
		private String EndCategoryType;
		
		private String Picture;

		public String getEndCategoryName() {
			return EndCategoryName;
		}

		public void setEndCategoryName(String endCategoryName) {
			EndCategoryName = endCategoryName;
		}

		public String getEndCategoryId() {
			return EndCategoryId;
		}

		public void setEndCategoryId(String endCategoryId) {
			EndCategoryId = endCategoryId;
		}

		public String getEndCategoryType() {
			return EndCategoryType;
		}

		public void setEndCategoryType(String endCategoryType) {
			EndCategoryType = endCategoryType;
		}

		public String getPicture() {
			return Picture;
		}

		public void setPicture(String picture) {
			Picture = picture;
		}

	}
}
