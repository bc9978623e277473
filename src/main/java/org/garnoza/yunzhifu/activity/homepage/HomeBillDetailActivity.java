/*
 * Shows the details of one bill, picked by a type and id passed in the launching intent. onCreate
 * reads both, sets up the title bar and calls getData(). getData() shows a progress dialog and
 * asks for either the balance-bill or the cloud-bill detail under request code 0. The reply is
 * parsed into a HomeBill and written into the labels by setInfo(). The same type value chooses
 * both the request and whether the amount is labelled as money or as cloud coins.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.HomeBill;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DateUtils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_home_bill_detail)
public class HomeBillDetailActivity extends BaseActivity implements IXutilsBack{

    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    /************************details*************************/
    @ViewInject(R.id.tv_billName)
    private TextView tv_billName;
    @ViewInject(R.id.tv_logTime)
    private TextView tv_logTime;
    @ViewInject(R.id.tv_amount)
    private TextView tv_amount;
    @ViewInject(R.id.tv_payWay)
    private TextView tv_payWay;
    @ViewInject(R.id.tv_act)
    private TextView tv_act;
    @ViewInject(R.id.tv_amount_type)
    private TextView tv_amount_type;
    @ViewInject(R.id.tv_bankAccount)
    private TextView tv_bankAccount;
    @ViewInject(R.id.tv_loginName)
    private TextView tv_loginName;
    @ViewInject(R.id.tv_billNote)
    private TextView tv_billNote;
    /***********************数据**************************/
    long id;
    /**
     * Holds either HOME_BILL_TYPE_BALANCE or HOME_BILL_TYPE_CLOUD. It defaults to 0 when the extra
     * is absent.
     */
    int type;
    public void setInfo(HomeBill homeBill){
        // A null bill leaves every label unchanged.
        if (homeBill!=null){
            tv_billName.setText(homeBill.billName);
            tv_logTime.setText(DateUtils.getDateForYMDHMSS(homeBill.logTime));
            // Balance bills are labelled as an amount with the yuan string appended. Any other
            // type is labelled as cloud coins with a count suffix.
            if (type== ConstantsResult.HOME_BILL_TYPE_BALANCE){
                tv_amount_type.setText("金额");
                tv_amount.setText(homeBill.amount + getResources().getString(R.string.global_yuan));
            }else{
                tv_amount_type.setText("云币");
                tv_amount.setText(homeBill.amount + "个");
            }
            // Appending an empty string turns payWay into a String, so setText shows it as text.
            tv_payWay.setText(homeBill.payWay + "");
            tv_act.setText(homeBill.getActStr());
            tv_bankAccount.setText(StringUtils.separateFourEncrypt(homeBill.bankAccount));
            tv_loginName.setText(homeBill.loginName);
            tv_billNote.setText(homeBill.billNote);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before getData() runs, because they choose the request and the
        // bill to fetch.
        type = getIntent().getIntExtra(ConstantsResult.HOME_BILL_TYPE, 0);
        id = getIntent().getLongExtra(ConstantsResult.HOME_BILL_ID, 0);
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
        tv_title.setText(getResources().getString(R.string.homepage_bill_detail_title));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    public void initEvent() {
        super.initEvent();

    }
    @Event(value = R.id.global_top_left_ibn,type = View.OnClickListener.class)
    private void onReturnClick(View view){
        goHome(view);
    }

    /***********************接口************************/
    @Override
    public void onXutilsError(int requestCode, String msg) {
        // Every request code gets the same handling: close the dialog and toast the message.
        switch (requestCode){
            default:
                dismissProgressDialog();
                ToastUtil.showToast(HomeBillDetailActivity.this, msg);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int requestCode, String result) {
        switch(requestCode){
            case 0:
                ReturnMsg rtnMsg0 = gson.fromJson(result, ReturnMsg.class);
                // A value of "1" from is() marks success. The data is re-serialized and parsed
                // again to turn the generic object into a HomeBill.
                if("1".equals(rtnMsg0.is())){
                    HomeBill homeBill = gson.fromJson(gson.toJson(rtnMsg0.getData()), HomeBill.class);
                    setInfo(homeBill);
                }else{
                    ToastUtil.showToast(HomeBillDetailActivity.this,rtnMsg0.getMsg());
                }
                // Runs after both success and failure, so the dialog never stays open once a reply
                // arrives.
                dismissProgressDialog();
                break;
        }
    }
    /************************逻辑*******************************/
    public void getData(){
        // The dialog is shown before the type check. Only the two type constants lead to a
        // request.
        showProgressDialog(HomeBillDetailActivity.this ,loadingStr ,false);
        if (type== ConstantsResult.HOME_BILL_TYPE_BALANCE){
            RequestData.getBalanceBillDetail(0, id, this);
        }else if (type== ConstantsResult.HOME_BILL_TYPE_CLOUD){
            RequestData.getCloudBillDetail(0, id, this);
        }
    }
}
