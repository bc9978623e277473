/*
 * Collects the text content of every element with a given tag name from a compiled XML resource,
 * in document order. It walks the pull parser from start to END_DOCUMENT and returns null instead
 * of a partial list if any parse step throws.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class XmlParserUtils {
    public static List<String> ParseXml(Context mContext, int path, String tag) {
        XmlResourceParser xrp = mContext.getResources().getXml(path);
        List<String> strs = new ArrayList<>();
        try {
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = xrp.getName();
                    if (tagName.equals(tag)) {
                        // nextText leaves the parser on the END_TAG, so the next() below moves
                        // past the element; an element holding child elements makes nextText
                        // throw, which yields null.
                        strs.add(xrp.nextText());
                    }
                }
                xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            strs=null;
        }
        return strs;
    }
}
