/*
 * Stand-in for the app's server (see PayServer), the urgent notice (紧急公告): a user whose
 * isNotice is 1 has an unread one; IndexFragmentActivity then fetches it (getNoticeDetail) and
 * ChatSysDetialActivity shows it and marks it read (resetNoticeToRead). "data" carries the field
 * names of SystemMsg. Notices are published by a test's call, publishNotice (title, msgContent,
 * type: 1 text, 2 HTML), which marks every user's isNotice 1.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

final class NoticeArea implements PayState.Area {

    /** SystemMsg.category of a notice (ChatSysDetialActivity fetches category 2 with getNoticeDetail). */
    private static final int CATEGORY_NOTICE = 2;

    private final PayState state;
    private Map<String, Object> notice;
    private long nextId;

    NoticeArea(PayState state) {
        this.state = state;
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/user/getNoticeDetail":
                if (state.loggedIn(p) == null) {
                    return state.sessionExpired();
                }
                return notice == null ? state.fail("暂无紧急公告") : state.ok("", notice);
            case "/app/user/resetNoticeToRead":
                PayState.User me = state.loggedIn(p);
                if (me == null) {
                    return state.sessionExpired();
                }
                me.isNotice = 0;
                return state.ok("", null);
            default:
                return null;
        }
    }

    @Override
    public String admin(String name, Map<String, String> p) {
        if (!"publishNotice".equals(name)) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", nextId++);
        m.put("title", p.get("title"));
        m.put("msgContent", p.get("msgContent"));
        m.put("publisher", "平台");
        m.put("type", Integer.parseInt(p.getOrDefault("type", "1")));
        m.put("isDelete", 0);
        m.put("msgTime", System.currentTimeMillis());
        m.put("category", CATEGORY_NOTICE);
        notice = m;
        for (PayState.User u : state.users()) {
            u.isNotice = 1;
        }
        return String.valueOf(m.get("id"));
    }

    @Override
    public void reset() {
        notice = null;
        nextId = 1;
    }
}
