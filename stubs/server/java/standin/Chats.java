/*
 * Part of the server stand-in (see PayServer): what the chat screens ask of the server.
 *
 * - The chat files XXService uploads (uploadChatPic, uploadChatAudio, uploadChatVideo: the
 *   multipart part "file"), kept with PayState.storeFile and served back at the path answered in
 *   data.url.
 * - The system messages and the urgent notice, the server's own content, from the data file
 *   stubs/server/system-messages.json (SystemMsg's fields). Every user gets the messages; each is
 *   read once its detail was asked (getMsgDetail). The notice is current once a test published it
 *   (admin "publishNotice"; "publishNotice?on=0" withdraws it) and read once the user's detail
 *   screen said so (resetNoticeToRead). The pages the messages link to are served too.
 *   User.systemMsg (the number of unread messages) and User.isNotice follow this at each log-in.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Chats implements PayState.Area {

    private static final File CONTENT = new File("stubs/server/system-messages.json");
    private static final String PAGE_BASE = "https://server.example/pay/";

    /** A system message or the notice, as SystemMsg reads it. */
    static final class SystemMsg {
        long id;
        String title, msgContent, publisher;
        int type, isDelete, category;
        long msgTime;
    }

    private final PayState state;
    private final List<SystemMsg> messages = new ArrayList<>();
    private SystemMsg notice;
    private boolean noticePublished;
    /** loginName + "#" + id of each message a user has read. */
    private final Set<String> read = new HashSet<>();
    /** The users who have read the notice. */
    private final Set<String> noticeRead = new HashSet<>();

    Chats(PayState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        messages.clear();
        read.clear();
        noticeRead.clear();
        noticePublished = false;
        String json;
        try {
            json = new String(Files.readAllBytes(CONTENT.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // each {page:NAME} becomes the address at which the page is served
        JsonObject content = state.gson.fromJson(json, JsonObject.class);
        for (Map.Entry<String, JsonElement> page : content.getAsJsonObject("pages").entrySet()) {
            String path = state.storeFile(page.getKey(), page.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            json = json.replace("{page:" + page.getKey() + "}", PAGE_BASE + path);
        }
        content = state.gson.fromJson(json, JsonObject.class);
        for (JsonElement m : content.getAsJsonArray("messages")) {
            messages.add(state.gson.fromJson(m, SystemMsg.class));
        }
        notice = state.gson.fromJson(content.get("notice"), SystemMsg.class);
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/upload/uploadChatPic":
                return upload(p, files, "pic", ".jpg");
            case "/app/upload/uploadChatAudio":
                return upload(p, files, "audio", ".amr");
            case "/app/upload/uploadChatVideo":
                return upload(p, files, "video", ".mp4");
            case "/app/user/listMsgUnread":
            case "/app/user/getMsgDetail":
            case "/app/user/getNoticeDetail":
            case "/app/user/resetNoticeToRead":
                break;
            default:
                return null;
        }
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        switch (path) {
            case "/app/user/listMsgUnread": {
                List<SystemMsg> unread = new ArrayList<>();
                for (SystemMsg m : messages) {
                    if (!read.contains(me.loginName + "#" + m.id)) {
                        unread.add(m);
                    }
                }
                return state.ok("", unread);
            }
            case "/app/user/getMsgDetail":
                for (SystemMsg m : messages) {
                    if (String.valueOf(m.id).equals(p.get("id"))) {
                        read.add(me.loginName + "#" + m.id);
                        loggingIn(me);
                        return state.ok("", m);
                    }
                }
                return state.fail("该消息不存在");
            case "/app/user/getNoticeDetail":
                if (!noticePublished) {
                    return state.fail("暂无紧急公告");
                }
                return state.ok("", notice);
            default:
                noticeRead.add(me.loginName);
                loggingIn(me);
                return state.ok("", null);
        }
    }

    private String upload(Map<String, String> p, Map<String, byte[]> files, String kind, String ext) {
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        byte[] file = files.get("file");
        if (file == null || file.length == 0) {
            return state.fail("请选择要上传的文件");
        }
        String url = state.storeFile(kind + "_" + me.loginName + "_" + System.currentTimeMillis() + ext, file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        return state.ok("上传成功", data);
    }

    @Override
    public void loggingIn(PayState.User user) {
        int unread = 0;
        for (SystemMsg m : messages) {
            if (!read.contains(user.loginName + "#" + m.id)) {
                unread++;
            }
        }
        user.systemMsg = String.valueOf(unread);
        user.isNotice = noticePublished && !noticeRead.contains(user.loginName) ? 1 : 0;
    }

    @Override
    public String admin(String name, Map<String, String> p) {
        if ("publishNotice".equals(name)) {
            noticePublished = !"0".equals(p.get("on"));
            return "";
        }
        return null;
    }
}
