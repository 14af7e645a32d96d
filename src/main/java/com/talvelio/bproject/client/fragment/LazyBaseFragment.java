/*
 * Turns the two platform visibility callbacks into one isVisible flag and two hooks. Every visible
 * report sets the flag and calls lazyLoad; every hidden report clears it and calls unVisiable.
 * Reports are not deduplicated, so lazyLoad can run twice in a row, for example once from the
 * user-visible hint and once from show().
 */
package com.talvelio.bproject.client.fragment;

/**
 * 懒加载 Fragment (android.app): lazyLoad() runs each time the fragment becomes visible,
 * unVisiable() each time it stops being visible. Visibility follows hide()/show()
 * (onHiddenChanged) and the user-visible hint of pagers (setUserVisibleHint).
 * <p>
 * isVisible starts false, so a lazyLoad() called from onCreateView does nothing until the fragment
 * is known to be shown. onResume catches up on a fragment that is shown without any hidden-state
 * callback, e.g. one that is hidden and shown again in the same transaction, where the platform
 * FragmentManager reports no change.
 * <p>
 * Subclasses guard lazyLoad() themselves (views prepared and isVisible).
 */
public abstract class LazyBaseFragment extends BaseFragment {

	/** Fragment当前状态是否可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips when a callback already set isVisible, or when the fragment is hidden or marked
		// not user-visible, so resuming never loads twice or loads an off-screen page.
		if (!isVisible && !isHidden() && getUserVisibleHint()) {
			onVisible();
		}
	}

	private void onVisible() {
		isVisible = true;
		lazyLoad();
	}

	private void onInvisible() {
		isVisible = false;
		unVisiable();
	}

	/** 可见时加载数据 */
	protected abstract void lazyLoad();

	/** 不可见时 */
	protected abstract void unVisiable();
}
