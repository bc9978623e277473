/*
 * Shows a full-screen popup that lists security questions with a single-choice check mark. Tapping
 * a row stores its index in checked and redraws the list. The sure button hands the chosen
 * QuestionModel to the IChoicePop, or shows a toast when nothing is chosen, while cancel and the
 * shade area call onItemCancel. The popup never dismisses itself, so closing it is left to the
 * IChoicePop, and reset clears the choice before the popup is shown again.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.util.ArrayList;

import org.garnoza.yunzhifu.bean.myself.QuestionModel;
import org.garnoza.yunzhifu.utils.ToastUtil;

/**
 * 选择密保问题的弹窗：点一个问题勾选，确定后把选中的问题交给IChoicePop.onItemSure；
 * 取消或点下方阴影交给onItemCancel
 */
public class PopSecurityQuestionCheck extends PopupWindow implements View.OnClickListener {
	private Context context;
	private ArrayList<QuestionModel> questionModels;
	private IChoicePop imp;
	private View pop;
	private QuestionAdapter mAdapter;
	/** 勾选的问题，-1为未选 */
	private int checked = -1;

	public PopSecurityQuestionCheck(Context context, ArrayList<QuestionModel> questionModels, IChoicePop imp) {
		this.context = context;
		this.questionModels = questionModels;
		this.imp = imp;
		init();
	}

	public interface IChoicePop {
		void onItemSure(QuestionModel questionModel);

		void onItemCancel();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_security_question, null);
		pop.findViewById(R.id.id_widget_pop_check).setOnClickListener(this);
		pop.findViewById(R.id.tv_cancel).setOnClickListener(this);
		pop.findViewById(R.id.tv_sure).setOnClickListener(this);

		ListView lv = (ListView) pop.findViewById(R.id.lv_question);
		mAdapter = new QuestionAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header rows are added to this list, so the position indexes questionModels
				// directly.
				checked = position;
				// The list is redrawn so the old row's check mark hides and the new one shows.
				mAdapter.notifyDataSetChanged();
			}
		});

		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 有背景时点外面和返回键才能关闭弹窗
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/** 再次弹出前清除上次的勾选 */
	public void reset() {
		checked = -1;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if (checked < 0) {
				ToastUtil.showToast(context, context.getResources().getString(R.string.view_question_choose));
			} else {
				// No branch dismisses the popup, so after the toast the user can still pick a
				// question.
				imp.onItemSure(questionModels.get(checked));
			}
			break;
		case R.id.tv_cancel:
		case R.id.id_widget_pop_check:
			imp.onItemCancel();
			break;
		default:
			break;
		}
	}

	class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows an empty popup, and the sure button then always shows the toast.
			return questionModels == null ? 0 : questionModels.size();
		}

		@Override
		public Object getItem(int position) {
			return questionModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the check mark visibility is set on every call rather than
			// only when a row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_security_question, parent, false);
			}
			TextView tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			tv_question.setText(questionModels.get(position).question);
			iv_check.setVisibility(position == checked ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
