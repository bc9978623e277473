package org.garnoza.yunzhifu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.garnoza.yunzhifu.utils.im.CharacterParser;
import org.garnoza.yunzhifu.utils.im.TimeUtil;
import org.junit.Test;

/**
 * The day boundaries the chat adapters compare message times with, and the pinyin key the contact
 * list sorts and groups by.
 */
public class ChatTimeAndPinyinTest {

    @Test
    public void todayRunsFromMidnightToTheLastMillisecond() {
        long[] today = TimeUtil.getTime(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(today[0]);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), start.get(Calendar.YEAR));
        assertEquals(now.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        assertEquals(0, start.get(Calendar.SECOND));
        assertEquals(0, start.get(Calendar.MILLISECOND));
        assertTrue(today[0] <= now.getTimeInMillis() && now.getTimeInMillis() <= today[1]);
        // the days join without gap or overlap
        assertEquals(today[0], TimeUtil.getTime(-1)[1] + 1);
        assertEquals(today[1] + 1, TimeUtil.getTime(1)[0]);
    }

    @Test
    public void messageTimeLabelFollowsTheDayBoundaries() {
        long midnight = TimeUtil.getTime(0)[0];
        assertEquals("00:00", TimeUtil.getTime(midnight));
        assertEquals("昨天 23:59", TimeUtil.getTime(midnight - 1));
    }

    @Test
    public void pinyinKeySortsAndGroupsContacts() {
        final CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("lvqiang", parser.getSelling("吕强"));
        assertEquals("Tom2", parser.getSelling("Tom2"));
        assertEquals("Z", parser.getSelling("张三").substring(0, 1).toUpperCase());

        List<String> names = new ArrayList<String>(Arrays.asList("张三", "王五", "Tom", "李四", "阿明"));
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return parser.getSelling(a).toLowerCase().compareTo(parser.getSelling(b).toLowerCase());
            }
        });
        assertEquals(Arrays.asList("阿明", "李四", "Tom", "王五", "张三"), names);
    }
}
