/*
 * Plain holder for one row of a recent-chat list: contact photo and nickname, usetId and jid, last
 * message text and media type, date as text, and int flags and counters. One constructor sets all
 * sixteen fields; the other sets fifteen and leaves msgjson null. Each field has a getter and
 * setter, and none of them validates or converts.
 */
package org.garnoza.yunzhifu.bean.im;

public class RecentChat {
	String photo;
	String nickName;
	String usetId;
	/**
	 * The date is kept as a string; nothing here enforces or parses a format.
	 */
	String date;
	int fromMe;
	String jid;
	String message;
	int read;
	String mediaType;
	int isSubscription;
    /**
     * Public, unlike the other fields, which code outside this package can reach only through the
     * getters.
     */
    public int eventtype;
	int count;
	String stringzero;
	String msgcuror;
	String datecuror;
	String msgjson;

	/**
	 * Arguments must follow field order exactly; many adjacent String and int parameters share a
	 * type, so a swap still compiles.
	 */
	public RecentChat(String photo, String nickName, String usetId, String date, int fromMe, String jid, String message, int read, String mediaType, int isSubscription, int eventtype, int count, String stringzero, String msgcuror, String datecuror, String msgjson) {
		this.photo = photo;
		this.nickName = nickName;
		this.usetId = usetId;
		this.date = date;
		this.fromMe = fromMe;
		this.jid = jid;
		this.message = message;
		this.read = read;
		this.mediaType = mediaType;
		this.isSubscription = isSubscription;
		this.eventtype = eventtype;
		this.count = count;
		this.stringzero = stringzero;
		this.msgcuror = msgcuror;
		this.datecuror = datecuror;
		this.msgjson = msgjson;
	}

	public String getMsgjson() {
		return msgjson;
	}

	public void setMsgjson(String msgjson) {
		this.msgjson = msgjson;
	}

	public String getDatecuror() {
		return datecuror;
	}

	public void setDatecuror(String datecuror) {
		this.datecuror = datecuror;
	}

	public String getMsgcuror() {
		return msgcuror;
	}

	public void setMsgcuror(String msgcuror) {
		this.msgcuror = msgcuror;
	}

	public String getStringzero() {
		return stringzero;
	}

	public void setStringzero(String stringzero) {
		this.stringzero = stringzero;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Same as the full constructor without msgjson, which stays null until setMsgjson is called.
	 */
	public RecentChat(String photo, String nickName, String usetId, String date, int fromMe, String jid, String message, int read, String mediaType, int isSubscription, int eventtype, int count, String stringzero, String msgcuror, String datecuror) {
		this.photo = photo;
		this.nickName = nickName;
		this.usetId = usetId;
		this.date = date;
		this.fromMe = fromMe;
		this.jid = jid;
		this.message = message;
		this.read = read;
		this.mediaType = mediaType;
		this.isSubscription = isSubscription;
		this.eventtype = eventtype;
		this.count = count;
		this.stringzero = stringzero;
		this.msgcuror = msgcuror;
		this.datecuror = datecuror;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUsetId() {
		return usetId;
	}

	public void setUsetId(String usetId) {
		this.usetId = usetId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getFromMe() {
		return fromMe;
	}

	public void setFromMe(int fromMe) {
		this.fromMe = fromMe;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public int getIsSubscription() {
		return isSubscription;
	}

	public void setIsSubscription(int isSubscription) {
		this.isSubscription = isSubscription;
	}

	public int getEventtype() {
		return eventtype;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}
}
