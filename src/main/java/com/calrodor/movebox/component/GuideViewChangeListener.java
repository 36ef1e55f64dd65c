/*
 * Callback interface whose single method receives an int index after a view change.
 */
package com.calrodor.movebox.component;

public interface GuideViewChangeListener {

	/**
	 * 视图更新后调用的方法
	 */
	void onViewChange(int index);

}
