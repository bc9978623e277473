/*
 * Contract for activities that can be closed by swiping, exposing the layout, an on/off switch for
 * the gesture, and a scripted finish.
 */
package org.garnoza.yunzhifu.activity.swipeback;

public interface SwipeBackActivityBase {

    /**
     * 获取向滑动退出的布局对象
     */
	public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * 设置是向应用退出滑动
     * @param scrollToIsFinish 是否支持滑动
     */
	public abstract void setSwipeBackEnable(boolean scrollToIsFinish);

    /**
     * 退出应用
     */
	public abstract void scrollToFinishActivity();

}
