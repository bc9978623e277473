package org.garnoza.yunzhifu.bean.im;

import java.util.Comparator;

/**
 * Sorts rosters by header text, with "@" first and "#" last.
 */
public class PinyinComparator implements Comparator<Roster> {

	@Override
	public int compare(Roster o1, Roster o2) {
		// A null roster, or a null or empty header, is always treated as smaller.
		if (o1 == null || o2 == null)
			return -1;
		if (o1.getHeader() == null || "".equals(o1.getHeader()))
			return -1;
		if (o2.getHeader() == null || "".equals(o2.getHeader()))
			return -1;

		if (o1.getHeader().equals("@")
				|| o2.getHeader().equals("#")) {
			return -1;
		} else if (o1.getHeader().equals("#")
				|| o2.getHeader().equals("@")) {
			return 1;
		} else {
			// Any other headers use plain String order.
			return o1.getHeader().compareTo(o2.getHeader());
		}
	}

}
