/*
 * Holds one slide's values exactly as given to the constructor and exposes them through getters
 * only; the tag list is returned as passed, not copied. TagBean pairs a key with a value in the
 * same way.
 */
package com.talvelio.bproject.client.customview.imgscroll;

import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult;

import java.util.List;

/**
 * One slide of the carousel: the picture URL, the view tags to set on its ImageView and the action
 * run when it is tapped.
 */
public class ImgBean {

	private String url;

	private List<TagBean> tags;

	private MainPageResult.MainPageAdv.AdvInfo.ActionInfo actionInfo;

	/**
	 * @param url        picture URL
	 * @param tags       tags for the slide's view, may be null
	 * @param actionInfo action of a tap, may be null
	 */
	public ImgBean(String url, List<TagBean> tags,
			MainPageResult.MainPageAdv.AdvInfo.ActionInfo actionInfo) {
		this.url = url;
		this.tags = tags;
		this.actionInfo = actionInfo;
	}

	public String getUrl() {
		return url;
	}

	public List<TagBean> getTags() {
		return tags;
	}

	public MainPageResult.MainPageAdv.AdvInfo.ActionInfo getActionInfo() {
		return actionInfo;
	}

	/**
	 * A keyed view tag: View.setTag(id, tag).
	 */
	public static class TagBean {

		/**
		 * Key for View.setTag(int, Object); Android accepts only resource ids as such keys.
		 */
		private int id;

		private Object tag;

		/**
		 * @param id  tag key (an id resource)
		 * @param tag value
		 */
		public TagBean(int id, Object tag) {
			this.id = id;
			this.tag = tag;
		}

		public int getId() {
			return id;
		}

		public Object getTag() {
			return tag;
		}
	}
}
