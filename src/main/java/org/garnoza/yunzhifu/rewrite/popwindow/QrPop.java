/*
 * Builds a full-screen popup showing the logged-in user's avatar, display name and a QR code. All
 * of these are read once from UserStateDao when the popup is constructed, so later changes need a
 * new instance. Only a tap on the shade view is handled, and it dismisses the popup.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.nornevel.fund.common.Constants;

import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.QrCodeUtil;
import org.garnoza.yunzhifu.utils.Xutils3;

/**
 * “我的二维码”弹窗：头像、昵称和加好友二维码（内容为 addfriend:登录名），点阴影关闭
 */
public class QrPop extends PopupWindow implements View.OnClickListener {
	private Context context;
	private View pop;

	public QrPop(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_qr, null);
		pop.findViewById(R.id.id_widget_pop_check).setOnClickListener(this);

		ImageView iv_head = (ImageView) pop.findViewById(R.id.iv_head);
		TextView tv_name = (TextView) pop.findViewById(R.id.tv_name);
		ImageView iv_qr = (ImageView) pop.findViewById(R.id.iv_qr);

		String loginName = UserStateDao.getLoginName(context);
		String nickName = UserStateDao.getNickName(context);
		// Uses the nickname when it is set, otherwise the login name.
		tv_name.setText(TextUtils.isEmpty(nickName) ? loginName : nickName);
		// The avatar URL is the base URL, a slash, and the stored head picture path.
		Xutils3.getImage(iv_head, Xutils3.getImageOptionsUser(null), IConstants.UrlAds.BASE_URL + "/"
				+ UserStateDao.getHeadPic(context));
		// 扫码加好友：标记 + 分隔符 + 登录名
		iv_qr.setImageBitmap(QrCodeUtil.createQRCodeBitmap(Constants.QR_MY + Constants.QR_MARK_TYPE_MNUM + loginName));

		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 有背景时点外面和返回键才能关闭弹窗
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_widget_pop_check:
			dismiss();
			break;
		default:
			break;
		}
	}
}
