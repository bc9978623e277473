/*
 * Stand-in for the app's server (see PayServer), the account-security addresses: real-name
 * verification, the login password, the pay password, the security question and the gesture
 * password. The national identity check is an outside service: here a well-formed ID number (18
 * characters, a real birth date and the right check character) with a name in Chinese characters
 * is taken as verified. The questions to choose from are the server's own content, read from
 * stubs/server/questions.txt; each user's question, answer, pay password and gesture password live
 * on PayState.User.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

final class SecurityArea implements PayState.Area {

    /** validateSms's smsType of the SMS sent when the pay password is forgotten. */
    private static final int SMS_REPAYPWD = 3;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private final PayState state;
    /** QuestionModel {id, question, createTime} of each question, by id. */
    private final Map<Long, Map<String, Object>> questions = new LinkedHashMap<>();

    SecurityArea(PayState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        questions.clear();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/questions.txt"), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", 3);
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("id", Long.parseLong(f[0]));
                q.put("createTime", f[1]);
                q.put("question", f[2]);
                questions.put(Long.parseLong(f[0]), q);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/questions.txt", e);
        }
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/user/resetPasswordWhenLogined":
                return resetPasswordWhenLogined(p);
            case "/app/user/resetPayPwdByPayPwd":
                return resetPayPwdByPayPwd(p);
            case "/app/user/checkUserByLoginNameAndPassword":
                return checkUserByLoginNameAndPassword(p);
            case "/app/user/submitUser":
            case "/app/user/checkUserByLoginNameWithPasswordAndPayPwd":
            case "/app/user/addPayPwd":
            case "/app/user/resetPayPwdWhenForgetPayPwd":
            case "/app/sms/sendSmsWhenForgetPayPwd":
            case "/app/common/listQuestion":
            case "/app/user/addUserQuestion":
            case "/app/user/getUserQuestion":
            case "/app/user/checkUserQuestion":
            case "/app/user/resetUserQuestion":
            case "/app/user/resetGesturePwdByPassword":
            case "/app/user/openOrCloseGesturePwd":
                PayState.User me = state.loggedIn(p);
                return me == null ? state.sessionExpired() : loggedInCall(path, me, p);
            default:
                return null;
        }
    }

    private String loggedInCall(String path, PayState.User me, Map<String, String> p) {
        switch (path) {
            case "/app/user/submitUser":
                return submitUser(me, p);
            case "/app/user/checkUserByLoginNameWithPasswordAndPayPwd":
                return PayState.payPwdMatches(me, p.get("payPwd")) ? state.ok("验证成功", null) : state.fail("支付密码错误");
            case "/app/user/addPayPwd":
                return addPayPwd(me, p);
            case "/app/user/resetPayPwdWhenForgetPayPwd":
                return resetPayPwdWhenForgetPayPwd(me, p);
            case "/app/sms/sendSmsWhenForgetPayPwd":
                return state.sendSms(SMS_REPAYPWD, me.mobile, p.get("picVerify"), "USECHECKPIC_REPAYPWD");
            case "/app/common/listQuestion":
                return state.ok("", questions.values());
            case "/app/user/addUserQuestion":
                return addUserQuestion(me, p);
            case "/app/user/getUserQuestion":
                return me.questionId == 0 ? state.fail("您还未设置密保问题") : state.ok("", questions.get(me.questionId));
            case "/app/user/checkUserQuestion":
                return answerMatches(me, p.get("answer")) ? state.ok("验证成功", null) : state.fail("密保问题答案错误");
            case "/app/user/resetUserQuestion":
                return resetUserQuestion(me, p);
            case "/app/user/resetGesturePwdByPassword":
                return resetGesturePwd(me, p);
            default:
                return openOrCloseGesturePwd(me, p);
        }
    }

    /** The identity check: a Chinese name and an 18-character ID number with a real birth date and check character. */
    private String submitUser(PayState.User me, Map<String, String> p) {
        String realName = p.get("realName"), identity = p.get("identity");
        if (me.statusRealname == 1) {
            return state.fail("您已通过实名认证");
        }
        if (realName == null || !realName.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return state.fail("请输入正确的真实姓名");
        }
        if (!validIdentity(identity)) {
            return state.fail("身份证号码不正确");
        }
        me.userName = realName;
        me.identity = identity.toUpperCase();
        me.statusRealname = 1;
        return state.ok("实名认证成功", null);
    }

    private static boolean validIdentity(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    private String resetPasswordWhenLogined(Map<String, String> p) {
        PayState.User user = state.find(p.get("loginName"));
        String password = p.get("password");
        if (user == null || !user.password.equals(p.get("oldPassword"))) {
            return state.fail("原登录密码错误");
        }
        if (password == null || password.isEmpty() || !password.equals(p.get("password2"))) {
            return state.fail("两次输入的密码不一致");
        }
        user.password = password;
        return state.ok("登录密码修改成功", null);
    }

    private String checkUserByLoginNameAndPassword(Map<String, String> p) {
        PayState.User user = state.find(p.get("loginName"));
        if (user == null || !user.password.equals(p.get("password"))) {
            return state.fail("登录密码错误");
        }
        return state.ok("验证成功", null);
    }

    private String addPayPwd(PayState.User me, Map<String, String> p) {
        if ("YES".equals(me.payPwd)) {
            return state.fail("您已设置支付密码");
        }
        return setPayPwd(me, p, "支付密码设置成功");
    }

    private String resetPayPwdByPayPwd(Map<String, String> p) {
        PayState.User user = state.find(p.get("loginName"));
        if (user == null || !PayState.payPwdMatches(user, p.get("oldPayPwd"))) {
            return state.fail("原支付密码错误");
        }
        if (!answerGivenMatches(user, p.get("answer"))) {
            return state.fail("密保问题答案错误");
        }
        return setPayPwd(user, p, "支付密码修改成功");
    }

    private String resetPayPwdWhenForgetPayPwd(PayState.User me, Map<String, String> p) {
        if (!answerGivenMatches(me, p.get("answer"))) {
            return state.fail("密保问题答案错误");
        }
        String error = newPayPwdError(p);
        if (error != null) {
            return state.fail(error);
        }
        if (state.checkSms(SMS_REPAYPWD, me.mobile, p.get("smsVerify"), p.get("picVerify")) == null) {
            return state.fail("短信验证码错误或已失效");
        }
        state.useSms(SMS_REPAYPWD, me.mobile);
        return setPayPwd(me, p, "支付密码重置成功");
    }

    /** What is wrong with the new payPwd and its repetition payPwd2 (both MD5s, so only their shape shows), or null. */
    private static String newPayPwdError(Map<String, String> p) {
        String payPwd = p.get("payPwd");
        if (payPwd == null || !payPwd.matches("[0-9A-Fa-f]{32}")) {
            return "请输入6位数字支付密码";
        }
        return payPwd.equals(p.get("payPwd2")) ? null : "两次输入的支付密码不一致";
    }

    private String setPayPwd(PayState.User user, Map<String, String> p, String msg) {
        String error = newPayPwdError(p);
        if (error != null) {
            return state.fail(error);
        }
        user.payPwdMd5 = p.get("payPwd");
        user.payPwd = "YES";
        return state.ok(msg, null);
    }

    private String addUserQuestion(PayState.User me, Map<String, String> p) {
        if (me.questionId != 0) {
            return state.fail("您已设置密保问题");
        }
        return setQuestion(me, p, "密保问题设置成功");
    }

    private String resetUserQuestion(PayState.User me, Map<String, String> p) {
        if (me.questionId == 0 || !answerMatches(me, p.get("oldAnswer"))) {
            return state.fail("原密保问题答案错误");
        }
        return setQuestion(me, p, "密保问题修改成功");
    }

    private String setQuestion(PayState.User user, Map<String, String> p, String msg) {
        long id = PayState.number(p.get("questionId"), 0);
        String answer = p.get("answer");
        if (!questions.containsKey(id)) {
            return state.fail("请选择密保问题");
        }
        if (answer == null || answer.trim().isEmpty()) {
            return state.fail("请输入密保问题答案");
        }
        user.questionId = id;
        user.answer = answer.trim();
        return state.ok(msg, null);
    }

    private static boolean answerMatches(PayState.User user, String answer) {
        return user.answer != null && answer != null && user.answer.equals(answer.trim());
    }

    /** An answer sent along with a pay password change must be the user's; none may be sent. */
    private static boolean answerGivenMatches(PayState.User user, String answer) {
        return answer == null || answer.isEmpty() || answerMatches(user, answer);
    }

    /** The pattern is the numbers (1 to 9) of the points joined, at least four, each once. */
    private String resetGesturePwd(PayState.User me, Map<String, String> p) {
        String code = p.get("gesturePwd");
        if (code == null || !code.matches("[1-9]{4,9}") || code.chars().distinct().count() != code.length()) {
            return state.fail("最少链接4个点, 请重新输入");
        }
        if (!code.equals(p.get("gesturePwd2"))) {
            return state.fail("与上一次绘制不一致，请重新绘制");
        }
        me.gesturePwd = code;
        return state.ok("手势密码设置成功", null);
    }

    private String openOrCloseGesturePwd(PayState.User me, Map<String, String> p) {
        if ("1".equals(p.get("isGesturePwd"))) {
            if (me.gesturePwd == null || me.gesturePwd.isEmpty()) {
                return state.fail("请先设置手势密码");
            }
            me.isGesturePwd = 1;
            return state.ok("手势密码已开启", null);
        }
        if ("0".equals(p.get("isGesturePwd"))) {
            me.isGesturePwd = 0;
            return state.ok("手势密码已关闭", null);
        }
        return state.fail("参数错误");
    }

    /**
     * The tests' call "security": sets the given ones of a user's payPwd (the MD5), questionId with
     * answer, gesturePwd and isGesturePwd, as the screens would have.
     */
    @Override
    public String admin(String name, Map<String, String> p) {
        if (!"security".equals(name)) {
            return null;
        }
        PayState.User user = state.find(p.get("loginName"));
        if (user == null) {
            return "no such user";
        }
        if (p.containsKey("payPwd")) {
            user.payPwdMd5 = p.get("payPwd");
            user.payPwd = "YES";
        }
        if (p.containsKey("questionId")) {
            user.questionId = Long.parseLong(p.get("questionId"));
            user.answer = p.get("answer");
        }
        if (p.containsKey("gesturePwd")) {
            user.gesturePwd = p.get("gesturePwd");
        }
        if (p.containsKey("isGesturePwd")) {
            user.isGesturePwd = Integer.parseInt(p.get("isGesturePwd"));
        }
        return "";
    }
}
