/*
 * Turns a marked-up message into plain text plus a list of styled ranges. parseAllContent first
 * splits the characters into tokens, each a char array whose last slot is a type tag: bracketed
 * faces, <F>…</F> function blocks, <#xxxxxx>…</#xxxxxx> colour blocks, or single plain chars.
 * parseString then walks the tokens, appending display text to str and pushing a Segment for each
 * face, function or colour block. The constructor hands both results to the subclass's parse. With
 * justEMJO set, only faces are tokenised and angle-bracket markup stays plain text.
 */
package org.garnoza.yunzhifu.utils;

import java.util.Arrays;

// 本类用来解析发送的消息
abstract public class Wan5StringParseUtil {
	/**
	 * Holds the input chars; parseString fills it and sets it back to null once the tokens are
	 * built.
	 */
	char[] container;
	private int len;
	private final static char LEFT_ENCLOSED = '<';
	private final static char RIGHT_ENCLOSED = '>';
	private final static char LEFT_BRACKET = '[';
	private final static char RIGHT_BRACKETA = ']';
	private final static char COLON = ':';
	private final static char FUN = 'F';
	private final static char SLASH = '/';
	private final static char WELL = '#';
	/**
	 * These tags fill the last element of each token; FACE, COLOR and FUN also serve as Segment
	 * types.
	 */
	public final static char FACE_TYPE = (char) 0x1;
	public final static char COLOR_TYPE = (char) 0x2;
	public final static char FUN_TYPE = (char) 0x3;
	private final static char NORMAL_TYPE = (char) 0x4;
	private boolean justEMJO = false;// 仅转义表情
	private int init_size = 16;
	/**
	 * Token list grown by pushChars and set to null at the end of parseString.
	 */
	char[][] chars;
	int charsIndex = 0;
	private int init_seg_size = 8;
	/**
	 * Segments are stored in completion order, so a nested colour block comes before the block
	 * that encloses it.
	 */
	Segment[] segments;
	int segIndex = 0;
	private StringBuilder str;

	public Wan5StringParseUtil(String msg) {
		str = new StringBuilder();
		chars = new char[init_size][];
		segments = new Segment[init_seg_size];
		parseString(msg);
		// parse runs inside the constructor, so subclass fields set in their declarations or in
		// the subclass constructor are still unset when it runs.
		parse(str.toString(), segments);
	}

	public Wan5StringParseUtil(String msg, boolean justEMJO) {
		str = new StringBuilder();
		chars = new char[init_size][];
		segments = new Segment[init_seg_size];
		this.justEMJO = justEMJO;
		parseString(msg);
		parse(str.toString(), segments);
	}

	abstract public void parse(String text, Segment[] segs);

	public Segment[] getResSegments() {
		return segments;
	}

	public String getResString() {
		return str.toString();
	}

	private void pushChars(char[] data) {
		// Capacity doubles when full: the 17th token grows 16 slots to 32 and copies the old
		// references.
		if (charsIndex >= init_size) {
			init_size <<= 1;
			char news[][] = new char[init_size][];
			int len = chars.length;
			for (int i = 0; i < len; i++) {
				news[i] = chars[i];
			}
			chars = news;
		}
		chars[charsIndex] = data;
		charsIndex++;
	}

	private void pushSegment(Segment seg) {
		if (segIndex >= init_seg_size) {
			init_seg_size <<= 1;
			segments = Arrays.copyOf(segments, init_seg_size);
		}
		segments[segIndex] = seg;
		segIndex++;
	}

	public void parseString(String msg) {
		len = msg.length();
		container = new char[len];
		for (int i = 0; i < len; i++) {
			char ch = msg.charAt(i);
			container[i] = ch;
		}
		parseAllContent();
		container = null;
		for (int i = 0; i < charsIndex; i++) {
			char[] temp = chars[i];

			if (justEMJO && temp[temp.length - 1] == FACE_TYPE) {
				parseFace(temp);
			} else {
				switch (temp[temp.length - 1]) {
				case FACE_TYPE:
					parseFace(temp);
					break;
				case COLOR_TYPE:
					parseColor(temp);
					break;
				case FUN_TYPE:
					parseFun(temp);
					break;
				case NORMAL_TYPE:
					str.append(temp[0]);
					break;
				}
			}
		}
		chars = null;
		// Trims the array to the segments actually pushed, so getResSegments has no null tail.
		segments = Arrays.copyOfRange(segments, 0, segIndex);
	}

	/**
	 * 需要处理的内容 1 表情 2 颜色块标记 3 递归 3 function块标记
	 * 
	 * @param temp
	 */

