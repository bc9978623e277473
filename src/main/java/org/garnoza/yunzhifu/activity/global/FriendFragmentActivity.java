/*
 * Hosts the friend list. BaseActivity injects the layout, and onCreate adds a FriendListFragment
 * to content_friend only on first creation, so a recreated screen doesn't get a second copy.
 */
package org.garnoza.yunzhifu.activity.global;

import android.os.Bundle;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.fragment.friends.FriendListFragment;
import org.xutils.view.annotation.ContentView;

/**
 * 转账给好友：显示好友列表(FriendListFragment)，选中的好友进入转账
 */
@ContentView(R.layout.global_activity_friend_list)
public class FriendFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面重建时好友列表由系统恢复
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_friend, new FriendListFragment())
					.commit();
		}
	}
}
