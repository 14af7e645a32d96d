/*
 * Declares the payload classes sent through EventBus, each a static nested class whose final
 * fields are set once in its constructor and read through getters. A poster creates one and calls
 * EventBus.post. The bus chooses receivers by the event's class, so each class acts as a channel
 * and its fields are only data. Classes with no fields carry their signal in the type alone.
 */
package com.talvelio.bproject.client.event;

import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;

import java.util.List;

/**
 * The events posted through EventBus. A subscriber receives one in a public method
 * onEventUI(Event.X) (UI thread) or onEventAsync(Event.X) (background thread).
 */
public class Event {

	/**
	 * 搜索框输入: the text and the search type (0 goods, 1 shops, 2 drugs).
	 */
	public static class QueryTextItemEvent {
		private final String content;
		private final int type;

		/**
		 * The type code is stored as given; nothing checks that it is 0, 1 or 2.
		 */
		public QueryTextItemEvent(String content, int type) {
			this.content = content;
			this.type = type;
		}

		public String getContent() {
			return content;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * 热词: the hint to show in the search boxes.
	 */
	public static class SearchHintItemEvent {
		private final String content;

		public SearchHintItemEvent(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * Text to put into the home search box.
	 */
	public static class SearchTextItemEvent {
		private final String content;

		/**
		 * Unlike SearchHintItemEvent, this carries the text to place in the box, not a hint.
		 */
		public SearchTextItemEvent(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * Opens (true, with the search type) or closes (false) the home search.
	 */
	public static class IsShowSearchEvent {
		private final boolean showSearch;
		private final int type;

		/**
		 * For a close event the type is still stored as passed; subscribers decide whether to read
		 * it.
		 */
		public IsShowSearchEvent(boolean showSearch, int type) {
			this.showSearch = showSearch;
			this.type = type;
		}

		public boolean isShowSearch() {
			return showSearch;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * 当前位置: the address text and the address id (0 for a located, not chosen, address).
	 */
	public static class LoctionItemEvent {
		private final String address;
		private final int addressId;

		/**
		 * Address text and id travel in one event, so a subscriber never sees one updated without
		 * the other.
		 */
		public LoctionItemEvent(String address, int addressId) {
			this.address = address;
			this.addressId = addressId;
		}

		public String getAddress() {
			return address;
		}

		public int getAddressId() {
			return addressId;
		}
	}

	/**
	 * 未读消息数量 changed.
	 */
	public static class MessageCountEvent {
		private final int count;

		/**
		 * Carries the count itself, while MessageNewEvent carries how many messages arrived.
		 */
		public MessageCountEvent(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * New messages were stored; count is how many.
	 */
	public static class MessageNewEvent {
		private final int count;

		public MessageNewEvent(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * New orders were stored; count is how many.
	 */
	public static class OrderNewEvent {
		private final int count;

		public OrderNewEvent(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * Message list mode: 1 edit (delete), 0 normal.
	 */
	public static class ChangeStateEvent {
		private final int flag;

		/**
		 * An int, not a boolean; values other than 1 and 0 reach subscribers unchanged.
		 */
		public ChangeStateEvent(int flag) {
			this.flag = flag;
		}

		public int getFlag() {
			return flag;
		}
	}

	/**
	 * 分类被选中: the chosen category tree node.
	 */
	public static class CategoryTreeItemEvent {
		private final CategoryTreeBean items;

		/**
		 * Stores the node reference, so the poster and subscribers share one CategoryTreeBean
		 * object.
		 */
		public CategoryTreeItemEvent(CategoryTreeBean items) {
			this.items = items;
		}

		public CategoryTreeBean getItems() {
			return items;
		}
	}

	/**
	 * 药品末级分类被选中.
	 */
	public static class DrugsExtendCategoryEvent {
		private final String endCategoryId;

		/**
		 * The end category id is a String, unlike the int shop ids of the shop events.
		 */
		public DrugsExtendCategoryEvent(String endCategoryId) {
			this.endCategoryId = endCategoryId;
		}

		public String getEndCategoryId() {
			return endCategoryId;
		}
	}

	/**
	 * The shop whose categories to load, and its promotion count.
	 */
	public static class ShopIdEvent {
		private final int shopId;
		private final String promotionCount;

		/**
		 * promotionCount stays a String and is passed on unparsed.
		 */
		public ShopIdEvent(int shopId, String promotionCount) {
			this.shopId = shopId;
			this.promotionCount = promotionCount;
		}

		public int getShopId() {
			return shopId;
		}

		public String getPromotionCount() {
			return promotionCount;
		}
	}

	/**
	 * 店铺商品分类被选中.
	 */
	public static class ProductCategoryEvent {
		private final String categoryId;
		private final int shopId;

		/**
		 * Carries the shop id with the category id, so one event names both.
		 */
		public ProductCategoryEvent(String categoryId, int shopId) {
			this.categoryId = categoryId;
			this.shopId = shopId;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public int getShopId() {
			return shopId;
		}
	}

	/**
	 * Shop info for the guest cart.
	 */
	public static class UnLoginShopInfoEvent {
		private final UnLoginShopInfo loginShopInfo;

		/**
		 * Keeps the UnLoginShopInfo reference as passed.
		 */
		public UnLoginShopInfoEvent(UnLoginShopInfo loginShopInfo) {
			this.loginShopInfo = loginShopInfo;
		}

		public UnLoginShopInfo getLoginShopInfo() {
			return loginShopInfo;
		}
	}

	/**
	 * The cart was changed on a shop screen.
	 */
	public static class ChangeShopCartEvent {
		private final boolean flag;

		public ChangeShopCartEvent(boolean flag) {
			// The flag is only carried; its meaning is left to subscribers.
			this.flag = flag;
		}

		public boolean isFlag() {
			return flag;
		}
	}

	/**
	 * 需求列表 needs reloading when flag is true.
	 */
	public static class RequestEvent {
		private final boolean flag;

		/**
		 * With false, the event still reaches subscribers the same way; only their code decides to
		 * skip the reload.
		 */
		public RequestEvent(boolean flag) {
			this.flag = flag;
		}

		public boolean isFlag() {
			return flag;
		}
	}

	/**
	 * Number of products of a shop.
	 */
	public static class ProductCountEvent {
		private final int count;

		/**
		 * A count for one shop; the shop itself is not in the event, so subscribers must know
		 * which shop it belongs to.
		 */
		public ProductCountEvent(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * 购物车数量 changed.
	 */
	public static class ShopCartCountEvent {
	}

	/**
	 * 订单数量 should be shown again.
	 */
	public static class ShowOrderEvent {
	}

	/**
	 * The logged-in cart cached in preferences was replaced.
	 */
	public static class UpdateCartDataEvent {
	}

	/**
	 * The picture keys of an order after a change (e.g. a picture deleted in the viewer).
	 */
	public static class ImageUrlEvent {
		private final List<String> picList;

		/**
		 * The list is stored as passed, not copied, so later changes by the poster are seen by
		 * subscribers that read it afterwards.
		 */
		public ImageUrlEvent(List<String> picList) {
			this.picList = picList;
		}

		public List<String> getPicList() {
			return picList;
		}
	}

	/**
	 * Screen position {x, y} of the cart button, the end point of the add-to-cart animation.
	 */
	public static class ViewLocationEvent {
		private final int x;
		private final int y;

		/**
		 * Coordinates are kept as given; the class does no conversion between screen and view
		 * space.
		 */
		public ViewLocationEvent(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
