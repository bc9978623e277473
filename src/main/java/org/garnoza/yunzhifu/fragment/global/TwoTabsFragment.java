/*
 * Base for screens that show two tab headers over one content area. Subclasses supply the two
 * titles and build the two list fragments, and this class handles switching between them.
 * onCreateView inflates the layout, finds the headers and wires the clicks; onViewCreated then
 * calls initValue, which sets the titles and opens the left tab. Each child fragment is added to
 * content_tab the first time its tab is shown and is afterwards only hidden or shown, so each list
 * keeps its state while the other is visible.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.justep.yunpay.R;

/**
 * 两个标签的页面（账单、我的优惠券、我的推荐）：子类给出标签文字和两个列表
 */
public abstract class TwoTabsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The tags let findFragmentByTag recover both child fragments after recreation, when the
	 * fields start out null again.
	 */
	private static final String TAG_LEFT = "tab_left";
	private static final String TAG_RIGHT = "tab_right";
	private TextView tv_tab_left;
	private TextView tv_tab_right;
	private View line_tab_left;
	private View line_tab_right;
	/**
	 * Null until the tab is first opened or its fragment is found again by tag.
	 */
	private Fragment leftFragment;
	private Fragment rightFragment;

	/** 左、右标签的文字 */
	protected abstract int leftTitle();

	protected abstract int rightTitle();

	/** 左、右标签的列表 */
	protected abstract Fragment newLeftFragment();

	protected abstract Fragment newRightFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setConfigue(getActivity(), getActivity());
		parent = inflater.inflate(R.layout.fragment_two_tabs, container, false);
		initView(parent);
		initEvent();
		return parent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 子列表要在本界面的视图建好后再加
		initValue();
	}

	@Override
	public void initView(View view) {
		tv_tab_left = (TextView) view.findViewById(R.id.tv_tab_left);
		tv_tab_right = (TextView) view.findViewById(R.id.tv_tab_right);
		line_tab_left = view.findViewById(R.id.line_tab_left);
		line_tab_right = view.findViewById(R.id.line_tab_right);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_tab_left.setText(getResources().getString(leftTitle()));
		tv_tab_right.setText(getResources().getString(rightTitle()));
		// Always starts on the left tab; after recreation the restored left child is shown again
		// rather than added twice.
		showTab(true);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		parent.findViewById(R.id.rl_tab_left).setOnClickListener(this);
		parent.findViewById(R.id.rl_tab_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab_left:
			showTab(true);
			break;
		case R.id.rl_tab_right:
			showTab(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换标签：列表第一次显示时才加上（加上即加载数据），之后只显示、隐藏
	 */
	private void showTab(boolean left) {
		// The selected header gets view_blue and a visible underline; the other gets the main text
		// color and an INVISIBLE underline, which still takes up its space.
		int selected = getResources().getColor(R.color.view_blue);
		int normal = getResources().getColor(R.color.view_text_main);
		tv_tab_left.setTextColor(left ? selected : normal);
		tv_tab_right.setTextColor(left ? normal : selected);
		line_tab_left.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		line_tab_right.setVisibility(left ? View.INVISIBLE : View.VISIBLE);

		// 界面重建时子列表已由系统恢复
		if (leftFragment == null) {
			leftFragment = getChildFragmentManager().findFragmentByTag(TAG_LEFT);
		}
		if (rightFragment == null) {
			rightFragment = getChildFragmentManager().findFragmentByTag(TAG_RIGHT);
		}
		// One transaction both adds the child if needed and swaps visibility, so the switch is a
		// single commit.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		Fragment show;
		Fragment hide;
		if (left) {
			// Creating the child on first use means the other tab's list is not built, and loads
			// nothing, until that tab is tapped.
			if (leftFragment == null) {
				leftFragment = newLeftFragment();
				transaction.add(R.id.content_tab, leftFragment, TAG_LEFT);
			}
			show = leftFragment;
			hide = rightFragment;
		} else {
			if (rightFragment == null) {
				rightFragment = newRightFragment();
				transaction.add(R.id.content_tab, rightFragment, TAG_RIGHT);
			}
			show = rightFragment;
			hide = leftFragment;
		}
		// hide is null while the other tab has never been opened.
		if (hide != null) {
			transaction.hide(hide);
		}
		transaction.show(show);
		transaction.commit();
	}
}
