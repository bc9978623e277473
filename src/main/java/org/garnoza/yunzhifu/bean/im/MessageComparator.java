package org.garnoza.yunzhifu.bean.im;

import java.util.Comparator;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * 针对	org.jivesoftware.smack.packet.Message截取时间戳
 * 比较Message 的时间
 */
public class MessageComparator implements Comparator<Message>
{

	@Override
	public int compare(Message o1, Message o2) {
		// A null message or a null body sorts before a non-null one.
		if(o1==null||o2==null)
			return o1==o2?0:(o1==null?-1:1);
		// 消息正文为空时不参与比较
		if(o1.getBody()==null||o2.getBody()==null)
			return o1.getBody()==o2.getBody()?0:(o1.getBody()==null?-1:1);
		Date now=new Date();
		Date ja=now;
		DelayInformation latencyTime = (DelayInformation) o1.getExtension("x", "jabber:x:delay");
		// The newer "urn:xmpp:delay" extension is read first, and the older "jabber:x:delay" one
		// is the fallback.
		DelayInformation logoutTime=(DelayInformation) o1.getExtension("delay", "urn:xmpp:delay");
		if(logoutTime==null){
			logoutTime=(DelayInformation) o1.getExtension("x", "jabber:x:delay");
		}
		// With neither extension present, the current time stands in for the message time.
		if(logoutTime!=null){
			ja=logoutTime.getStamp();
		}
		Date jb=now;
		DelayInformation latencyTime2 = (DelayInformation) o2.getExtension("x", "jabber:x:delay");
		DelayInformation logoutTime2=(DelayInformation) o2.getExtension("delay", "urn:xmpp:delay");
		if(logoutTime2==null){
			logoutTime2=(DelayInformation) o2.getExtension("x", "jabber:x:delay");
		}
		if(logoutTime2!=null){
			jb=logoutTime2.getStamp();
		}
		// Returns 1 when o1 is later, -1 when earlier, and 0 for equal stamps.
		return ja.compareTo(jb);

	}
}
