/*
 * Shows sub-accounts as rows of avatar, nickname and login name, taking each LoginUserBean from
 * the inherited mObjects list by position. The avatar path is appended to the server base URL and
 * loaded through Xutils3. Tapping a row passes that user bean to the IAdapter callback given at
 * construction.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;

//子账户列表

public class ChildAccountAdapter extends BaseTemporaryAdapter {
    public ChildAccountAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_child_account, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;

        final LoginUserBean userBean=(LoginUserBean) mObjects.get(position);

        // Image options are derived twice from the inherited imageOptions, each time with argument
        // 0. The avatar then loads from the base URL, "/" and the relative head picture path.
        Xutils3.getImage(myHolder.iv, Xutils3.getImageOptions(Xutils3.getImageOptions(imageOptions, 0), 0), IConstants.UrlAds.BASE_URL + "/" + userBean.getHeadPic());
        myHolder.tv_account.setText(userBean.getNickName());
        // The second text line shows the loginName field read directly, while the nickname comes
        // through its getter.
        myHolder.tv_tel.setText(userBean.loginName);
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(userBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set, so the adapter can be attached before data arrives.
        return mObjects == null ? 0 : mObjects.size();
    }

    /**
     * Here rl_all is a LinearLayout, unlike the RelativeLayout rl_all in the other row layouts.
     * The cast must match the root type in item_my_child_account, or binding the holder throws.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl_all;
        ImageView iv;
        TextView tv_account,tv_tel;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (LinearLayout) itemView.findViewById(R.id.rl_all);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_account = (TextView) itemView.findViewById(R.id.tv_account);
            tv_tel = (TextView) itemView.findViewById(R.id.tv_tel);
        }
    }

}