	private void parseColor(char[] temp) {
		/** 1 表情 2 颜色块标记 */
		int tempLen = temp.length - 7;

		// temp holds the block text, then the six colour chars, then COLOR_TYPE, and tempLen
		// covers only the text; start is taken now, so the range also spans text added by nested
		// parts.
		Segment seg = new Segment(COLOR_TYPE);

		seg.setStart(str.length());

		int group = 0;
		int nextColorStart = 0;
		/** 递归 */
		scan: for (int k = 0; k < tempLen; k++) {
			// Nested colour openings raise group, and only the outermost position is kept; the
			// text inside is skipped here and passed to a recursive call once its closing tag
			// brings group back to 0.
			if (temp[k] == LEFT_ENCLOSED && k + 8 < tempLen
					&& temp[k + 1] == WELL && temp[k + 8] == RIGHT_ENCLOSED) {
				group++;
				if (group == 1) {
					nextColorStart = k;
				}
			}

			if (temp[k] == LEFT_ENCLOSED && k + 9 < tempLen
					&& temp[k + 1] == SLASH && temp[k + 2] == WELL
					&& temp[k + 9] == RIGHT_ENCLOSED) {
				group--;
				if (group == 0) {
					// Builds a token in the parseAllContent layout. For example, with outer text
					// "a<#00ff00>b</#00ff00>c" the inner token is "b00ff00" plus COLOR_TYPE; b
					// gets segment 1..1, pushed before the outer 0..2.
					char[] nextColorTemp = new char[k - nextColorStart - 2];
					for (int h = nextColorStart + 9; h < k; h++) {
						nextColorTemp[h - nextColorStart - 9] = temp[h];
					}
					for (int h = 0; h < 6; h++) {
						nextColorTemp[k - nextColorStart - 9 + h] = temp[k + 3 + h];
					}
					nextColorTemp[k - nextColorStart - 3] = COLOR_TYPE;
					parseColor(nextColorTemp);
					// Leaves k on the closing tag's '>', and the loop's k++ then steps past it.
					k += 9;
					continue scan;
				}
			}
			if (group > 0) {
				continue;
			}

			// function块标记
			if (temp[k] == LEFT_ENCLOSED && k + 2 < tempLen
					&& temp[k + 1] == FUN && temp[k + 2] == RIGHT_ENCLOSED) {
				// A function block inside colour text becomes a FUN token, and k is left on the
				// '>' of </F>.
				for (int j = k + 3; j < tempLen; j++) {
					if (temp[j] == LEFT_ENCLOSED && temp[j + 1] == SLASH
							&& temp[j + 2] == FUN && temp[j + 3] == RIGHT_ENCLOSED) {
						char[] fun = new char[j - k - 2];
						for (int h = k + 3; h < j; h++) {
							fun[h - k - 3] = temp[h];
						}
						fun[j - k - 3] = FUN_TYPE;
						parseFun(fun);
						k = j + 3;
						continue scan;
					}
				}
			}

			// A bracket pair becomes a face token that keeps both brackets.
			if (temp[k] == LEFT_BRACKET && k + 1 < tempLen) {
				for (int j = k + 1; j < tempLen; j++) {
					if (temp[j] == RIGHT_BRACKETA) {
						char[] face = new char[j - k + 2];
						for (int h = k; h < j + 1; h++) {
							face[h - k] = temp[h];
						}
						face[j - k + 1] = FACE_TYPE;
						parseFace(face);
						k = j;
						continue scan;
					}
				}
			}
			// 普通字符
			str.append(temp[k]);
		}
		// end is inclusive: the index of the last char appended for this block.
		seg.setEnd(str.length() - 1);

		// The six chars after the text are the colour code, which become param.
		for (int i = 0; i < 6; i++) {
			seg.pushChar(temp[tempLen + i]);
		}

		pushSegment(seg);
	}

	private void parseFun(char[] temp) {
		// Chars before the first ':' are display text and the chars after it go to param:
		// "Buy:act1" adds "Buy" to str, sets param to "act1" and sets end to start+2.
		int tempLen = temp.length - 1;

		Segment seg = new Segment(FUN_TYPE);

		seg.setStart(str.length());

		boolean append = true;

		int end = 0;
		for (int k = 0; k < tempLen; k++) {
			if (append && temp[k] == COLON) {
				append = false;
				end = k - 1;
				// The extra k++ skips the colon itself.
				k++;
			}
			if (append) {
				str.append(temp[k]);
			} else {
				seg.pushChar(temp[k]);
			}
		}
		seg.setEnd(seg.getStart() + end);
		pushSegment(seg);
	}

	private void parseFace(char temp[]) {

		int tempLen = temp.length - 1;
		Segment seg = new Segment(FACE_TYPE);
		int start = str.length();

		for (int k = 0; k < tempLen; k++) {
			// A later '[' moves start and drops the param collected so far; for "[a[b]" all five
			// chars are appended, but the segment covers only "[b]", from start+2.
			if (temp[k] == LEFT_BRACKET) {
				start += k;
				seg.clearChar();
			}
			seg.pushChar(temp[k]);
			str.append(temp[k]);
		}
		seg.setStart(start);
		seg.setEnd(str.length() - 1);
		pushSegment(seg);
	}

