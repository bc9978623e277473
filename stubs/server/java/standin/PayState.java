/*
 * Stand-in for the app's server (see PayServer): its state, kept in memory, and its answers. Each
 * answer is a ReturnMsg {is, msg, code, data} computed from the request and that state; "data"
 * carries the field names of the app's beans (LoginUserBean, BaseValueModel, VersionBean).
 * Served so far: the start and account screens' calls (login, registration, SMS and picture codes,
 * forgotten password, user, base values, version check); registering also makes the user's chat
 * account on Prosody. The other jobs' addresses are in the area classes; any address none answers
 * is "0", not served yet. Calls made by a logged-in user carry loginName and password
 * (Xutils3.postHttpLogin); when these match no user, the answer is is "0" with code "10001".
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class PayState {

    static final String PICTURE_PATH = "/app/common/pictureCodeImage";
    private static final long SMS_VALID_MS = 10 * 60 * 1000;
    /** validateSms's smsType of each SMS sent: 1 registration, 2 new phone, 3 pay password, 4 login password. */
    private static final int SMS_REGIST = 1, SMS_REPASS = 4;
    /** The chat password of every account (UserStateDao.getIMPsw). */
    private static final String IM_PASSWORD = "IM_PASSWORD_PLACEHOLDER";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private long nextUserId;
    /** SMS codes sent, by smsType + ":" + phone. */
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new LinkedHashMap<>();
    /** Picture codes drawn and not yet used, by key. */
    private final Map<String, String> pictures = new LinkedHashMap<>();
    private String lastPicture;
    private final Map<String, Integer> baseValues = new LinkedHashMap<>();
    /** The app's calls that carried a query string, as path?query (admin "queries"). */
    private final List<String> queries = new ArrayList<>();
    private String version;
    private int isForce;

    /**
     * The handlers of the other jobs' addresses, each in a class of its own, asked in turn for an
     * address this class doesn't answer.
     */
    interface Area {
        /** The answer to the app's call to path, or null when the address isn't this area's. */
        String call(String path, Map<String, String> p, Map<String, byte[]> files);

        /** The answer to a test's call, or null when the call isn't this area's. */
        default String admin(String name, Map<String, String> p) {
            return null;
        }

        /** A page the server serves (GET below /pay) or an outside service's answer, sent as it is, or null. */
        default String page(String path, Map<String, String> p) {
            return null;
        }

        void reset();

        /** Brings the counts this area keeps on the user (unread messages, say) up to date before a log-in answers. */
        default void loggingIn(User user) {
        }
    }

    private final List<Area> areas = new ArrayList<>();
    /** The merchants and coupons, for the payment addresses. */
    Merchants merchants;
    /** The banks and the users' bound cards, for the payment addresses. */
    BankCards bankCards;
    /** The pay orders, for the other areas' orders paid through an outside channel. */
    Payments payments;

    PayState() {
        areas.add(new MemberArea(this));
        areas.add(new ProfileArea(this));
        areas.add(new Chats(this));
        areas.add(new RedBags(this));
        areas.add(new SecurityArea(this));
        areas.add(new FriendsArea(this));
        areas.add(bankCards = new BankCards(this));
        areas.add(payments = new Payments(this));
        areas.add(merchants = new Merchants(this));
        areas.add(new Bills(this));
        reset();
    }

    /** The user as LoginUserBean reads it; the password stays on the server (transient). */
    static final class User {
        long id;
        String loginName, mobile, referrer = "", nickName, userName = "", headPic = "";
        Integer sex = 2;
        String identity = "", email = "";
        Integer lev = 0, partner = 0, isMerchant = 0, isGesturePwd = 0;
        String gesturePwd = "";
        String cloudBalance = "0.00", cashBalance = "0.00", cashBack = "0.00";
        Integer bindBankNum = 0, usedCouponNum = 0, unusedCouponNum = 0;
        String remark = "", cardNo = "", cardMobile = "";
        int isNotice;
        long questionId;
        String payPwd = "NO";
        String systemMsg = "";
        long referrerCommonUserNum, referrerMerchantNum, numChild;
        String mNum = "", registUrl = "";
        Integer state = 1, statusRealname = 0;
        transient String password;
        /** The pay password's MD5 as the app sends it (payPwd above is only "YES"/"NO"); the security answer. */
        transient String payPwdMd5, answer;
    }

    /** Whether md5 (Md5Utils.encryptH of the pay password, as the app sends it) is u's pay password. */
    static boolean payPwdMatches(User u, String md5) {
        return u.payPwdMd5 != null && u.payPwdMd5.equals(md5);
    }

    /** Uploaded files, by the path (below the server's address) that serves them back. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Keeps an uploaded file and answers its path, e.g. "upload/3/headPic_10001.jpg". */
    String storeFile(String name, byte[] data) {
        String path = "upload/" + (files.size() + 1) + "/" + name;
        files.put(path, data);
        return path;
    }

    /** The file stored under path, or null. */
    synchronized byte[] storedFile(String path) {
        return files.get(path);
    }

    /**
     * The money kept for the users: each user's balance (User.cashBalance) and bills. A bill is a
     * line as HomeBill reads it; billType is listBill's: 1 balance, 2 cloud coins, 3 rewards.
     */
    static final class Bill {
        long id, logTime;
        int act, status, payWay;
        double realCash, realCloud;
        String loginName = "", headPic = "", amount, billName, payId = "", actName = "", billNote = "",
                bankAccount = "";
        transient String owner;
        transient int billType;
    }

    final List<Bill> bills = new ArrayList<>();
    private long nextBillId;

    static BigDecimal money(String amount) {
        return new BigDecimal(amount.replace(",", "")).setScale(2, RoundingMode.HALF_UP);
    }

    /** Moves amount from one balance to another (either may be null: money from or to outside). */
    boolean move(User from, User to, BigDecimal amount) {
        if (amount.signum() <= 0 || (from != null && money(from.cashBalance).compareTo(amount) < 0)) {
            return false;
        }
        if (from != null) {
            from.cashBalance = money(from.cashBalance).subtract(amount).toPlainString();
        }
        if (to != null) {
            to.cashBalance = money(to.cashBalance).add(amount).toPlainString();
        }
        return true;
    }

    /** Writes a balance bill for owner; cash is signed (negative: money out), other is the counterpart. */
    Bill addBill(User owner, int act, BigDecimal cash, String billName, User other, String payId, int payWay) {
        Bill b = new Bill();
        b.id = nextBillId++;
        b.logTime = System.currentTimeMillis();
        b.act = act;
        b.realCash = cash.doubleValue();
        b.amount = cash.toPlainString();
        b.billName = billName;
        b.actName = "现金";
        b.payId = payId;
        b.payWay = payWay;
        if (other != null) {
            b.loginName = other.loginName;
            b.headPic = other.headPic;
        }
        b.owner = owner.loginName;
        b.billType = 1;
        bills.add(b);
        return b;
    }

    private static final class Sms {
        String code, picVerify;
        long time;
    }

    synchronized void called(String path, String query) {
        if (query != null) {
            queries.add(path + "?" + query);
        }
    }

    synchronized void reset() {
        users.clear();
        nextUserId = 10001;
        bills.clear();
        nextBillId = 1;
        files.clear();
        sms.clear();
        lastSms.clear();
        pictures.clear();
        lastPicture = "";
        queries.clear();
        baseValues.clear();
        baseValues.put("USECHECKPIC_REGIST", 1);
        baseValues.put("USECHECKPIC_REMOBILE", 1);
        baseValues.put("USECHECKPIC_REPASS", 1);
        baseValues.put("USECHECKPIC_REPAYPWD", 1);
        version = "1.0";
        isForce = 0;
        for (Area area : areas) {
            area.reset();
        }
    }

    /** The app's call to path (below /pay), answered as ReturnMsg JSON. */
    synchronized String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/user/login":
                return login(p);
            case "/app/common/getBaseValue":
                return getBaseValue(p);
            case "/app/common/getPictureCode":
                return getPictureCode();
            case "/app/sms/sendSmsWhenRegist":
                return sendSmsWhenRegist(p);
            case "/app/sms/sendSmsWhenForgetPassword":
                return sendSmsWhenForgetPassword(p);
            case "/app/user/validateSms":
                return validateSms(p);
            case "/app/user/registWithoutReferrer":
                return regist(p, null);
            case "/app/user/registWithReferrer":
                return regist(p, p.get("referrer"));
            case "/app/user/resetPasswordWhenForgetPassword":
                return resetPasswordWhenForgetPassword(p);
            case "/app/user/getUser":
                return getUser(p);
            case "/app/common/validateVersionUpdate":
                return validateVersionUpdate(p);
            default:
                for (Area area : areas) {
                    String answer = area.call(path, p, files);
                    if (answer != null) {
                        return answer;
                    }
                }
                return fail("暂不支持此接口：" + path);
        }
    }

    /** An area's page or outside service's answer for path (below /pay), or null: sent as it is. */
    synchronized String page(String path, Map<String, String> p) {
        for (Area area : areas) {
            String page = area.page(path, p);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** The tests' calls (PayServer's static methods), answered as plain text. */
    synchronized String admin(String name, Map<String, String> p) {
        switch (name) {
            case "smsCode":
                return lastSms.getOrDefault(p.get("mobile"), "");
            case "pictureCode":
                return lastPicture;
            case "queries":
                return String.join("\n", queries);
            case "addUser":
                addUser(p.get("loginName"), p.get("password"), p.get("mobile"), "");
                return "";
            case "publishVersion":
                version = p.get("version");
                isForce = Integer.parseInt(p.get("isForce"));
                return "";
            case "reset":
                reset();
                return "";
            default:
                for (Area area : areas) {
                    String answer = area.admin(name, p);
                    if (answer != null) {
                        return answer;
                    }
                }
                return "";
        }
    }

    private String login(Map<String, String> p) {
        User user = find(p.get("loginName"));
        if (user == null || !user.password.equals(p.get("password"))) {
            return fail("账号或密码错误");
        }
        for (Area area : areas) {
            area.loggingIn(user);
        }
        return ok("登录成功", user);
    }

    private String getBaseValue(Map<String, String> p) {
        String code = p.get("code");
        Integer value = baseValues.get(code);
        if (value == null) {
            return fail("无此配置：" + code);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("value", value);
        data.put("code", code);
        data.put("name", value == 1 ? "需要图形验证码" : "不需要图形验证码");
        return ok("", data);
    }

    private String getPictureCode() {
        String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        lastPicture = digits(4);
        pictures.put(key, lastPicture);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", PICTURE_PATH.substring(1) + "?key=" + key);
        return ok("", data);
    }

    private String sendSmsWhenRegist(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        if (find(mobile) != null) {
            return fail("该手机号已注册");
        }
        return sendSms(SMS_REGIST, mobile, p.get("picVerify"), "USECHECKPIC_REGIST");
    }

    private String sendSmsWhenForgetPassword(Map<String, String> p) {
        User user = find(p.get("account"));
        if (user == null) {
            return fail("该账号不存在");
        }
        return sendSms(SMS_REPASS, user.mobile, p.get("picVerify"), "USECHECKPIC_REPASS");
    }

    /** Checks the picture code (where the base value asks for it), then "sends" a new SMS code. */
    String sendSms(int smsType, String mobile, String picVerify, String picSetting) {
        String pic = picVerify == null ? "" : picVerify;
        if (baseValues.get(picSetting) == 1) {
            String key = null;
            for (Map.Entry<String, String> e : pictures.entrySet()) {
                if (e.getValue().equalsIgnoreCase(pic)) {
                    key = e.getKey();
                }
            }
            if (key == null) {
                return fail("图形验证码错误");
            }
            pictures.remove(key);
        }
        Sms s = new Sms();
        s.code = digits(6);
        s.picVerify = pic;
        s.time = System.currentTimeMillis();
        sms.put(smsType + ":" + mobile, s);
        lastSms.put(mobile, s.code);
        System.out.println("[PayServer] 短信验证码 " + mobile + "：" + s.code);
        return ok("验证码已发送至" + mobile.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2"), null);
    }

    /** The SMS record that smsVerify and picVerify match, or null. */
    Sms checkSms(int smsType, String mobile, String smsVerify, String picVerify) {
        Sms s = sms.get(smsType + ":" + mobile);
        if (s == null || !s.code.equals(smsVerify) || System.currentTimeMillis() - s.time > SMS_VALID_MS
                || !s.picVerify.equalsIgnoreCase(picVerify == null ? "" : picVerify)) {
            return null;
        }
        return s;
    }

    /** Forgets the SMS code once it has been used. */
    void useSms(int smsType, String mobile) {
        sms.remove(smsType + ":" + mobile);
    }

    private String validateSms(Map<String, String> p) {
        int smsType = p.get("smsType") == null ? 0 : Integer.parseInt(p.get("smsType"));
        String mobile = p.get("mobile");
        if (smsType != SMS_REGIST) {
            User user = find(mobile);
            if (user == null) {
                return fail("该账号不存在");
            }
            mobile = user.mobile;
        }
        if (checkSms(smsType, mobile, p.get("smsVerify"), p.get("picVerify")) == null) {
            return fail("短信验证码错误或已失效");
        }
        return ok("验证成功", null);
    }

    private String regist(Map<String, String> p, String referrerAccount) {
        String loginName = p.get("loginName"), mobile = p.get("mobile"), password = p.get("password");
        if (loginName == null || loginName.isEmpty() || password == null || password.isEmpty()) {
            return fail("请输入账号和密码");
        }
        if (!password.equals(p.get("password2"))) {
            return fail("两次输入的密码不一致");
        }
        if (find(loginName) != null || find(mobile) != null) {
            return fail("该账号已注册");
        }
        User referrer = null;
        if (referrerAccount != null) {
            referrer = find(referrerAccount);
            if (referrer == null) {
                return fail("推荐人不存在");
            }
        }
        if (checkSms(SMS_REGIST, mobile, p.get("smsVerify"), p.get("picVerify")) == null) {
            return fail("短信验证码错误或已失效");
        }
        if (!registChatAccount(loginName)) {
            return fail("聊天账号开通失败，请稍后再试");
        }
        sms.remove(SMS_REGIST + ":" + mobile);
        User user = addUser(loginName, password, mobile, referrer == null ? "" : referrer.loginName);
        if (referrer != null) {
            referrer.referrerCommonUserNum++;
        }
        return ok("注册成功", publicView(user));
    }

    /**
     * Makes the new user's chat account on Prosody, with the password every app logs in with
     * (UserStateDao.getIMPsw): stubs/prosody/prosody.sh, run from the project directory.
     */
    private static boolean registChatAccount(String loginName) {
        try {
            Process p = new ProcessBuilder("bash", "stubs/prosody/prosody.sh", "register", loginName, IM_PASSWORD)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            return p.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private String resetPasswordWhenForgetPassword(Map<String, String> p) {
        User user = find(p.get("account"));
        String password = p.get("password");
        if (user == null) {
            return fail("该账号不存在");
        }
        if (password == null || password.isEmpty() || !password.equals(p.get("password2"))) {
            return fail("两次输入的密码不一致");
        }
        if (checkSms(SMS_REPASS, user.mobile, p.get("smsVerify"), p.get("picVerify")) == null) {
            return fail("短信验证码错误或已失效");
        }
        sms.remove(SMS_REPASS + ":" + user.mobile);
        user.password = password;
        return ok("密码重置成功", null);
    }

    /** queryType 1: by id; 2: by account or phone; 3: the user who asks. */
    private String getUser(Map<String, String> p) {
        User me = loggedIn(p);
        if (me == null) {
            return sessionExpired();
        }
        String account = p.get("account");
        User user = null;
        switch (String.valueOf(p.get("queryType"))) {
            case "3":
                return ok("", me);
            case "2":
                user = find(account);
                break;
            case "1":
                for (User u : users.values()) {
                    if (String.valueOf(u.id).equals(account)) {
                        user = u;
                    }
                }
                break;
            default:
                break;
        }
        if (user == null) {
            return fail("该用户不存在");
        }
        return ok("", user == me ? me : publicView(user));
    }

    private String validateVersionUpdate(Map<String, String> p) {
        if (compareVersions(p.get("version"), version) >= 0) {
            return fail("当前已是最新版本");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isForce", String.valueOf(isForce));
        data.put("url", "/download/yunpay-" + version + ".apk");
        data.put("version", version);
        return ok("发现新版本" + version, data);
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); an empty one is oldest. */
    private static int compareVersions(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : -1;
            int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : -1;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    User addUser(String loginName, String password, String mobile, String referrer) {
        User user = new User();
        user.id = nextUserId++;
        user.loginName = loginName;
        user.mobile = mobile;
        user.nickName = loginName;
        user.password = password;
        user.referrer = referrer;
        users.put(loginName, user);
        return user;
    }

    /** All users, in the order they were added. */
    Collection<User> users() {
        return users.values();
    }

    /** The user whose login name or phone is account. */
    User find(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.loginName) || account.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The user that the loginName and password of a logged-in call name, or null. */
    User loggedIn(Map<String, String> p) {
        User user = users.get(p.get("loginName"));
        return user != null && user.password.equals(p.get("password")) ? user : null;
    }

    /** A pay way as PayWay reads it, with the balance of the user who pays. */
    static Map<String, Object> payWay(int payWay, String payKey, String payName, int needBank, User me) {
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("payWay", payWay);
        way.put("payKey", payKey);
        way.put("payName", payName);
        way.put("cashBalance", money(me.cashBalance).doubleValue());
        way.put("icon", "");
        way.put("needBank", needBank);
        return way;
    }

    /** What one user may see of another. */
    static Map<String, Object> publicView(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("loginName", u.loginName);
        m.put("mobile", u.mobile);
        m.put("nickName", u.nickName);
        m.put("userName", u.userName);
        m.put("headPic", u.headPic);
        m.put("sex", u.sex);
        m.put("lev", u.lev);
        m.put("partner", u.partner);
        m.put("isMerchant", u.isMerchant);
        m.put("mNum", u.mNum);
        return m;
    }

    /** s as a whole number, or otherwise when it is none. */
    static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The answer to a list call: its items start to end (both counted; without them, all), msg the
     * number of items, "0" when there are none.
     */
    String slice(List<?> all, Map<String, String> p) {
        long start = Math.max(0, number(p.get("start"), 0));
        long end = Math.min(all.size() - 1, number(p.get("end"), all.size() - 1));
        List<?> rows = start <= end ? new ArrayList<>(all.subList((int) start, (int) end + 1)) : new ArrayList<>();
        return ok(String.valueOf(rows.size()), rows);
    }

    String ok(String msg, Object data) {
        return answer("1", msg, "0", data);
    }

    String fail(String msg) {
        return answer("0", msg, "1", null);
    }

    String sessionExpired() {
        return answer("0", "登录已失效，请重新登录", "10001", null);
    }

    private String answer(String is, String msg, String code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is", is);
        m.put("msg", msg);
        m.put("code", code);
        m.put("data", data);
        return gson.toJson(m);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Seven-segment strokes (a b c d e f g) of each digit: no font is needed on the server. */
    private static final String[] SEGMENTS = {
            "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /** The picture of the code drawn under key, as PNG, or null if there is none. */
    synchronized byte[] picture(String key) throws IOException {
        String code = pictures.get(key);
        if (code == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(128 + random.nextInt(128), 128 + random.nextInt(128), 128 + random.nextInt(128)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(96), random.nextInt(96), random.nextInt(96)));
            int x = 10 + i * 22, y = 6 + random.nextInt(4), w = 14, h = 13, t = 3;
            String s = SEGMENTS[code.charAt(i) - '0'];
            if (s.indexOf('a') >= 0) g.fillRect(x, y, w, t);
            if (s.indexOf('b') >= 0) g.fillRect(x + w - t, y, t, h);
            if (s.indexOf('c') >= 0) g.fillRect(x + w - t, y + h, t, h);
            if (s.indexOf('d') >= 0) g.fillRect(x, y + 2 * h - t, w, t);
            if (s.indexOf('e') >= 0) g.fillRect(x, y + h, t, h);
            if (s.indexOf('f') >= 0) g.fillRect(x, y, t, h);
            if (s.indexOf('g') >= 0) g.fillRect(x, y + h - t / 2, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
