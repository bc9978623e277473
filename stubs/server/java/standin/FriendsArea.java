/*
 * Stand-in for the server's friend addresses: finding users by member number,
 * nickname or phone (getUserListBySearchName, FriendsAddSearchActivity) and the head pictures and
 * nicknames of chat contacts (listHeadPic, XXService and RequestAdapter). The friendships themselves
 * are the chat server's (Prosody): this area keeps no state of its own and answers from the users.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FriendsArea implements PayState.Area {

    private final PayState state;

    FriendsArea(PayState state) {
        this.state = state;
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/user/getUserListBySearchName":
                return getUserListBySearchName(p);
            case "/app/user/listHeadPic":
                return listHeadPic(p);
            default:
                return null;
        }
    }

    /**
     * The users whose member number or phone is the key, or whose nickname holds it: rows start to
     * end (both included) as LoginUserBean; msg is the number of rows, "0" when there are none.
     */
    private String getUserListBySearchName(Map<String, String> p) {
        if (state.loggedIn(p) == null) {
            return state.sessionExpired();
        }
        String key = p.get("searchName") == null ? "" : p.get("searchName").trim();
        if (key.isEmpty()) {
            return state.fail("请输入会员号/昵称/手机号");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (PayState.User u : state.users()) {
            if (key.equalsIgnoreCase(u.loginName) || key.equals(u.mobile)
                    || (u.nickName != null && u.nickName.toLowerCase().contains(key.toLowerCase()))) {
                found.add(PayState.publicView(u));
            }
        }
        return state.slice(found, p);
    }

    /** Head picture and nickname of each account named (several separated by commas). */
    private String listHeadPic(Map<String, String> p) {
        if (state.loggedIn(p) == null) {
            return state.sessionExpired();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String account : String.valueOf(p.get("account")).split(",")) {
            PayState.User u = state.find(account.trim());
            if (u != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("loginName", u.loginName);
                m.put("nickName", u.nickName);
                m.put("headPic", u.headPic);
                list.add(m);
            }
        }
        return state.ok("", list);
    }

    @Override
    public void reset() {
        // no state of its own: the users are PayState's
    }
}
