/*
 * Describes the main page as a list of advertisement blocks. Each MainPageAdv carries a layout
 * type, a name and a list of AdvInfo entries. Each AdvInfo carries a picture string, a name and an
 * ActionInfo that pairs an action type with a text parameter. The nested classes are non-static
 * inner classes three levels deep, so Java code must build them from the outside in: page.new
 * MainPageAdv(), then adv.new AdvInfo(), then info.new ActionInfo().
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.enums.ActionTypeEnum;
import com.talvelio.bproject.client.enums.AdvLayoutTypeEnum;

import java.util.List;

public class MainPageResult extends BaseBean{
	
	private static final long serialVersionUID = -3025450742644658958L;

	private List<MainPageAdv> AdvertisementList;
	
	public List<MainPageAdv> getAdvertisementList() {
		return AdvertisementList;
	}

	public void setAdvertisementList(List<MainPageAdv> advertisementList) {
		AdvertisementList = advertisementList;
	}

	public class MainPageAdv{
		
		private AdvLayoutTypeEnum AdType;
		
		private String Name;
		
		private List<AdvInfo> Data;

		public AdvLayoutTypeEnum getAdType() {
			return AdType;
		}

		public void setAdType(AdvLayoutTypeEnum adType) {
			AdType = adType;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}
		
		public List<AdvInfo> getData() {
			return Data;
		}

		public void setData(List<AdvInfo> data) {
			Data = data;
		}

		public class AdvInfo{
			
			private String Pic;
			
			private ActionInfo Action;
			
			private String Name;
			
			public String getPic() {
				return Pic;
			}

			public void setPic(String pic) {
				Pic = pic;
			}

			public ActionInfo getAction() {
				return Action;
			}

			public void setAction(ActionInfo action) {
				Action = action;
			}

			public String getName() {
				return Name;
			}

			public void setName(String name) {
				Name = name;
			}
			
			public class ActionInfo{
				
				private ActionTypeEnum ActionType;
				
				/**
				 * Free text read together with ActionType. It is not parsed or checked here and is
				 * null until set.
				 */
				private String Paramter;

				public ActionTypeEnum getActionType() {
					return ActionType;
				}

				public void setActionType(ActionTypeEnum actionType) {
					ActionType = actionType;
				}

				public String getParamter() {
					return Paramter;
				}

				public void setParamter(String paramter) {
					Paramter = paramter;
				}
				
			}
			
			
		}
		
		
	}
	

}
