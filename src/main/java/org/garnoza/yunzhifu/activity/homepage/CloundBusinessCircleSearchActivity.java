/*
 * Searches merchants by keyword and shows them in a paged list with pull-to-refresh and load-more.
 * Each edit of the title field, or a tap on the right button, resets paging and calls load().
 * getData() then sends a ranged request that combines the keyword with the current sort, merchant
 * type, area and location, and onXutilsSuccess() fills or extends the adapter. The sort and type
 * pop-ups change those filter fields and reload. Areas arrive through a RegionReceiver that is
 * registered in onCreate and unregistered in onDestroy, and they are applied only in onResume.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Acts as its own request callback, refresh and load-more listener and item listener, so this one
 * instance handles every result and click on the screen.
 */
@ContentView(R.layout.global_activity_home_cloud_business_circle)
public class CloundBusinessCircleSearchActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {

    /**
     * Editable search field in the top bar; getData() reads its text, not serchStr, for every
     * request.
     */
    @ViewInject(R.id.global_top_title_et)
    public TextView et_title;

    @ViewInject(R.id.global_top_title_iv)
    public ImageView iv_search;

    /**
     * Filter bar holding the city, sort and type rows; initValue() hides it and it is shown only
     * after a refresh returns merchants.
     */
    @ViewInject(R.id.ll_screen)
    public LinearLayout ll_screen;

    @ViewInject(R.id.rl_city)
    public RelativeLayout rl_city;

    @ViewInject(R.id.rl_sort)
    public RelativeLayout rl_sort;

    @ViewInject(R.id.rl_classify)
    public RelativeLayout rl_classify;

    @ViewInject(R.id.tv_city)
    public TextView tv_city;


    /**
     * Both pop-ups are created on first use and reused, so their callbacks keep writing to this
     * activity's filter fields.
     */
    public CheckSortPop choicePopSort;
    public CheckClassPop checkClassPop;

    /**
     * Sort mode sent with each request; the sort pop-up sets it to 0 or 1 and leaves it unchanged
     * for any other type.
     */
    int sort = 0;
    /**
     * 0全部商户
     * 1自定义类型
     */
    int classify = 0;
    /**
     * 0全部
     * 1省
     * 2市
     * 3区
     */
    int isArea = 0;
    /**
     * Id of the chosen province, city or district; while isArea is 0 it stays 0, the "all" case.
     */
    long areaId = 0;

    /**
     * Only stores the areas it receives; onResume() applies them and then clears them.
     */
    RegionReceiver receiverArea;

    /**
     * Last keyword searched; getData() overwrites it from the field before each request.
     */
    String serchStr = "";

    Province province;
    Province region;
    Province city;

