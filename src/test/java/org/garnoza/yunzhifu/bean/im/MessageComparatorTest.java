package org.garnoza.yunzhifu.bean.im;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInfo;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.junit.Test;

/** Offline chat messages are shown in the order of their delay stamps (XEP-0203 first, XEP-0091 else). */
public class MessageComparatorTest {

	private static Message message(String body, DelayInformation delay) {
		Message m = new Message("friend@203.0.113.10", Message.Type.chat);
		m.setBody(body);
		m.addExtension(delay);
		return m;
	}

	@Test
	public void ordersMessagesByTheirDelayStamp() {
		Message third = message("third", new DelayInformation(new Date(3000)));
		Message first = message("first", new DelayInfo(new DelayInformation(new Date(1000))));
		Message second = message("second", new DelayInformation(new Date(2000)));
		List<Message> list = new ArrayList<Message>(Arrays.asList(third, first, second));
		Collections.sort(list, new MessageComparator());
		assertEquals(Arrays.asList(first, second, third), list);
	}
}