	/**
	 * 需要处理的内容 表情：[]; 1 字体块标记 <>; 2 字体后缀标记 </> 3 function块标记<F></F>
	 */
	private void parseAllContent() {
		/** 1 表情 2 颜色块标记 3 function块标记 */
		for (int i = 0; i < len; i++) {
			char ch = container[i];
			// Everything from '[' to the first ']' after it becomes one token, with FACE_TYPE
			// appended.
			if (ch == LEFT_BRACKET) {
				for (int k = i + 1; k < len; k++) {
					if (container[k] == RIGHT_BRACKETA) {
						char[] temp = new char[k - i + 2];
						for (int h = i; h <= k; h++) {
							temp[h - i] = container[h];
						}
						temp[k - i + 1] = FACE_TYPE;
						pushChars(temp);
						i = k;
						break;
					}
				}
				continue;
			} else {
				if (!justEMJO) {
					// The text between <F> and the first </F> becomes a token ending in FUN_TYPE,
					// and i is left on the closing '>'.
					if (ch == LEFT_ENCLOSED && i + 2 < len
							&& container[i + 1] == FUN && container[i + 2] == RIGHT_ENCLOSED) {
						for (int k = i + 3; k < len; k++) {
							if (container[k] == LEFT_ENCLOSED && k + 3 < len
									&& container[k + 1] == SLASH && container[k + 2] == FUN
									&& container[k + 3] == RIGHT_ENCLOSED) {
								char[] temp = new char[k - i - 2];
								for (int h = i + 3; h < k; h++) {
									temp[h - i - 3] = container[h];
								}
								temp[k - i - 3] = FUN_TYPE;
								pushChars(temp);
								i = k + 3;
								break;
							}
						}
						continue;
					} else if (ch == LEFT_ENCLOSED && i + 8 < len
							&& container[i + 1] == WELL && container[i + 8] == RIGHT_ENCLOSED) {
						// colorGroup counts unmatched openings, so the closing tag that brings it
						// to 0 ends the block while nested tags stay in the token.
						// "<#ff0000>hi</#ff0000>" gives "hi", then "ff0000" taken from the closing
						// tag, then COLOR_TYPE, and i moves to 20.
						int colorGroup = 1;
						boolean end = false;
						for (int k = i + 9; k < len; k++) {
							if (container[k] == LEFT_ENCLOSED && (k + 9) < len
									&& container[k + 1] == SLASH && container[k + 2] == WELL
									&& container[k + 9] == RIGHT_ENCLOSED) {
								colorGroup--;
								if (colorGroup == 0) {
									char[] temp = new char[k - i - 2];
									for (int h = i + 9; h < k; h++) {
										temp[h - i - 9] = container[h];
									}
									temp[k - i - 9] = container[k + 3];
									temp[k - i - 8] = container[k + 4];
									temp[k - i - 7] = container[k + 5];
									temp[k - i - 6] = container[k + 6];
									temp[k - i - 5] = container[k + 7];
									temp[k - i - 4] = container[k + 8];
									temp[k - i - 3] = COLOR_TYPE;
									pushChars(temp);
									i = k + 9;
									end = true;
									break;
								}
							} else if (container[k] == LEFT_ENCLOSED && k + 8 < len
									&& container[k + 1] == WELL
									&& container[k + 8] == RIGHT_ENCLOSED) {
								colorGroup++;
							}
						}
						// An unclosed colour opening emits only its '<' as a plain char; the rest
						// of the tag is read one char at a time.
						if (!end) {
							char[] temp = { ch, NORMAL_TYPE };
							pushChars(temp);
						}

						continue;
					}
				}
			}
			// Any other char, including angle-bracket markup when justEMJO is set, becomes a
			// single plain token.
			char[] temp = { ch, NORMAL_TYPE };
			pushChars(temp);
		}
	}

	/**
	 * A styled range of the result string: start and end are inclusive indices into getResString,
	 * and param holds the colour code, function argument or face text.
	 */
	public static class Segment {
		private int type;
		private int start;
		private int end;
		private StringBuilder param;

		public Segment(int type) {
			param = new StringBuilder();
			this.type = type;
		}

		public void pushChar(char chaz) {
			param.append(chaz);
		}

		public void clearChar() {
			param.delete(0, param.length());
		}

		public int getType() {
			return type;
		}

		public String getParam() {
			return param.toString();
		}

		/**
		 * Inserts first into param itself, so the prefix stays: getParam("#") on "ff0000" returns
		 * "#ff0000", and a second call returns "##ff0000".
		 */
		public String getParam(String first) {
			param.insert(0, first);
			return param.toString();
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}
	}
}