    /**
     * Chosen merchant type; null means all types, sent as classify 0 with type id 0.
     */
    MerchantTypeModel merchantTypeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Location is requested before the base onCreate runs; each fix reaches location(), which
        // passes it to the adapter.
        setNeedLocation(true);
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
        // Keeps the last province, city and district from the broadcast; the label and the list
        // are updated later, in onResume().
        receiverArea = new RegionReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                province = (Province) intent.getSerializableExtra(ConstantsResult.PROVINCE);
                city = (Province) intent.getSerializableExtra(ConstantsResult.CITY);
                region = (Province) intent.getSerializableExtra(ConstantsResult.REGION);
            }
        };
        RegionReceiver.registerReceiver(this, receiverArea);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The most specific area wins: region, then city, then province (isArea 3, 2, 1). The
        // fields are cleared once applied, so each received area reloads only once.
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
            province = null;
            city = null;
            region = null;
            load();
        }
    }

    /**
     * Non-empty text restarts from the first page: mPageNum 0 and isRefeshing true make
     * onXutilsSuccess() replace the list instead of appending to it. Empty text is ignored, so
     * clearing the field keeps the old results on screen.
     */
    private void serach(String serch) {
        if (!TextUtils.isEmpty(serch)) {
            serchStr = serch;
            reload_ll.setVisibility(View.GONE);
            mPageNum = 0;
            isRefeshing = true;
            load();

        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreate().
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
        // Swaps the static title for the search field and shows the search and back buttons.
        this.tv_title.setVisibility(View.GONE);
        this.et_title.setVisibility(View.VISIBLE);
        this.ibn_right.setVisibility(View.VISIBLE);
        this.ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_search_btn_bg_selector));
        this.iv_search.setVisibility(View.VISIBLE);
        this.ibn_left.setVisibility(View.VISIBLE);
        this.ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The filters stay hidden until there are results to filter.
        this.ll_screen.setVisibility(View.GONE);

    }

    @Override
    public void initEvent() {
        super.initEvent();

        this.et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke starts a new first-page search; deleting all the text starts
                // none.
                String serch = et_title.getText().toString();
                serach(serch);
                setState();
            }
        });

    }

    /**
     * Enables tv_right only while the field holds text.
     */
    private void setState() {
        if (TextUtils.isEmpty(et_title.getText().toString())) {
            tv_right.setEnabled(false);
        } else {
            tv_right.setEnabled(true);
        }
    }

    @Event(R.id.ibn_right)
    private void onSearchClick(View view) {
        // Searches again with the current text; does nothing when the field is empty.
        serach(et_title.getText().toString());
    }

    /**
     * 排序
     *
     * @param view
     */
    @Event(R.id.rl_sort)
    private void sort(View view) {
        popSort();
    }

    /**
     * 分类
     *
     * @param view
     */
    @Event(R.id.rl_classify)
    private void classify(View view) {
        popClassify();
    }

    /**
     * 城市
     *
     * @param view
     */
    @Event(R.id.rl_city)
    private void city(View view) {
        // Opens ProvinceActivity with FROM_CLOUND_BUSINESS_CIRCLE set. An area that the
        // RegionReceiver receives is applied in onResume() once this screen is back in front.
        Intent intent = new Intent(this, ProvinceActivity.class);
        intent.putExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, true);
        startActivityForResult(intent, ConstantsResult.TO_PROVINCE_SET);
    }



    @Override
    public void initAdapter() {
        super.initAdapter();
        this.mAdapter = new CloundBusinessCircleAdapter(this, this, this.recyclerView);

    }

    @Override
    public void onXutilsError(int type, String message) {
        // Only the list request (type 0) switches to the error view and resets the swipe state;
        // every failure still closes the progress dialog and shows the message.
        switch (type) {
            case 0:
                this.setVisibility(false, errorStr, true);
                this.resetSwipe();
                break;
        }
        this.dismissProgressDialog();
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:
                // A result code of "1" means success; the data is serialized again and parsed as a
                // typed merchant list.
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    List<CloundBusinessCircle> cloundBusinessCircles = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<CloundBusinessCircle>>() {
                    }.getType());
                    if (this.isRefeshing) {
                        // A message of "0" marks an empty page. On refresh it shows the no-data
                        // view without a reload button; on load-more it shows only a toast.
                        if ("0".equals(rtnMsg.getMsg())) {
                            this.setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            this.reload_btn.setVisibility(View.GONE);
                        } else {
                            // The first non-empty refresh reveals the filter bar.
                            this.ll_screen.setVisibility(View.VISIBLE);
                            this.setVisibility(true, "", false);
                            mAdapter.setList(cloundBusinessCircles);
                        }
                    }
                    if (isLoadMoreing) {
                        this.setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(cloundBusinessCircles);
                        }
                    }
                    // The page counter advances after every successful reply, even an empty one,
                    // so the next load-more asks for the following range.
                    this.mPageNum++;
                } else {
                    // Failure code: shows the server message together with a reload button.
                    this.setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                this.resetSwipe();
                this.dismissProgressDialog();
                break;
        }
    }


    /**
     * 按关键字搜索商户
     */
    @Override
    public void getData() {
        // The requested range is zero-based and inclusive. With mPageNum 2 and a page size of 20,
        // items 40 to 59 are requested. Nothing is sent while the field is empty.
        String serch = et_title.getText().toString();

        if (!TextUtils.isEmpty(serch)) {
            serchStr = serch;
            // Without a chosen type, classify 0 and type id 0 ask for all merchants; otherwise
            // classify 1 is sent with the type's id.
            if (merchantTypeModel == null) {
                classify = 0;
                RequestData.listMerchantSearch(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, lng, lat, sort, classify, 0, isArea, areaId, serchStr, this);
            } else {
                classify = 1;
                RequestData.listMerchantSearch(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, lng, lat, sort, classify, merchantTypeModel.id, isArea, areaId, serchStr, this);
            }
        }
    }

    @Override
    public void onItemClickListener(Object object) {
        // Items are CloundBusinessCircle entries; the detail screen receives their id under the
        // key "id".
        CloundBusinessCircle cloundBusinessCircle = (CloundBusinessCircle) object;
        Intent intent = new Intent(this, CloundBusinessCircleDetailActivity.class);
        intent.putExtra("id", cloundBusinessCircle.id);
        startActivity(intent);
    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {

    }


    public void popSort() {
        // Hides the keyboard before showing the drop-down.
        DisplayUtil.hindInputMethod(ibn_left, this);
        if (choicePopSort == null) {
            choicePopSort = new CheckSortPop(this, new CheckSortPop.ICheckSexPopImp() {
                @Override
                public void onCheckSexBtn(int type) {
                    // Types 0 and 1 map to sort 0 and 1; any choice reloads the list, including
                    // one that leaves sort unchanged.
                    if (type == 0) {
                        sort = 0;
                    } else if (type == 1) {
                        sort = 1;
                    }
                    load();

                }
            });
        }
        choicePopSort.setFocusable(false);
        choicePopSort.showAsDropDown(rl_sort);
    }

    public void popClassify() {
        DisplayUtil.hindInputMethod(ibn_left, this);
        if (checkClassPop == null) {
            checkClassPop = new CheckClassPop(this, new CheckClassPop.IChoicePop() {
                @Override
                public void onItemSure(MerchantTypeModel merchantType) {

                    merchantTypeModel = merchantType;
                    // Choosing a type closes the pop-up before the reload starts.
                    if (checkClassPop != null && checkClassPop.isShowing()) {
                        checkClassPop.dismiss();
                    }
                    load();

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
        // Anchored under the sort row, the same as the sort pop-up.
        checkClassPop.showAsDropDown(rl_sort);
    }

    @Override
    public void location(String lng, String lat) {
        // Coordinates go to the adapter first, when it exists, and then to the base class
        // handling.
        if (mAdapter != null){
            ((CloundBusinessCircleAdapter)mAdapter).setLocation(lng,lat);
        }
        super.location(lng, lat);
    }
}
