/*
 * Loads one coupon's detail from the server and shows its name, value and minimum order amount.
 * onCreate reads the coupon id from the intent, sets up the title bar, then getData shows a
 * progress dialog and sends the request tagged with type 0. The reply comes back through the
 * IXutilsBack callbacks: on success the dialog is closed and either the fields are filled or the
 * server message is toasted; on error the dialog is closed and the error text is toasted.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_coupons_detail)
public class MyCouponsDetailActivity extends BaseActivity implements IXutilsBack {

    long id;//优惠券id

    @ViewInject(R.id.tv_c_name)
    private TextView tv_c_name;//优惠券名称
    @ViewInject(R.id.tv_c_money)
    private TextView tv_c_money;//优惠券金额
    @ViewInject(R.id.tv_least_amount)
    private TextView tv_least_amount;//订单金额满

    /**
     * Does nothing for a null bean. Each amount is followed by the global_yuan string, so a cMoney
     * of 10 shows as 10 plus that suffix.
     */
    public void setInfo(MyCoupons info) {
        if (info != null) {
            tv_c_name.setText(info.cName);
            tv_c_money.setText(info.cMoney + getResources().getString(R.string.global_yuan));
            tv_least_amount.setText(info.leastAmount + getResources().getString(R.string.global_yuan));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the extra is missing, and that 0 is still sent as the id.
        id = getIntent().getLongExtra(ConstantsResult.MY_COUPONS_ID, 0);
        initValue();
        initEvent();
        getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.my_coupons_detail_title));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        //展示数据，需要请求
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event({R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void onXutilsError(int type, String info) {

        // Every request type ends in the default branch, so any failure closes the dialog and
        // shows the error text.
        switch (type) {


            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, info);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String info) {

        switch (type) {
            // Type 0 matches the tag passed in getData; other types are ignored here.
            case 0:
                ReturnMsg returnMsg = gson.fromJson(info, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    // The payload is turned back into JSON and parsed as MyCoupons, so whatever
                    // form getData returns ends up as the typed bean.
                    MyCoupons myCoupons = gson.fromJson(gson.toJson(returnMsg.getData()), MyCoupons.class);
                    setInfo(myCoupons);
                } else {
                   ToastUtil.showToast(this, returnMsg.getMsg());
                }
                dismissProgressDialog();
                break;


        }
    }


    /**
     * 获取界面数据
     */
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        RequestData.getMerchantCouponDetail(0, id, this);
    }
}
