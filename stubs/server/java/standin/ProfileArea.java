/*
 * Stand-in for the server's profile and membership addresses (part of PayState's answers): the
 * profile (editUserInfo, the avatar upload), the new mobile number (sendSmsWhenRemobile,
 * resetMobile), and the membership upgrade
 * (getPayWayListWhenUpgrade, addPayOrderWhenUpgrade*): from the balance at once, or through an
 * outside channel as an order that Payments keeps until it is paid. Each upgrade earns the member's
 * referrer a reward bill (billType 3) in cloud coins.
 * Field names are those of the beans the screens read: PayWay, PayOrderWhenRecharge, BindBankCard.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileArea implements PayState.Area {

    /** validateSms's smsType of the new phone's SMS. */
    private static final int SMS_REMOBILE = 2;
    /** ConstantsResult.PAY_WAY_*: balance, Allinpay (bank card), Alipay, WeChat pay. */
    private static final int YUE = 0, TONGLIAN = 2, ZHIFUBAO = 4, WEIXIN = 5;
    /** HomeBill.act of an upgrade, and of the referrer's reward for it (下级会员升级). */
    private static final int ACT_UPGRADE = 2, ACT_REFERRED_UPGRADE = 14;

    private final PayState state;
    private long nextOrder;

    ProfileArea(PayState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        nextOrder = 1;
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/user/editUserInfo":
            case "/app/upload/uploadUserPicForAndroid":
            case "/app/sms/sendSmsWhenRemobile":
            case "/app/user/resetMobile":
            case "/app/payway/getPayWayListWhenUpgrade":
            case "/app/payment/addPayOrderWhenUpgradeByCashBalance":
            case "/app/payment/addPayOrderWhenUpgradeWithBank":
            case "/app/payment/addPayOrderWhenUpgradeWithoutBank":
                break;
            default:
                return null;
        }
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        switch (path) {
            case "/app/user/editUserInfo":
                return editUserInfo(me, p);
            case "/app/upload/uploadUserPicForAndroid":
                return uploadUserPic(me, p, files);
            case "/app/sms/sendSmsWhenRemobile":
                return sendSmsWhenRemobile(p);
            case "/app/user/resetMobile":
                return resetMobile(me, p);
            case "/app/payway/getPayWayListWhenUpgrade":
                return getPayWayListWhenUpgrade(me);
            case "/app/payment/addPayOrderWhenUpgradeByCashBalance":
                return upgradeByCashBalance(me, p);
            default:
                return upgradeOrder(me, p);
        }
    }

    /** payAccount?loginName=&cashBalance=&payPwd=(MD5): a test's user with money and a pay password. */
    @Override
    public String admin(String name, Map<String, String> p) {
        if (!"payAccount".equals(name)) {
            return null;
        }
        PayState.User u = state.find(p.get("loginName"));
        u.cashBalance = PayState.money(p.get("cashBalance")).toPlainString();
        u.payPwdMd5 = p.get("payPwd");
        u.payPwd = "YES";
        return "";
    }

    private String editUserInfo(PayState.User me, Map<String, String> p) {
        String nickName = p.get("nickName"), email = p.get("email");
        if (nickName == null || nickName.isEmpty()) {
            return state.fail("请输入昵称");
        }
        if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return state.fail("请输入正确的邮箱格式");
        }
        me.nickName = nickName;
        me.email = email;
        me.sex = Integer.parseInt(p.get("sex"));
        return state.ok("修改成功", null);
    }

    /** Stores the picture; a head picture becomes the user's avatar. data.url is its path. */
    private String uploadUserPic(PayState.User me, Map<String, String> p, Map<String, byte[]> files) {
        byte[] file = files.get("file");
        if (file == null || file.length == 0) {
            return state.fail("请选择图片");
        }
        String picType = p.getOrDefault("picType", "headPic");
        String url = state.storeFile(picType + "_" + me.id + ".jpg", file);
        if ("headPic".equals(picType)) {
            me.headPic = url;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        return state.ok("上传成功", data);
    }

    private String sendSmsWhenRemobile(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return state.fail("请输入正确的手机号码");
        }
        if (state.find(mobile) != null) {
            return state.fail("该手机号已被绑定");
        }
        return state.sendSms(SMS_REMOBILE, mobile, p.get("picVerify"), "USECHECKPIC_REMOBILE");
    }

    private String resetMobile(PayState.User me, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || state.find(mobile) != null) {
            return state.fail("该手机号已被绑定");
        }
        if (state.checkSms(SMS_REMOBILE, mobile, p.get("smsVerify"), p.get("picVerify")) == null) {
            return state.fail("短信验证码错误或已失效");
        }
        me.mobile = mobile;
        return state.ok("手机号修改成功", null);
    }

    private String getPayWayListWhenUpgrade(PayState.User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(PayState.payWay(YUE, String.valueOf(YUE), "余额支付", 0, me));
        list.add(PayState.payWay(TONGLIAN, String.valueOf(TONGLIAN), "银行卡支付", 1, me));
        list.add(PayState.payWay(ZHIFUBAO, String.valueOf(ZHIFUBAO), "支付宝支付", 0, me));
        list.add(PayState.payWay(WEIXIN, String.valueOf(WEIXIN), "微信支付", 0, me));
        return state.ok("", list);
    }

    /** The level that money buys (1 VIP, 2 diamond), or 0 for any other amount. */
    private static int level(String money) {
        return "100".equals(money) ? 1 : "1000".equals(money) ? 2 : 0;
    }

    /** The refusal of an upgrade order, or null when it may go on. */
    private String refuse(PayState.User me, Map<String, String> p) {
        if (!PayState.payPwdMatches(me, p.get("payPwd"))) {
            return state.fail("支付密码错误");
        }
        int lev = level(p.get("money"));
        if (lev == 0) {
            return state.fail("升级金额有误");
        }
        if (me.lev >= lev) {
            return state.fail("您已是该等级或更高等级的会员");
        }
        return null;
    }

    private String upgradeByCashBalance(PayState.User me, Map<String, String> p) {
        String refusal = refuse(me, p);
        if (refusal != null) {
            return refusal;
        }
        BigDecimal amount = PayState.money(p.get("money"));
        if (!state.move(me, null, amount)) {
            return state.fail("余额不足");
        }
        upgrade(me, amount, level(p.get("money")), orderId(), YUE);
        return state.ok("升级成功", null);
    }

    /**
     * An order paid through an outside channel (with or without a bound card), kept by Payments:
     * the channel pays it, so the level stays until then.
     */
    private String upgradeOrder(PayState.User me, Map<String, String> p) {
        String refusal = refuse(me, p);
        if (refusal != null) {
            return refusal;
        }
        BigDecimal amount = PayState.money(p.get("money"));
        int lev = level(p.get("money")), payWay = Integer.parseInt(p.get("payWay"));
        return state.ok("订单已生成", state.payments.addOutsideOrder(me, amount, payWay, p.getOrDefault("cardNo", ""),
                upgradeName(lev), orderId -> upgrade(me, amount, lev, orderId, payWay)));
    }

    private static String upgradeName(int lev) {
        return lev == 1 ? "升级VIP会员" : "升级钻石会员";
    }

    /**
     * A paid upgrade: me's bill for it and the level; the member who referred me gets a tenth of
     * the price in cloud coins, on a reward bill.
     */
    private void upgrade(PayState.User me, BigDecimal amount, int lev, String payId, int payWay) {
        state.addBill(me, ACT_UPGRADE, amount.negate(), upgradeName(lev), null, payId, payWay);
        me.lev = Math.max(me.lev, lev);
        PayState.User referrer = state.find(me.referrer);
        if (referrer == null) {
            return;
        }
        // the stand-in's own rule: the referrer's reward is a tenth of what the upgrade cost
        BigDecimal cloud = amount.divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
        PayState.Bill b = state.addBill(referrer, ACT_REFERRED_UPGRADE, BigDecimal.ZERO, "推荐奖励", me, payId, payWay);
        b.billType = 3;
        b.realCloud = cloud.doubleValue();
        b.amount = cloud.toPlainString();
        b.actName = "云币";
        referrer.cloudBalance = PayState.money(referrer.cloudBalance).add(cloud).toPlainString();
    }

    private String orderId() {
        return String.format("UP%d%04d", System.currentTimeMillis(), nextOrder++);
    }
}
