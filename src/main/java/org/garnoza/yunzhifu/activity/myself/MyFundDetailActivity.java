/*
 * Shows the detail of one cash or cloud-currency fund record. onCreate reads FUND_TYPE (1 if
 * absent) and the id extra (0 if absent) before initValue, because both the title and getData
 * depend on type. getData shows a progress dialog and asks for the record as request 0.
 * onXutilsSuccess parses the reply into a FundModel, and setInfo fills the name, order number,
 * status, amount, days and the two times.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.FundModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DateUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_fund_detail)
public class MyFundDetailActivity extends BaseActivity implements IXutilsBack {

    long id;//资金拆分id

    /**
     * 资金 和云币拆分成 一样的东西显示
     */
    @ViewInject(R.id.tv_name)
    private TextView tv_name;//名称
    @ViewInject(R.id.tv_order)
    private TextView tv_order;//订单号
    @ViewInject(R.id.tv_act)
    private TextView tv_act;//状态
    @ViewInject(R.id.tv_amount)
    private TextView tv_amount;//金额 or 个数
    @ViewInject(R.id.tv_days)
    private TextView tv_days;//滞留 天数

    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;//开始时间
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;//结束时间
    @ViewInject(R.id.tv_amount_type)
    private TextView tv_amount_type;//金额类型

    /**
     * 1 means cash, and setInfo shows any other value as cloud currency; only 1 or 2 chooses a
     * title.
     */
    int type;


    public void setInfo(FundModel info) {
        if (info != null) {
            tv_name.setText(info.fundName);
            tv_order.setText(info.orderId);

            // Type 1 shows the amount with the global_yuan suffix. Any other type labels it 云币 and
            // appends 个, so an amount of 5 shows as 5个.
            if(type == 1){
               tv_amount_type.setText("金额");
                tv_amount.setText(info.amount+ getResources().getString(R.string.global_yuan));
            } else {
                tv_amount_type.setText("云币");
                tv_amount.setText(info.amount + "个");
            }
            tv_act.setText(info.getStatusStr());
            // Concatenating with an empty string turns the day count into text.
            tv_days.setText(info.day + "");

            tv_start_time.setText(DateUtils.getDateForYMDHMSS(info.createTime));
            tv_end_time.setText(DateUtils.getDateForYMDHMSS(info.finishTime));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initValue and getData, which both branch on it.
        type = getIntent().getIntExtra(ConstantsResult.FUND_TYPE, 1);
        id = getIntent().getLongExtra("id", 0);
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
        // A type other than 1 or 2 leaves the title unchanged here.
        if(type == 1){
            tv_title.setText("绑定金额详情");
        } else if(type == 2){
            tv_title.setText("绑定云币详情");
        }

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

        // Every failure falls to default: the dialog closes and the error text is toasted.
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
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(info, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // Re-serialises the payload so Gson can parse it as FundModel.
                    FundModel fundModel = gson.fromJson(gson.toJson(rtnMsg.getData()), FundModel.class);

                    setInfo(fundModel);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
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
        // Both branches send the same request, and type is not part of it; a type other than 1 or
        // 2 sends nothing.
        if (type == 1) {
            RequestData.getFundDetail(0, id, this);
        } else if (type == 2) {
            RequestData.getFundDetail(0, id, this);
        }
    }
}
