/*
 * Shows one fragment at a time in a container and switches between them by tab id or by position.
 * setTabIds maps each id to a position, and setFragmentClasses and setFragmentArguments fill one
 * holder per position. Every selection goes through switchTo, which hides the current fragment,
 * creates the target on first use or shows it again, and commits at once. After each switch,
 * BaseFragment instances learn which one lost and which gained the selection, then the listener
 * receives both tab ids. setTabIds should run before the class and argument setters, because those
 * compare the holder count to the id count.
 */
package com.quavivex.android.greader.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.quavivex.android.greader.ui.base.BaseFragment;

public class FragmentSwitcher {

	private Context context;
	private ViewGroup container;
	private FragmentManager fragmentManager;

	/**
	 * Maps tab id to position, with positions in argument order: setTabIds(a, b) gives a→0 and
	 * b→1.
	 */
	private SparseIntArray idMap;
	/**
	 * Maps position to holder; the tag fragment_<position> is fixed when the holder is created.
	 */
	private SparseArray<FragmentHolder> infos;

	private FragmentHolder currentInfo;
	/**
	 * Starts at 0 while currentInfo is null, so the first switch to position 0 is not skipped.
	 */
	private int currentIndex;

	private OnTabSelectedListener listener;

	public FragmentSwitcher(Context context, ViewGroup container, FragmentManager fragmentManager) {
		this.context = context;
		this.container = container;
		this.fragmentManager = fragmentManager;

		init();
	}

	private void init() {
		idMap = new SparseIntArray();
		infos = new SparseArray<FragmentHolder>();
	}

	public void setOnTabSelectedListener(OnTabSelectedListener l) {
		listener = l;
	}

	public void setTabIds(int... ids) {
		idMap.clear();
		int i = 0;
		for (int id : ids) {
			idMap.put(id, i++);
		}
	}

	public void setFragmentClasses(Class<?>... clz) {
		for (int i = 0; i < clz.length; i++) {
			setFragmentClass(i, clz[i]);
		}
	}

	public void setFragmentArguments(Bundle... args) {
		for (int i = 0; i < args.length; i++) {
			setFragmentArgument(i, args[i]);
		}
	}

	private void setFragmentClass(int index, Class<?> clz) {
		FragmentHolder info;
		// While there are fewer holders than tab ids, each call creates a fresh holder and
		// overwrites that position. Once the counts match, the existing holder is reused, so a
		// later setFragmentArguments keeps the classes already set.
		if (infos.size() == idMap.size()) {
			info = infos.get(index);
		} else {
			info = new FragmentHolder("fragment_" + index);
		}
		info.fragmentClass = clz;
		infos.put(index, info);
	}

	private void setFragmentArgument(int index, Bundle args) {
		FragmentHolder info;
		if (infos.size() == idMap.size()) {
			info = infos.get(index);
		} else {
			info = new FragmentHolder("fragment_" + index);
		}
		info.arguments = args;
		infos.put(index, info);
	}

	public void selectById(int id) {
		// SparseIntArray returns 0 for an unknown id, so such an id selects position 0.
		final int index = idMap.get(id);
		switchTo(index);
	}

	public void selectNext() {
		selectNextWrap(false);
	}

	public void selectNextWrap(boolean wrap) {
		int lastIndex = currentIndex;
		boolean replica = lastIndex == idMap.size() - 1 && wrap;
		// Without wrap, moving past the last position finds no holder, so the current fragment is
		// hidden and nothing is shown.
		switchTo(replica ? 0 : currentIndex + 1);
	}

	public void selectPrevious() {
		selectPreviousWrap(false);
	}

	public void selectPreviousWrap(boolean wrap) {
		int lastIndex = currentIndex;
		boolean replica = lastIndex == 0 && wrap;
		switchTo(replica ? (idMap.size() - 1) : currentIndex - 1);
	}

	private synchronized void switchTo(int index) {
		FragmentHolder newInfo = infos.get(index);
		// Also returns when both are null, for example on a repeated selection of a position that
		// has no holder.
		if (currentInfo == newInfo) {
			return;
		}

		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (currentInfo != null && currentInfo.fragment != null) {
			ft.hide(currentInfo.fragment);
		}

		if (newInfo != null) {
			if (newInfo.fragment == null) {
				// Each holder builds its fragment once and keeps it, so later switches only hide
				// and show it and its state survives.
				newInfo.fragment = Fragment.instantiate(context, newInfo.fragmentClass.getName(), newInfo.arguments);
				ft.add(container.getId(), newInfo.fragment, newInfo.tag);
			} else {
				ft.show(newInfo.fragment);
			}
		}

		currentInfo = newInfo;

		ft.commitAllowingStateLoss();
		// Runs the transaction now so the fragments are attached before the notifications below.
		fragmentManager.executePendingTransactions();

		// On the very first switch both indexes are 0, so the same fragment receives false and
		// then true.
		notifySelectionChanged(currentIndex, index);
		currentIndex = index;
	}

	private void notifySelectionChanged(int lastIndex, int currentIndex) {
		FragmentHolder lastInfo = infos.get(lastIndex);
		if (lastInfo != null && lastInfo.fragment != null) {
			if (lastInfo.fragment instanceof BaseFragment) {
				((BaseFragment) lastInfo.fragment).onLoadStateChanged(false);
			}
		}

		FragmentHolder currentInfo = infos.get(currentIndex);
		if (currentInfo != null && currentInfo.fragment != null) {
			if (currentInfo.fragment instanceof BaseFragment) {
				((BaseFragment) currentInfo.fragment).onLoadStateChanged(true);
			}
		}

		if (listener != null) {
			int[] ids = { idAt(lastIndex), idAt(currentIndex) };
			listener.onTabSelected(ids[0], ids[1]);
		}
	}

	public int getCurrentId() {
		return idAt(currentIndex);
	}

	private int idAt(int index) {
		int pos = idMap.indexOfValue(index);
		// Reverse lookup by value; returns 0 when no id maps to the position.
		return pos >= 0 ? idMap.keyAt(pos) : 0;
	}

	public Fragment getCurrentFragment() {
		return currentInfo != null ? currentInfo.fragment : null;
	}

	private final class FragmentHolder {
		private String tag;
		private Class<?> fragmentClass;
		private Bundle arguments;

		private Fragment fragment;

		private FragmentHolder(String tag) {
			this.tag = tag;
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int fromId, int toId);
	}
}
