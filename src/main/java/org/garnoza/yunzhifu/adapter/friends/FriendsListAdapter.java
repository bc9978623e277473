/*
 * Loads the signed-in IM account's mutual roster entries from RosterProvider on a background
 * thread and shows them as an alphabetically sectioned, filterable friend list. requery turns each
 * cursor row into a Roster with a one-character header, sorts the result with PinyinComparator and
 * puts it into two lists. listRosterClear keeps the full sorted result and listRoster holds what
 * is displayed. filterData always searches the full list and writes its matches into the displayed
 * one. getSectionForPosition and getPositionForSection map between header letters and row
 * positions using the displayed list.
 */
package org.garnoza.yunzhifu.adapter.friends;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.garnoza.yunzhifu.adapter.im.ViewHolder;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.im.PinyinComparator;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.RosterProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.CharacterParser;
import org.jivesoftware.smack.packet.RosterPacket;
import org.xutils.image.ImageOptions;

public abstract  class FriendsListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Projection for the roster query; the loop reads each of these columns by name, so a column
     * dropped here makes getColumnIndex return -1 for it.
     */
    private static final String[] ROSTER_QUERY = new String[] {
            "photo",
            "nickname",
            "user_id",
            "_id",
            "jid",
            "alias",
            "gold",
            "win"};

    /**
     * Rows currently shown; getCount, getView and the section lookups all index into this list.
     */
    private List<Roster> listRoster = new ArrayList<>();
    /**
     * Full sorted result of the last requery, kept so that filtering can always start from every
     * friend.
     */
    private List<Roster> listRosterClear = new ArrayList<>();

    protected ImageOptions imageOptions;
    private ContentResolver mContentResolver;

    CharacterParser characterParser;
    PinyinComparator pinyinComparator;

    /**
     * requery runs at the end of construction, so getCount is 0 until the background query posts
     * its result.
     */
    public FriendsListAdapter(Context context){
        mContext = context;
        imageOptions = Xutils3.getImageOptions(imageOptions);
        mContentResolver = context.getContentResolver();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        requery();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return listRoster.size();
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent, int itemLayout) {
        return ViewHolder.get(mContext, convertView, parent, itemLayout, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = getViewHolder(position, convertView, parent, R.layout.friendsviewitem_im);
        convert(viewHolder, position);
        return viewHolder.getConvertView();
    }

    /**
     * Puts the launcher icon in first so a reused row view starts from that image, then asks for
     * the photo at BASE_URL + "/" + photo; the label is the alias, not the nickname.
     */
    private void convert(ViewHolder helper, final int position) {
        Roster entity = listRoster.get(position);
        ImageView vv0 = (ImageView) helper.getView(R.id.sixicon);
        vv0.setImageResource(R.mipmap.ic_launcher);
        Xutils3.getImage(vv0, Xutils3.getImageOptions(imageOptions,0), IConstants.UrlAds.BASE_URL+"/"+entity.getPhoto());
        helper.setText(R.id.recent_list_item_name,entity.getAlias());
    }


    /**
     * 重新查询
     */
    public void requery() {

        // doInBackground runs the query off the UI thread; onPostExecute runs back on the UI
        // thread, where the lists are changed and the redraw is requested.
        new AsyncTask<Void, Void, List<Roster>>() {

            @Override
            protected List<Roster> doInBackground(Void... params) {

                List<Roster> listRosterAsy = new ArrayList<>();

                final String mUserId = UserStateDao.getIMAccount(MyApplication._instance);
                // Restricts rows to the current account (myid) and to roster type "both", the
                // Smack item type for a two-way subscription.
                final String selectWhere = "myid = ?  and rostertype IS  ?";

                final Cursor cursor = mContentResolver.query(RosterProvider.CONTENT_URI, ROSTER_QUERY, selectWhere, new String[] { mUserId
                        , RosterPacket.ItemType.both.toString()}, null);

                // moveToFirst returns false on an empty cursor, so no rows yields an empty list
                // rather than an error.
                for(boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {

                    final String photo = cursor.getString(cursor.getColumnIndex("photo"));
                    final String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
                    final String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    final String jid = cursor.getString(cursor.getColumnIndex("jid"));
                    final String alias = cursor.getString(cursor.getColumnIndex("alias"));
                    final String gold = cursor.getString(cursor.getColumnIndex("gold"));
                    final String win = cursor.getString(cursor.getColumnIndex("win"));

                    Roster roster = new Roster(photo, nickName, userId, jid, alias, nickName, true);
                    roster.setGold(gold);
                    roster.setWin(win);

                    String sortString ="";
                    String name = "";
                    // The header comes from the alias, or from the nickname when the alias is
                    // empty. If both are empty, no header is set here.
                    if (TextUtils.isEmpty(alias)) {
                        name = nickName;
                    }else{
                        name = alias;
                    }
                    if(!TextUtils.isEmpty(name)) {
                        // 汉字转换成拼音
                        String pinyin = characterParser.getSelling(name);
                        // Takes the first character of the spelling and uppercases it. A name
                        // spelled "wang..." gets header "W", while a spelling that starts with a
                        // digit or symbol fails the [A-Z] test and gets "#".
                        sortString = pinyin.substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            roster.setHeader(sortString.toUpperCase());
                        } else {
                            roster.setHeader("#");
                        }
                    }

                    listRosterAsy.add(roster);

                }

                // Closed only after every row has been copied into Roster objects, because the
                // cursor's data is gone once it is closed.
                cursor.close();

                return listRosterAsy;

            }


            @Override
            protected void onPostExecute(List<Roster> result) {
                // Both lists are cleared before being refilled, so a repeated requery replaces the
                // rows instead of appending duplicates.
                if(result != null) {
                    Collections.sort(result, pinyinComparator);
                    listRosterClear.clear();
                    listRosterClear.addAll(result);
                    listRoster.clear();
                    listRoster.addAll(result);
                    notifyDataSetChanged();
                }
            }

        }.execute();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    public void filterData(String filterStr){
        // An empty filter restores the full list. Otherwise a friend matches when its alias
        // contains the text, ignoring case, or when the alias's spelling starts with it; "li"
        // matches an alias "Oliver".
        List<Roster> filterDateList = new ArrayList<Roster>();

        if(TextUtils.isEmpty(filterStr)){
            updateListView(listRosterClear);
        }else{
            filterDateList.clear();
            for(Roster sortModel : listRosterClear){
                String name = sortModel.getAlias();
                // Only the alias is searched, so entries without an alias never match a non-empty
                // filter.
                if (name == null) {
                    continue;
                }
                if(name.toLowerCase().indexOf(filterStr.toLowerCase().toString())!=-1 || characterParser.getSelling(name).toLowerCase().startsWith(filterStr.toLowerCase().toString())){
                    filterDateList.add(sortModel);
                }
            }
            Collections.sort(filterDateList, pinyinComparator);
            updateListView(filterDateList);
        }
    }

    /**
     * Copies the given rows into the displayed list and redraws; listRosterClear is left as is.
     * The list passed must not be listRoster itself, since clear runs before addAll and would
     * leave it empty.
     */
    public void updateListView(List<Roster> list){
        listRoster.clear();
        listRoster.addAll(list);
        notifyDataSetChanged();
    }

    public void setService(XXService service){

    }

    /**
     * Returns the displayed list itself, not a copy, so outside changes show up on the next
     * redraw.
     */
    public List<Roster> getData(){
        return listRoster;
    }

    /**
     * Returns the character code of the row's header, e.g. 65 for "A" and 35 for "#", so it can be
     * compared directly with a section value.
     */
    public int getSectionForPosition(int position) {
        return listRoster.get(position).getHeader().charAt(0);
    }

    /**
     * Linear scan for the first displayed row whose header starts with the given character code.
     * Section 66 ('B') gives the index of the first "B" row, and -1 means no row has that header.
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = listRoster.get(i).getHeader();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    @SuppressLint("DefaultLocale")
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }



}
