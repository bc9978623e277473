/*
 * Orders Roster entries by header text: null rosters and null or empty headers come first, then
 * "@", then other headers by String.compareTo, with "#" last.
 */
package org.garnoza.yunzhifu.bean.im;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Roster> {

	@Override
	public int compare(Roster o1, Roster o2) {
		// A null roster, or a null or empty header, sorts before any other.
		boolean noHeader1 = o1 == null || o1.getHeader() == null || "".equals(o1.getHeader());
		boolean noHeader2 = o2 == null || o2.getHeader() == null || "".equals(o2.getHeader());
		if (noHeader1 || noHeader2)
			return noHeader1 == noHeader2 ? 0 : (noHeader1 ? -1 : 1);

		if (o1.getHeader().equals(o2.getHeader())) {
			return 0;
		} else if (o1.getHeader().equals("@")
				|| o2.getHeader().equals("#")) {
			// Tested before the "#" branch, so "@" against "#" gives -1 and "#" against "@"
			// reaches the next branch and gives 1.
			return -1;
		} else if (o1.getHeader().equals("#")
				|| o2.getHeader().equals("@")) {
			return 1;
		} else {
			return o1.getHeader().compareTo(o2.getHeader());
		}
	}

}
