/*
 * Row callbacks for decreasing or increasing a quantity, given the row's TextView, count, weight,
 * position and stock, and for checkbox changes.
 */
package org.garnoza.yunzhifu.imp.global;

import android.view.View;
import android.widget.TextView;

public interface IReturnGood {

    void onReduceNum(TextView textView, int Num, String weight, int position,int stockNum);
    void onAddNum(TextView textView, int Num, String weight, int position,int stockNum);

    void CheckedChangeListener(View v,boolean isChecked, int position);
}
