/*
 * Stand-in for the server's addresses of the member jobs on the "Me" tab (see PayState): the
 * referrals of a user and their rewards, child accounts, locking money or cloud coins
 * in the fund, donating from the balance (its pay ways are RedBags' list), and
 * getStaticUrl with the plain pages it names: invitation, donation, partner apps'
 * downloads, help, version notes, about and agreements, and the merchant's map page
 * (stubs/server/map.html). Answers carry the field names of
 * MyRecommend, LoginUserBean, HomeBill and FundModel. The reward bills themselves (billType 3) are
 * written by ProfileArea when a referred member upgrades, and listed by Bills.
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.PayState.Bill;
import standin.PayState.User;

final class MemberArea implements PayState.Area {

    private static final String BASE_URL = "https://server.example/pay";
    /** The map page (agreementType 7), served as it is. */
    private static final String MAP_FILE = "stubs/server/map.html";
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    /** getStaticUrl's agreementType → the page under /static/. */
    private static final Map<Integer, String> PAGES = new LinkedHashMap<>();
    /** The plain pages: title and body, by agreementType. */
    private static final Map<Integer, String[]> TEXTS = new LinkedHashMap<>();
    /** Donation projects the donation page offers: id, name, description. */
    private static final String[][] PROJECTS = {
            {"1", "助学行动", "为山区学校添置图书和文具"},
            {"2", "关爱老人", "为独居老人送去冬衣和药品"}};
    /** The partner apps (agreementType 9 and 10): name and Android package. */
    private static final String[][] PARTNER_APPS = {{"合作应用：服装", "com.aiten.yunfu"}, {"合作应用：汽车", "com.example.yunfangcar"}};

    static {
        PAGES.put(1, "user_agreement.html");
        PAGES.put(2, "help.html");
        PAGES.put(3, "version.html");
        PAGES.put(4, "about.html");
        PAGES.put(5, "donate.html");
        PAGES.put(6, "merchant_agreement.html");
        PAGES.put(7, "map.html");
        PAGES.put(8, "invite.html");
        PAGES.put(9, "app_dress.html");
        PAGES.put(10, "app_car.html");
        TEXTS.put(1, new String[] {"用户协议", "<p>注册即表示您同意本协议。</p><p>一、账号仅限本人使用，请妥善保管登录密码和支付密码。</p>"
                + "<p>二、余额、云币仅用于本平台内的支付、转账和红包，不得用于违法用途。</p><p>三、推荐他人注册所得的奖励以云币发放。</p>"});
        TEXTS.put(2, new String[] {"帮助中心", "<p><b>如何充值？</b>首页点击“充值”，选择银行卡并输入支付密码。</p>"
                + "<p><b>如何提现？</b>首页点击“提现”，提现到已绑定的借记卡。</p>"
                + "<p><b>忘记支付密码？</b>在“我的—设置—支付密码”中通过短信验证码重置。</p>"
                + "<p><b>如何邀请好友？</b>在“我的推荐”中点击“邀请”，把注册链接分享给好友。</p>"});
        TEXTS.put(3, new String[] {"版本说明", "<p>1.0：扫码支付、转账、充值、提现、红包、聊天、商家优惠券、资金锁定和公益捐款。</p>"});
        TEXTS.put(4, new String[] {"关于我们", "<p>本平台提供扫码支付、转账、红包和好友聊天等移动支付与社交服务。</p>"});
        TEXTS.put(6, new String[] {"商户协议", "<p>一、商户须如实提交营业执照、组织机构代码和税务登记等资料，审核通过后方可收款。</p>"
                + "<p>二、商户发布的优惠券须按约定兑现。</p>"});
    }

    private final PayState state;
    /** A fund order as FundModel reads it. */
    static final class Fund {
        long id, createTime, finishTime;
        String fundName, loginName, orderId, remark = "";
        int day, rate, type, status;
        double amount;
    }

    private final List<Fund> funds = new ArrayList<>();
    private long nextFundId;
    /** The parent of each child account, by the child's login name. */
    private final Map<String, String> parents = new LinkedHashMap<>();
    /** Money donated to each project, by project id. */
    private final Map<String, BigDecimal> raised = new LinkedHashMap<>();

    MemberArea(PayState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        funds.clear();
        nextFundId = 1;
        parents.clear();
        raised.clear();
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.equals("/app/common/getStaticUrl")) {
            return getStaticUrl(p);
        }
        if (!path.matches("/app/(user/(getReferrerMemberList|getReferrerMerchantList|listReferrerMerchant|listChild|registChild)"
                + "|bill/(countProfit|getFundAll|listFund|getFundDetail)"
                + "|payment/(addPayOrderWhenFund|addPayOrderWhenDonate))")) {
            return null;
        }
        User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        switch (path) {
            case "/app/user/getReferrerMemberList":
                return referrals(me, 0, p);
            case "/app/user/getReferrerMerchantList":
            case "/app/user/listReferrerMerchant":
                return referrals(me, 1, p);
            case "/app/user/listChild":
                List<Object> children = new ArrayList<>();
                for (User u : state.users()) {
                    if (me.loginName.equals(parents.get(u.loginName))) {
                        children.add(PayState.publicView(u));
                    }
                }
                return state.slice(children, p);
            case "/app/user/registChild":
                return registChild(me, p);
            case "/app/bill/countProfit":
                return countProfit(me, p);
            case "/app/bill/getFundAll":
                return getFundAll(me);
            case "/app/payment/addPayOrderWhenFund":
                return addPayOrderWhenFund(me, p);
            case "/app/bill/listFund":
                List<Object> list = new ArrayList<>();
                for (Fund f : funds) {
                    if (f.loginName.equals(me.loginName) && String.valueOf(f.type).equals(p.get("fundType"))) {
                        list.add(0, status(f));
                    }
                }
                return state.slice(list, p);
            case "/app/bill/getFundDetail":
                for (Fund f : funds) {
                    if (f.loginName.equals(me.loginName) && String.valueOf(f.id).equals(p.get("id"))) {
                        return state.ok("", status(f));
                    }
                }
                return state.fail("该记录不存在");
            case "/app/payment/addPayOrderWhenDonate":
                return addPayOrderWhenDonate(me, p);
            default:
                return null;
        }
    }

    /** The users that me referred, merchants (isMerchant 1) or members (0), as MyRecommend reads them. */
    private String referrals(User me, int isMerchant, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (User u : state.users()) {
            if (me.loginName.equals(u.referrer) && u.isMerchant == isMerchant) {
                list.add(PayState.publicView(u));
            }
        }
        return state.slice(list, p);
    }

    /** A child account: a new user registered by its parent, with the registration's SMS check. */
    private String registChild(User me, Map<String, String> p) {
        String mobile = p.get("mobile"), password = p.get("newPassword");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return state.fail("请输入正确的手机号码");
        }
        if (password == null || password.isEmpty() || !password.equals(p.get("newPassword2"))) {
            return state.fail("两次输入的密码不一致");
        }
        if (state.find(mobile) != null) {
            return state.fail("该手机号已注册");
        }
        // smsType 1: the code sent by sendSmsWhenRegist
        if (state.checkSms(1, mobile, p.get("smsVerify"), p.get("picVerify")) == null) {
            return state.fail("短信验证码错误或已失效");
        }
        User child = state.addUser(mobile, password, mobile, me.loginName);
        parents.put(child.loginName, me.loginName);
        me.numChild++;
        me.referrerCommonUserNum++;
        return state.ok("添加成功", PayState.publicView(child));
    }

    /** profitType 1: cloud coins earned by referrals; 2: the fund's earnings so far (HomeBill.cloudReferrer). */
    private String countProfit(User me, Map<String, String> p) {
        BigDecimal sum = BigDecimal.ZERO;
        if ("1".equals(p.get("profitType"))) {
            for (Bill b : state.bills) {
                if (b.billType == 3 && me.loginName.equals(b.owner)) {
                    sum = sum.add(BigDecimal.valueOf(b.realCloud));
                }
            }
        } else if ("2".equals(p.get("profitType"))) {
            for (Fund f : funds) {
                if (f.loginName.equals(me.loginName)) {
                    sum = sum.add(profit(f));
                }
            }
        } else {
            return state.fail("无此收益类型");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cloudReferrer", sum.setScale(2, RoundingMode.HALF_UP).doubleValue());
        return state.ok("", data);
    }

    /** A fund's earnings: amount × rate % a year, for the whole days it has run so far (at most its term). */
    private static BigDecimal profit(Fund f) {
        long days = Math.min(f.day, (System.currentTimeMillis() - f.createTime) / 86400000L);
        return BigDecimal.valueOf(f.amount).multiply(BigDecimal.valueOf(f.rate * days))
                .divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
    }

    private static Fund status(Fund f) {
        f.status = System.currentTimeMillis() < f.finishTime ? 1 : 2;
        return f;
    }

    /** What is locked in live funds, and what the balances still hold, as FundModel reads it. */
    private String getFundAll(User me) {
        BigDecimal cash = BigDecimal.ZERO, cloud = BigDecimal.ZERO;
        for (Fund f : funds) {
            if (f.loginName.equals(me.loginName) && status(f).status == 1) {
                if (f.type == 1) {
                    cash = cash.add(BigDecimal.valueOf(f.amount));
                } else {
                    cloud = cloud.add(BigDecimal.valueOf(f.amount));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cashAll", cash.doubleValue());
        data.put("cloudAll", cloud.doubleValue());
        data.put("cashBalance", PayState.money(me.cashBalance).doubleValue());
        data.put("cloudBalance", PayState.money(me.cloudBalance).doubleValue());
        return state.ok("", data);
    }

    /** Locks money (fundType 1, 7 days) or cloud coins (2, 30 days): it leaves the balance for the term. */
    private String addPayOrderWhenFund(User me, Map<String, String> p) {
        int type = (int) PayState.number(p.get("fundType"), 0);
        if (type != 1 && type != 2) {
            return state.fail("期权按推荐收益发放，不能锁定");
        }
        BigDecimal amount = amount(p.get("money"));
        if (amount == null || amount.signum() <= 0 || amount.remainder(HUNDRED).signum() != 0) {
            return state.fail("锁定数额须为100的倍数");
        }
        if (!PayState.payPwdMatches(me, p.get("payPwd"))) {
            return state.fail("支付密码错误");
        }
        Fund f = new Fund();
        f.id = nextFundId++;
        f.createTime = System.currentTimeMillis();
        f.orderId = "F" + f.createTime + f.id;
        if (type == 1) {
            if (!state.move(me, null, amount)) {
                return state.fail("现金余额不足");
            }
            state.addBill(me, 10, amount.negate(), "现金锁定", null, f.orderId, 0);
        } else {
            if (PayState.money(me.cloudBalance).compareTo(amount) < 0) {
                return state.fail("云币余额不足");
            }
            me.cloudBalance = PayState.money(me.cloudBalance).subtract(amount).toPlainString();
            Bill b = state.addBill(me, 16, amount.negate(), "云币锁定", null, f.orderId, 0);
            b.billType = 2;
            b.realCash = 0;
            b.realCloud = -amount.doubleValue();
            b.actName = "云币";
        }
        f.type = type;
        f.fundName = type == 1 ? "现金锁定" : "云币锁定";
        f.day = type == 1 ? 7 : 30;
        f.rate = type == 1 ? 3 : 5;
        f.finishTime = f.createTime + f.day * 86400000L;
        f.loginName = me.loginName;
        f.amount = amount.doubleValue();
        funds.add(f);
        return state.ok("锁定成功", status(f));
    }

    private static BigDecimal amount(String s) {
        try {
            return PayState.money(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A donation from the balance to one of the donation page's projects. */
    private String addPayOrderWhenDonate(User me, Map<String, String> p) {
        String[] project = project(p.get("id"));
        if (project == null) {
            return state.fail("捐款对象不存在");
        }
        BigDecimal amount = amount(p.get("money"));
        if (amount == null || amount.signum() <= 0) {
            return state.fail("请输入正确的捐款金额");
        }
        if (!PayState.payPwdMatches(me, p.get("payPwd"))) {
            return state.fail("支付密码错误");
        }
        if (!state.move(me, null, amount)) {
            return state.fail("余额不足");
        }
        state.addBill(me, 11, amount.negate(), project[1], null, "", 0);
        raised.merge(project[0], amount, BigDecimal::add);
        return state.ok("捐款成功，感谢您的爱心", null);
    }

    private static String[] project(String id) {
        for (String[] project : PROJECTS) {
            if (project[0].equals(id)) {
                return project;
            }
        }
        return null;
    }

    /** The address of a page: below BASE_URL (the app adds it), or whole for the partner apps, which a browser opens. */
    private String getStaticUrl(Map<String, String> p) {
        int type = (int) PayState.number(p.get("agreementType"), 0);
        String page = PAGES.get(type);
        if (page == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", (type == 9 || type == 10 ? BASE_URL : "") + "/static/" + page);
        return state.ok("", data);
    }

    @Override
    public String page(String path, Map<String, String> p) {
        int type = 0;
        for (Map.Entry<Integer, String> e : PAGES.entrySet()) {
            if (path.equals("/static/" + e.getValue())) {
                type = e.getKey();
            }
        }
        if (TEXTS.containsKey(type)) {
            return html(TEXTS.get(type)[0], TEXTS.get(type)[1]);
        }
        StringBuilder body = new StringBuilder();
        switch (type) {
            case 5:
                for (String[] project : PROJECTS) {
                    body.append("<p><b>").append(project[1]).append("</b>：").append(project[2]).append("，已筹 ")
                            .append(raised.getOrDefault(project[0], BigDecimal.ZERO).setScale(2)).append(" 元</p><p>");
                    for (String money : new String[] {"10", "100"}) {
                        body.append("<button onclick=\"Android.payWelPare('").append(project[0]).append("','").append(money)
                                .append("')\">捐 ").append(money).append(" 元</button> ");
                    }
                    body.append("</p>");
                }
                // the app calls isPay('') after a balance payment: show the new totals
                body.append("<script>function isPay(s){location.reload();}</script>");
                return html("公益捐款", body.toString());
            case 8:
                User referrer = state.find(p.get("referrer"));
                body.append("<p>下载安装本应用，用手机号注册即可使用扫码支付、转账和红包。</p>");
                if (referrer != null) {
                    body.append("<p>您的好友 ").append(escape(referrer.nickName)).append(" 邀请您注册，注册时请填写推荐人：")
                            .append(escape(referrer.loginName)).append("</p>");
                }
                return html("邀请注册", body.toString());
            case 9:
            case 10:
                String[] app = PARTNER_APPS[type - 9];
                return html(app[0], "<p>安卓应用包名：" + app[1] + "</p><p>请在手机的应用市场中搜索该包名下载安装，安装后在“我的”中即可打开。</p>");
            case 7:
                try {
                    return new String(Files.readAllBytes(Paths.get(MAP_FILE)), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The tests' own calls: cash (money into a balance; answers the balance, so amount 0 reads it)
     * and refer (a user registered with a referrer). A referred member's upgrade earns the referrer
     * a reward (ProfileArea).
     */
    @Override
    public String admin(String name, Map<String, String> p) {
        User u = state.find(p.get("loginName"));
        switch (name) {
            case "cash":
                state.move(null, u, PayState.money(p.get("amount")));
                return u.cashBalance;
            case "refer":
                User referrer = state.find(p.get("referrer"));
                u.referrer = referrer.loginName;
                if (u.isMerchant == 1) {
                    referrer.referrerMerchantNum++;
                } else {
                    referrer.referrerCommonUserNum++;
                }
                return "";
            default:
                return null;
        }
    }
}
