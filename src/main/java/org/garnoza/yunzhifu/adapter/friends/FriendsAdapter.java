/*
 * Backs a contact list with friends read from the roster content provider. The constructor starts
 * requery. It loads rows for the current IM account on a background task and gives each Roster a
 * one-letter header. On the main thread it sorts them with PinyinComparator. listRosterClear keeps
 * the full sorted set and listRoster holds what is shown. filterData rebuilds listRoster from the
 * full set, and the section methods map header letters to positions. Each row shows the avatar and
 * the alias.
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

public abstract class FriendsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows currently shown; replaced by requery, filterData and updateListView.
	 */
	private List<Roster> listRoster = new ArrayList<Roster>();
	/**
	 * Full unfiltered set, the source that filterData always searches.
	 */
	private List<Roster> listRosterClear = new ArrayList<Roster>();
	protected ImageOptions imageOptions;
	private ContentResolver mContentResolver;
	private static final String[] ROSTER_QUERY = new String[] {
		"photo",
		"nickname",
		"user_id",
		"_id",
		"jid",
		"alias",
		"gold",
		"win"
	};
	CharacterParser characterParser;
	PinyinComparator pinyinComparator;

	public FriendsAdapter(Context context) {
		mContext = context;
		// Each row derives its own image options from this shared base in convert.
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

	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent, int itemLayout) {
		return ViewHolder.get(mContext, convertView, parent, itemLayout,
				position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = getViewHolder(position, convertView, parent,
				R.layout.friendsviewitem_im);
		convert(viewHolder, position);
		return viewHolder.getConvertView();
	}

	private void convert(ViewHolder helper, int position) {
		Roster roster = listRoster.get(position);

		ImageOptions imageOption = Xutils3.getImageOptions(imageOptions,0);
		ImageView sIcon = (ImageView) helper.getView(R.id.sixicon);
		// The avatar address is the base URL joined to the stored photo path with a slash.
		Xutils3.getImage(sIcon,imageOption, IConstants.UrlAds.BASE_URL
				+ "/" + roster.getPhoto());

		helper.setText(R.id.recent_list_item_name,roster.getAlias());

	}

	public void requery() {
		AsyncTask<Void, Void, List<Roster>> queryPersonList = new AsyncTask<Void, Void, List<Roster>>() {

			@Override
			protected List<Roster> doInBackground(Void... params) {
				List<Roster> listRosterAsy = new ArrayList<Roster>();

				String imLoginId = UserStateDao.getIMAccount(MyApplication._instance);
				// Only rows owned by the logged-in IM account whose roster type equals the both
				// item type are read.
				String selectWhere = "myid = ?  and rostertype IS  ?";

				Cursor cursor = mContentResolver.query(RosterProvider.CONTENT_URI, ROSTER_QUERY, selectWhere,new String[] { imLoginId, RosterPacket.ItemType.both.toString() }, null);
				int photoIndex = cursor.getColumnIndex("photo");
				int nicknameIndex = cursor.getColumnIndex("nickname");
				int userIdIndex = cursor.getColumnIndex("user_id");
				int jidIndex = cursor.getColumnIndex("jid");
				int aliasIndex = cursor.getColumnIndex("alias");
				int goldIndex = cursor.getColumnIndex("gold");
				int winIndex = cursor.getColumnIndex("win");

				Roster roster;
				for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
					String photo = cursor.getString(photoIndex);
					String nickName = cursor.getString(nicknameIndex);
					String userId = cursor.getString(userIdIndex);
					String jid = cursor.getString(jidIndex);
					String alias = cursor.getString(aliasIndex);
					String gold = cursor.getString(goldIndex);
					String win = cursor.getString(winIndex);
					if (!TextUtils.isEmpty(alias)) {
						// The alias, if present, becomes the display name, otherwise the nickname
						// is used, so getAlias() later returns whichever was chosen.
						roster = new Roster(photo, nickName, userId, jid, alias, nickName, true);
					} else {
						roster = new Roster(photo, nickName, userId, jid, nickName, nickName, true);
					}
					roster.setGold(gold);
					roster.setWin(win);


					// The header is taken from the same name as the display name. A converted
					// spelling starting with a letter gives that letter in upper case, and one
					// starting with a digit such as 3 gives "#". If both names are empty, no
					// header is set.
					String pinyin = alias;
					if (TextUtils.isEmpty(pinyin)) {
						pinyin = nickName;
					}

					if (!TextUtils.isEmpty(pinyin)) {
						// 汉字转换成拼音
						String sortString = characterParser.getSelling(pinyin).substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							roster.setHeader(sortString.toUpperCase());
						} else {
							roster.setHeader("#");
						}
					}
					listRosterAsy.add(roster);
				}


				// The cursor is closed here after the loop, before the list is handed to
				// onPostExecute.
				cursor.close();
				return listRosterAsy;
			}

			@Override
			protected void onPostExecute(List<Roster> tempListRoster) {
				// Sorting and both list swaps run on the main thread, so the adapter never changes
				// while a background query is still running.
				if (tempListRoster != null) {
					Collections.sort(tempListRoster, pinyinComparator);
					listRosterClear.clear();
					listRosterClear.addAll(tempListRoster);

					listRoster.clear();
					listRoster.addAll(tempListRoster);
					notifyDataSetChanged();
					notifyDataSetInvalidated();
				}
			}

		};

		queryPersonList.execute();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	public void filterData(String filterStr) {
		// An empty filter restores the whole set. Otherwise a row matches when its display name
		// contains the text anywhere, ignoring case, or its converted spelling starts with it. For
		// example, "li" matches any name containing "li" as well as any whose spelling begins with
		// "li".
		if (TextUtils.isEmpty(filterStr)) {
			updateListView(listRosterClear);
		} else {
			List<Roster> filterDateList = new ArrayList<Roster>();
			filterDateList.clear();
			for (Roster sortModel : listRosterClear) {
				String name = sortModel.getAlias();
				if (name.toLowerCase().indexOf(
						filterStr.toLowerCase().toString()) != -1
						|| characterParser.getSelling(name).toLowerCase()
								.startsWith(filterStr.toLowerCase().toString())) {
					filterDateList.add(sortModel);
				}
			}
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			updateListView(filterDateList);
		}
	}

	public void updateListView(List<Roster> list) {
		listRoster.clear();
		listRoster.addAll(list);
		notifyDataSetChanged();
	}

	public void setService(XXService xxService) {

	}



	/**
	 * Returns the adapter's own list, not a copy, so it reflects the current filter.
	 */
	public List<Roster> getData() {
		return listRoster;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position)
	{
		// Returns the header's character code, so a row under "B" gives 66, the value
		// getPositionForSection expects.
		return listRoster.get(position).getHeader().charAt(0);
	}

	/**
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置，没有则返回-1
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section)
	{
		// Linear scan for the first row whose header letter equals the code, so it relies on the
		// list being sorted by header to land at the start of a group.
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = listRoster.get(i).getHeader();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	@SuppressLint("DefaultLocale")
	private String getAlpha(String str)
	{
		// Needs a non-blank string, since the first character is taken after trimming; " bob"
		// gives "B" and "9x" gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]"))
		{
			return sortStr;
		} else
		{
			return "#";
		}
	}

}
