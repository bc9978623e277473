/*
 * Loads one coupon's detail from the server and shows its name, total amount, value, minimum order
 * amount, number of coupons, validity period, audit status and status. onCreate reads the coupon
 * id from the intent, sets up the title bar and calls getData, which shows a progress dialog and
 * sends the detail request tagged as type 0. Results arrive in onXutilsSuccess or onXutilsError.
 * Both close the dialog and then either fill the views or toast a message.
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
import org.garnoza.yunzhifu.utils.im.TimeUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_coupons_detail)
public class MyCouponsDetailActivity_Old extends BaseActivity implements IXutilsBack {

    long id;//优惠券id

    @ViewInject(R.id.tv_c_name)
    private TextView tv_c_name;//优惠券名称
    @ViewInject(R.id.tv_c_money)
    private TextView tv_c_money;//优惠券金额
    @ViewInject(R.id.tv_least_amount)
    private TextView tv_least_amount;//订单金额满
    @ViewInject(R.id.tv_amount)
    private TextView tv_amount;//优惠券总额
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;//开始时间
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;//结束时间
    @ViewInject(R.id.tv_total_num)
    private TextView tv_total_num;//优惠券总张数

    @ViewInject(R.id.tv_audit_status)
    private TextView tv_audit_status;//审核状态
    @ViewInject(R.id.tv_status)
    private TextView tv_status;//优惠券状态

    /**
     * Skips everything for a null bean. Money values get the global_yuan suffix and the count gets
     * 张, so a totalNum of 50 shows as 50张. The two times go through TimeUtil.getTimeCoupon, and
     * the two status lines come from the bean's own string methods.
     */
    public void setInfo(MyCoupons info){
        if(info!=null){
            tv_c_name.setText(info.cName);
            tv_amount.setText(info.amount + getResources().getString(R.string.global_yuan));
            tv_c_money.setText(info.cMoney + getResources().getString(R.string.global_yuan));
            tv_least_amount.setText(info.leastAmount+getResources().getString(R.string.global_yuan));
            tv_total_num.setText(info.totalNum+"张");

            tv_start_time.setText(TimeUtil.getTimeCoupon(info.startTime));//开始时间
            tv_end_time.setText(TimeUtil.getTimeCoupon(info.endTime));


            tv_audit_status.setText(info.getAuditStatusString());
            tv_status.setText(info.getStatus());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which getData still sends as the id.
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

    @Event(value = {R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void onXutilsError(int type, String info) {

        // Only a default branch exists, so every failing request closes the dialog and toasts the
        // error.
        switch (type){


            default:
                dismissProgressDialog();
                ToastUtil.showToast(this,info);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String info) {

        switch (type){
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(info, ReturnMsg.class);
                // A result flag of "1" marks success; otherwise the server message is shown and
                // the views keep whatever they showed before.
                if("1".equals(rtnMsg.is())){
                    // Round-trips the payload through JSON to turn it into a MyCoupons bean.
                    MyCoupons myCoupons = gson.fromJson(gson.toJson(rtnMsg.getData()), MyCoupons.class);

                    setInfo(myCoupons);
                } else {
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                }
                // Runs on both branches, so the dialog opened by getData is closed for every type
                // 0 reply.
                dismissProgressDialog();
                break;


        }
    }


    /**
     * 获取界面数据
     */
    public void getData(){
        showProgressDialog(this, loadingStr, false);
        RequestData.getMerchantCouponDetail(0, id, this);
    }
}
