/*
 * Lists merchants in a refreshable, pageable list filtered by sort order, merchant type and area.
 * When a location fix arrives, location() asks the server for the area at those coordinates as
 * request type 1. On success that fills province and city, updates the area label through setAdd,
 * and then fetches the list as request type 0. Choosing a sort or a type in a popup, or receiving
 * a region broadcast, all go through loadNew, which resets paging and fetches again. Both replies
 * come back through onXutilsSuccess or onXutilsError, keyed by the type number given to
 * RequestData. Each listing page either replaces or extends the adapter's list, depending on the
 * refresh and load-more flags.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.activity.myself.ProvinceActivity;
import org.garnoza.yunzhifu.adapter.homepage.CloundBusinessCircleAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.bean.myself.MerchantTypeModel;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.RegionReceiver;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.CheckClassPop;
import org.garnoza.yunzhifu.rewrite.popwindow.CheckSortPop;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_home_cloud_business_circle)
public class CloundBusinessCircleActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {

    @ViewInject(R.id.global_top_title_et)
    public TextView et_title;
    @ViewInject(R.id.global_top_title_iv)
    public ImageView iv_search;


    @ViewInject(R.id.rl_classify)
    public RelativeLayout rl_classify;
    @ViewInject(R.id.tv_classify)
    public TextView tv_classify;

    @ViewInject(R.id.rl_sort)
    public RelativeLayout rl_sort;
    @ViewInject(R.id.tv_sort)
    public TextView tv_sort;

    @ViewInject(R.id.rl_city)
    public RelativeLayout rl_city;
    @ViewInject(R.id.tv_city)
    public TextView tv_city;

    /**
     * Sent to the server as the sort order; only the sort popup changes it, to 0 for its first
     * choice or 1 for its second.
     */
    int sort = 0;

    /**
     * Recomputed in getData on every request (0 when no merchant type is chosen, 1 otherwise), so
     * setting it anywhere else has no lasting effect.
     */
    int classify = 0;

    RegionReceiver receiverArea;
    /**
     * The current area selection, filled either by a region broadcast or by the location lookup;
     * any of the three may be null.
     */
    Province province;
    Province city;
    Province region;
    /**
     * Derived by setAdd from the most specific non-null area; both stay 0 until setAdd finds at
     * least one, which means no area filter is set yet.
     */
    int isArea = 0;
    long areaId = 0;

    /**
     * Null means no merchant-type filter; the classify popup sets or clears it.
     */
    MerchantTypeModel merchantTypeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is already set while the base class's onCreate
        // runs.
        setNeedLocation(true);
        super.onCreate(savedInstanceState);
        receiverArea = new RegionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three fields are overwritten, so an area missing from the broadcast becomes
                // null; loadNew then recomputes the filter through setAdd.
                province = (Province) intent.getSerializableExtra(ConstantsResult.PROVINCE);
                city = (Province) intent.getSerializableExtra(ConstantsResult.CITY);
                region = (Province) intent.getSerializableExtra(ConstantsResult.REGION);
                loadNew();
            }
        };
        // Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
        // the activity.
        RegionReceiver.registerReceiver(this, receiverArea);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Left empty; loading here is done by getData, called from loadNew and from the server
     * callbacks.
     */
    @Override
    public void load() {

    }

    // isArea: 1 = province, 2 = city, 3 = region; the most specific selection wins
    public void setAdd() {
        // If all three are null nothing changes, so the previous isArea, areaId and label stay.
        // For example, with region null and city set, isArea becomes 2 and areaId is the city's
        // id.
        if (region != null || city != null || province != null) {
            if (region != null) {
                isArea = 3;
                areaId = region.id;
                tv_city.setText(region.areaName);
            } else if (city != null) {
                isArea = 2;
                areaId = city.id;
                tv_city.setText(city.areaName);
            } else if (province != null) {
                isArea = 1;
                areaId = province.id;
                tv_city.setText(province.areaName);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RegionReceiver.unregisterReceiver(this, receiverArea);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initValue() {
        // Uses the base class's title bar: a back button on the left and a search icon on the
        // right.
        tv_title.setText(getResources().getString(R.string.homepage_cloud_business_circle));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_search_btn1_bg_selector));


    }

    @Event(value = {R.id.global_top_title_iv})
    private void onSearchClick(View view) {
        showActivity(this, CloundBusinessCircleSearchActivity.class);
    }

    @Event(value = {R.id.rl_sort})
    private void sort(View view) {
        popSort();
    }

    @Event(value = {R.id.rl_classify})
    private void classify(View view) {
        popClassify();
    }

    @Event(value = {R.id.rl_city})
    private void city(View view) {
        // Hands the current selection to the picker so it can start from it; the picker is started
        // with the request code TO_PROVINCE_SET.
        Intent intent = new Intent(this, ProvinceActivity.class);
        intent.putExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ConstantsResult.PROVINCE, province);
        bundle.putSerializable(ConstantsResult.CITY, city);
        bundle.putSerializable(ConstantsResult.REGION, region);
        intent.putExtras(bundle);
        startActivityForResult(intent, ConstantsResult.TO_PROVINCE_SET);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // This activity is passed as the IAdapter, so row taps reach onItemClickListener below.
        mAdapter = new CloundBusinessCircleAdapter(this, this, recyclerView);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        // Type 0 is the merchant listing: on error it shows errorStr with a reload option and
        // stops the swipe animation. Type 1 is the area lookup: its failure still loads the list,
        // using whatever area filter was already set.
        switch (type) {
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);
        if (type == 1) {
            getData();
        }
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // Status "1" is treated as success; for that case a message of "0" is treated as
                // "no rows".
                if ("1".equals(rtnMsg.is())) {
                    List<CloundBusinessCircle> cloundBusinessCircles = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<CloundBusinessCircle>>() {
                    }.getType());
                    // On refresh, "0" shows the empty text and hides the reload button; otherwise
                    // the page replaces the adapter's list.
                    if (isRefeshing) {
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(cloundBusinessCircles);
                        }
                    }
                    // On load-more, an empty page only shows a toast and leaves the list as it is;
                    // otherwise the rows are appended.
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(cloundBusinessCircles);
                        }
                    }
                    // Advances on every successful reply, even an empty one.
                    mPageNum++;

                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());

                }
                resetSwipe();
                dismissProgressDialog();

                break;
            case 1:
                ReturnMsg rtnMsg2 = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg2.is())) {

                    // The returned area is taken as the city, and its parent as the province. The
                    // region is left untouched, so an earlier region still wins in setAdd.
                    Province provinceLocation = gson.fromJson(gson.toJson(rtnMsg2.getData()), Province.class);
                    if (provinceLocation != null) {
                        province = new Province();
                        province.id = provinceLocation.parentId;
                        province.areaName = provinceLocation.parentAreaName;
                        city = new Province();
                        city.id = provinceLocation.id;
                        city.areaName = provinceLocation.areaName;
                        setAdd();
                    }
                }
                // Runs whether or not the lookup succeeded, so the list loads either way.
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        if (merchantTypeModel == null) {
            classify = 0;
            // Rows are requested as an inclusive range: with mPageNum 2 and mPageSize 10 that is
            // 20 to 29. The merchant type id is 0 when no type is chosen.
            RequestData.listMerchant(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, lng, lat, sort, classify, 0, isArea, areaId, this);

        } else {
            classify = 1;
            RequestData.listMerchant(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, lng, lat, sort, classify, merchantTypeModel.id, isArea, areaId, this);
        }
    }

    public void getLocationData() {
        showProgressDialog(this, loadingStr, false);
        // Uses request type 1, so the reply is handled by the area branch of onXutilsSuccess; it
        // reads the lng and lat fields.
        RequestData.getArea(1, 3, "111", lng, lat, this);
    }

    @Override
    public void onItemCheckClickListener(Object object, int idType) {

    }

    @Override
    public void onItemClickListener(Object object) {
        // Opens the detail screen with the merchant's id under the key "id", which that screen
        // reads in onCreate.
        CloundBusinessCircle cloundBusinessCircle = (CloundBusinessCircle) object;
        Intent intent = new Intent(this, CloundBusinessCircleDetailActivity.class);
        intent.putExtra("id", cloundBusinessCircle.id);
        startActivity(intent);
    }


    /**
     * setAdd runs first so the request uses the latest area; page 0 with the refreshing flag set
     * makes the reply replace the list rather than append to it.
     */
    public void loadNew() {
        setAdd();
        if (reload_ll != null) {
            reload_ll.setVisibility(View.GONE);
        }
        mPageNum = 0;
        isRefeshing = true;
        getData();

    }


    public CheckSortPop choicePopSort;

    public void popSort() {
        DisplayUtil.hindInputMethod(ibn_left, this);
        // The popup is built once and reused; its callback changes this activity's fields
        // directly.
        if (choicePopSort == null) {
            choicePopSort = new CheckSortPop(this, new CheckSortPop.ICheckSexPopImp() {

                @Override
                public void onCheckSexBtn(int type) {
                    // A type other than 0 or 1 leaves the sort and its label unchanged but still
                    // reloads.
                    if (type == 0) {
                        sort = 0;
                        tv_sort.setText("综合");
                    } else if (type == 1) {
                        sort = 1;
                        tv_sort.setText("距离");
                    }
                    loadNew();
                }
            });

        }
        choicePopSort.setFocusable(false);
        choicePopSort.showAsDropDown(rl_sort);

    }

    public CheckClassPop checkClassPop;

    public void popClassify() {
        DisplayUtil.hindInputMethod(ibn_left, this);
        if (checkClassPop == null) {
            // Built once and reused. Choosing a null type clears the filter and restores the
            // default label, so the next getData sends classify 0.
            checkClassPop = new CheckClassPop(this, new CheckClassPop.IChoicePop() {
                @Override
                public void onItemSure(MerchantTypeModel merchantTypeModel) {
                    CloundBusinessCircleActivity.this.merchantTypeModel = merchantTypeModel;
                    if (checkClassPop != null && checkClassPop.isShowing()) {
                        checkClassPop.dismiss();
                    }
                    if (CloundBusinessCircleActivity.this.merchantTypeModel == null) {
                        tv_classify.setText("分类");

                    } else {
                        tv_classify.setText(CloundBusinessCircleActivity.this.merchantTypeModel.typeName);

                    }
                    loadNew();
                }

                @Override
                public void onItemCancel() {
                    if (checkClassPop != null && checkClassPop.isShowing()) {
                        checkClassPop.dismiss();
                    }
                }
            });

        }
        checkClassPop.setFocusable(false);

        checkClassPop.showAsDropDown(rl_sort);

    }


    @Override
    public void location(String lng, String lat) {
        // The area lookup fires first and later triggers the list load; the adapter also gets the
        // new coordinates, and the base class is told last.
        getLocationData();
        if (mAdapter != null) {
            ((CloundBusinessCircleAdapter) mAdapter).setLocation(lng, lat);
        }
        super.location(lng, lat);
    }
}
