/*
 * Callbacks from a chat list: deleting a row, tapping a row, and reporting whether the list is
 * empty.
 */
package org.garnoza.yunzhifu.imp.global;

import android.view.View;

//消息
public interface IAdapterRecentChat {

    void onItemDeleteClickListener(Object object, int position, View v);

    void onItemClickListener(Object object);

    void onNoItemListener(boolean isListNoItem);
}
