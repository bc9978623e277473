/*
 * Shows a list of QuestionModel entries handed in by the caller and returns the one tapped. The
 * list comes from the Serializable extra "id" and goes straight into QuestiobAdapter. A tap puts
 * the chosen entry into the result under QUESTION with TO_QUESTION_SET_SUCCESS, then closes the
 * screen.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.justep.yunpay.R;

import java.util.ArrayList;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.adapter.myself.QuestiobAdapter;
import org.garnoza.yunzhifu.bean.myself.QuestionModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_list)
public class QuestionActivity extends BaseActivity implements IAdapter {
	@ViewInject(R.id.swipe_target)
	public MyRecyclerView recyclerView;
	ArrayList<QuestionModel> questionModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
		// An unchecked cast of the extra; when the extra is absent, the adapter is given null.
		questionModels = (ArrayList<QuestionModel>) getIntent()
				.getSerializableExtra("id");
		QuestiobAdapter mAdapter = new QuestiobAdapter(this, this, recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		// The adapter is still filled below even when no view was injected.
		if (recyclerView != null) {
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(mAdapter);
			recyclerView.setOnScrollListener(new
					RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			//newState 状态有三种: 闲置（空 闲）、滚动中、用户拖拽中
				if (newState==RecyclerView.SCROLL_STATE_IDLE&&!ViewCompat.canScrollVertically(recyclerView, 1)) {
			}
			}
			});
		}
		mAdapter.setList(questionModels);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("密保问题");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	@Event(value = R.id.ibn_left, type = View.OnClickListener.class)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Override
	public void onItemClickListener(Object object) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(ConstantsResult.QUESTION,
				(QuestionModel) object);
		// The result reuses the start intent, so the caller's own extras come back alongside the
		// question.
		getIntent().putExtras(bundle);
		setResult(ConstantsResult.TO_QUESTION_SET_SUCCESS, getIntent());
		goHome(ibn_left);
	}

	@Override
	public void onItemCheckClickListener(Object object, int position) {

	}

	@Override
	public void onItemDeleteClickListener(Object object, int position,
			RecyclerView.ViewHolder viewHolder) {
		
	}
}
