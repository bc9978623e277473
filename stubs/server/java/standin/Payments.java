/*
 * Part of the server stand-in (see PayServer): the pay ways, the pay orders and the payments, and
 * withdrawals to a bound card (BankCards), in whole hundreds.
 *
 * A balance payment (payWay 0) checks the pay password, moves the money from payer to payee at once
 * (never more than the balance), uses up the coupon (Merchants) and writes a bill on both sides.
 * Any other pay way is an outside channel that can't be had here: the order is kept unpaid and
 * answered as PayOrderWhenRecharge. For the web channels (Yibao, Yinsheng, Zhongxin) its url is a
 * plain page served here whose "pay" link goes to the result address that MyWebViewClient checks
 * (RequestData.yibao: plain "SUCCESS"; RequestData.yinsheng: ReturnMsg). An order stays unpaid until
 * a test's markPaid (the channel reports it paid); then it takes effect, once, as a balance payment
 * would, with the money coming from outside, and those result addresses answer paid. Another area's
 * order (ProfileArea's upgrade) is kept here too (addOutsideOrder) and, once paid, runs that area's
 * effect.
 */
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class Payments implements PayState.Area {

    /** ConstantsResult.PAY_WAY_*: balance, and the outside channels. */
    private static final int YUE = 0, YIBAO = 1, TONGLIAN = 2, ZHIFUBAO = 4, WEIXIN = 5, ZHONGXIN = 8,
            YINSHENG = 11;
    /** payWay, payKey, payName, needBank (1: the payment goes through a bound card). */
    private static final Object[][] WAYS = {
            {YUE, "yue", "余额", 0},
            {YIBAO, "yibao", "易宝支付", 0},
            {YINSHENG, "yinsheng", "银盛支付", 0},
            {ZHONGXIN, "zhongxin", "中信支付", 0},
            {TONGLIAN, "tonglian", "通联快捷支付", 1},
            {ZHIFUBAO, "zhifubao", "支付宝", 0},
            {WEIXIN, "weixin", "微信支付", 0},
    };
    /** The server's address as the app knows it (IConstants.UrlAds.BASE_URL). */
    static final String BASE_URL = "https://server.example/pay";
    static final String PAGE = "/app/payment/payPage";
    static final String YEE_PAY_RESULT = "/app/payment/resetPayOrderFromYeePay";
    static final String YS_RESULT = "/app/payment/getResultFromPayYs";
    private static final BigDecimal MAX = new BigDecimal("100000");
    /** A withdrawal is a whole number of hundreds. */
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /** OTHER: another area's order, whose effect is that area's. */
    private enum Kind { RECHARGE, TO_USER, TO_MERCHANT, SHOPPING, OTHER }

    /** A pay order: money is the order's amount, pay what the payer pays after the coupon. */
    private static final class Order {
        String orderId, cardNo, note, merchantOrderId;
        Kind kind;
        PayState.User from, to;
        Merchants.Merchant merchant;
        BigDecimal money, pay;
        long couponId, createTime;
        int payWay;
        boolean paid, done;
        /** What an OTHER order does once paid, given its id. */
        Consumer<String> effect;
    }

    private final PayState state;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextOrderId;

    Payments(PayState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        orders.clear();
        nextOrderId = 1;
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.equals(YS_RESULT)) {
            Order o = orders.get(p.get("orderId"));
            return o != null && complete(o) ? state.ok("支付成功", view(o)) : state.fail("支付未完成");
        }
        Kind kind;
        switch (path) {
            case "/app/payway/getPayWayListWhenBuy":
            case "/app/payway/getPayWayListWhenTransfer":
            case "/app/payway/getPayWayListWhenRecharge":
            case "/app/bill/addWithdrawBillWithBank":
            case "/app/coupon/listMerchantCouponAvailable":
                kind = null;
                break;
            case "/app/payment/addPayOrderWhenShopping":
            case "/app/payment/addPayOrderWhenShoppingWithBank":
            case "/app/payment/addPayOrderWhenShoppingWithoutBank":
            case "/app/payment/addPayOrderWhenShoppingByCashBalance":
                kind = Kind.SHOPPING;
                break;
            case "/app/payment/addPayOrderWhenTransferToUser":
                kind = Kind.TO_USER;
                break;
            case "/app/payment/addPayOrderWhenTransferToMerchant":
                kind = Kind.TO_MERCHANT;
                break;
            case "/app/payment/addPayOrderWhenRechargeWithBank":
            case "/app/payment/addPayOrderWhenRechargeWithoutBank":
                kind = Kind.RECHARGE;
                break;
            default:
                return null;
        }
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        if (path.startsWith("/app/payway/")) {
            return payWays(me, !path.endsWith("Recharge"));
        }
        if (path.endsWith("listMerchantCouponAvailable")) {
            return couponsAvailable(me, p);
        }
        if (kind == null) {
            return withdraw(me, p);
        }
        if (path.endsWith("ByCashBalance")) {
            p.put("payWay", String.valueOf(YUE));
        }
        return addPayOrder(me, kind, p);
    }

    /** The outside channels' own pages and the Yibao result, answered as they are (not encrypted). */
    @Override
    public String page(String path, Map<String, String> p) {
        Order o = orders.get(p.get("orderId"));
        if (path.equals(YEE_PAY_RESULT)) {
            return o != null && complete(o) ? "SUCCESS" : "FAIL";
        }
        if (!path.equals(PAGE)) {
            return null;
        }
        if (o == null) {
            return "<html><body><p>订单不存在</p></body></html>";
        }
        String result = BASE_URL + (o.payWay == YIBAO ? YEE_PAY_RESULT : YS_RESULT)
                + "?orderId=" + o.orderId;
        return "<html><head><meta charset=\"utf-8\"><title>" + wayName(o.payWay) + "</title></head><body>"
                + "<h3>" + wayName(o.payWay) + "</h3><p>订单号：" + o.orderId + "</p><p>金额：" + o.pay.toPlainString()
                + "元</p><p><a id=\"pay\" href=\"" + result + "\">确认支付</a></p></body></html>";
    }

    /**
     * Tests' calls: payPassword?loginName=&payPwd= (the MD5 the app sends), cashBalance?loginName=&amount=,
     * markPaid?orderId= (the outside channel reports the order paid: it takes effect).
     */
    @Override
    public String admin(String name, Map<String, String> p) {
        switch (name) {
            case "payPassword": {
                PayState.User u = state.find(p.get("loginName"));
                u.payPwdMd5 = p.get("payPwd");
                u.payPwd = "YES";
                return "";
            }
            case "cashBalance": {
                PayState.User u = state.find(p.get("loginName"));
                u.cashBalance = PayState.money(p.get("amount")).toPlainString();
                return "";
            }
            case "markPaid": {
                Order o = orders.get(p.get("orderId"));
                if (o == null) {
                    return "no such order";
                }
                o.paid = true;
                complete(o);
                return "";
            }
            default:
                return null;
        }
    }

    private String payWays(PayState.User me, boolean withBalance) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] w : WAYS) {
            if ((Integer) w[0] == YUE && !withBalance) {
                continue;
            }
            list.add(PayState.payWay((Integer) w[0], (String) w[1], (String) w[2], (Integer) w[3], me));
        }
        return state.ok(String.valueOf(list.size()), list);
    }

    private static Object[] way(int payWay) {
        for (Object[] w : WAYS) {
            if ((Integer) w[0] == payWay) {
                return w;
            }
        }
        return null;
    }

    private static String wayName(int payWay) {
        Object[] w = way(payWay);
        return w == null ? "" : (String) w[2];
    }

    /** The amount of a payment, or null unless it is above 0 and at most 100000. */
    private static BigDecimal amount(String money) {
        try {
            BigDecimal m = PayState.money(money);
            return m.signum() > 0 && m.compareTo(MAX) <= 0 ? m : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String checkPayPwd(PayState.User me, Map<String, String> p) {
        if (me.payPwdMd5 == null) {
            return state.fail("请先设置支付密码");
        }
        return PayState.payPwdMatches(me, p.get("payPwd")) ? null : state.fail("支付密码错误");
    }

    private String addPayOrder(PayState.User me, Kind kind, Map<String, String> p) {
        String refused = checkPayPwd(me, p);
        if (refused != null) {
            return refused;
        }
        Order o = new Order();
        o.kind = kind;
        o.from = me;
        o.money = amount(p.get("money"));
        o.note = p.get("note") == null ? "" : p.get("note");
        o.merchantOrderId = "1".equals(p.get("isOrder")) && p.get("orderId") != null ? p.get("orderId") : "";
        o.payWay = (int) PayState.number(p.get("payWay"), -1);
        o.cardNo = p.get("cardNo") == null ? "" : p.get("cardNo");
        if (o.money == null) {
            return state.fail("金额须在0.01到100000元之间");
        }
        Object[] way = way(o.payWay);
        if (way == null || (kind == Kind.RECHARGE && o.payWay == YUE)) {
            return state.fail("请选择支付方式");
        }
        if ((Integer) way[3] == 1 && state.bankCards.card(me, o.cardNo) == null) {
            return state.fail("请选择已绑定的银行卡");
        }
        if (kind == Kind.TO_USER) {
            o.to = state.find(p.get("toLoginName"));
            if (o.to == null) {
                return state.fail("该用户不存在");
            }
        } else if (kind != Kind.RECHARGE) {
            o.merchant = state.merchants.byLoginName(p.get("toLoginName"));
            if (o.merchant == null) {
                return state.fail("商家不存在");
            }
            o.to = o.merchant.owner;
        } else {
            o.to = me;
        }
        if (kind != Kind.RECHARGE && o.to == me) {
            return state.fail("不能给自己转账");
        }
        o.pay = o.money;
        if (kind == Kind.SHOPPING && "1".equals(p.get("isCoupon"))) {
            o.couponId = PayState.number(p.get("couponId"), -1);
            BigDecimal value = couponValue(me, o);
            if (value == null) {
                return state.fail("该优惠券不可用");
            }
            o.pay = o.money.subtract(value).max(BigDecimal.ZERO.setScale(2));
        }
        o.orderId = orderId("P");
        o.createTime = System.currentTimeMillis();
        if (o.payWay == YUE) {
            if (PayState.money(me.cashBalance).compareTo(o.pay) < 0) {
                return state.fail("余额不足");
            }
            o.paid = true;
            complete(o);
            return state.ok("支付成功", view(o));
        }
        orders.put(o.orderId, o);
        return state.ok("下单成功", view(o));
    }

    private String orderId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + String.format("%04d", nextOrderId++);
    }

    /**
     * Another area's order (an upgrade, say) that me pays through an outside channel: kept unpaid
     * like the others; once paid, effect runs, once, with the order's id. Answered as
     * PayOrderWhenRecharge reads it.
     */
    Map<String, Object> addOutsideOrder(PayState.User me, BigDecimal money, int payWay, String cardNo, String note,
                                        Consumer<String> effect) {
        Order o = new Order();
        o.kind = Kind.OTHER;
        o.from = me;
        o.to = me;
        o.money = money;
        o.pay = money;
        o.payWay = payWay;
        o.cardNo = cardNo;
        o.note = note;
        o.merchantOrderId = "";
        o.effect = effect;
        o.orderId = orderId("P");
        o.createTime = System.currentTimeMillis();
        orders.put(o.orderId, o);
        return view(o);
    }

    /** The payer's coupons of the merchant toLoginName that a payment of money may use; msg "0": none. */
    private String couponsAvailable(PayState.User me, Map<String, String> p) {
        Merchants.Merchant m = state.merchants.byLoginName(p.get("toLoginName"));
        BigDecimal money = amount(p.get("money"));
        List<Object> list = m == null || money == null ? new ArrayList<Object>() : state.merchants.available(me, m, money);
        return state.slice(list, p);
    }

    /** The value of the coupon the order names, if the payer may use it here; it stays unused. */
    private BigDecimal couponValue(PayState.User me, Order o) {
        for (Object c : state.merchants.available(me, o.merchant, o.money)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> coupon = (Map<String, Object>) c;
            if (String.valueOf(coupon.get("id")).equals(String.valueOf(o.couponId))) {
                return PayState.money(String.valueOf(coupon.get("cMoney")));
            }
        }
        return null;
    }

    /**
     * Makes a paid order take effect, once: the money goes to the payee (from the payer's balance
     * for a balance payment, else from outside), the coupon is used up, both sides get a bill;
     * another area's order runs its effect instead. False while the order is unpaid.
     */
    private boolean complete(Order o) {
        if (!o.paid) {
            return false;
        }
        if (o.done) {
            return true;
        }
        o.done = true;
        if (o.kind == Kind.OTHER) {
            o.effect.accept(o.orderId);
            return true;
        }
        if (o.kind == Kind.SHOPPING && o.couponId > 0) {
            state.merchants.useCoupon(o.from, o.couponId, o.merchant, o.money);
        }
        if (o.pay.signum() > 0) {
            state.move(o.payWay == YUE ? o.from : null, o.to, o.pay);
        }
        String payId = o.merchantOrderId.isEmpty() ? o.orderId : o.merchantOrderId;
        switch (o.kind) {
            case RECHARGE:
                bill(state.addBill(o.to, 3, o.pay, "账户充值", null, payId, o.payWay), o);
                break;
            case TO_USER:
                bill(state.addBill(o.from, 1, o.pay.negate(), "转账给" + o.to.loginName, o.to, payId, o.payWay), o);
                bill(state.addBill(o.to, 7, o.pay, "收到" + o.from.loginName + "的转账", o.from, payId, o.payWay), o);
                break;
            default:
                bill(state.addBill(o.from, 6, o.pay.negate(), "付款给" + o.merchant.mName, o.to, payId, o.payWay), o);
                bill(state.addBill(o.to, 4, o.pay, "收到" + o.from.loginName + "的付款", o.from, payId, o.payWay), o);
                break;
        }
        return true;
    }

    private static void bill(PayState.Bill b, Order o) {
        b.billNote = o.note;
        b.bankAccount = o.cardNo;
        b.status = 1;
    }

    /** The order as PayOrderWhenRecharge reads it. */
    private Map<String, Object> view(Order o) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("orderId", o.orderId);
        v.put("fromLoginName", o.from.loginName);
        v.put("toLoginName", o.to.loginName);
        v.put("payOrderId", o.merchantOrderId);
        v.put("amount", o.pay.doubleValue());
        v.put("status", o.done ? 1 : 0);
        v.put("payWay", o.payWay);
        v.put("remark", o.note);
        v.put("createTime", o.createTime);
        v.put("bankAccount", o.cardNo);
        v.put("headPic", o.to.headPic);
        if (o.payWay == YIBAO || o.payWay == YINSHENG || o.payWay == ZHONGXIN) {
            v.put("url", BASE_URL + PAGE + "?orderId=" + o.orderId);
        }
        return v;
    }

    /** A withdrawal from the balance to one of the user's bound cards. */
    private String withdraw(PayState.User me, Map<String, String> p) {
        String refused = checkPayPwd(me, p);
        if (refused != null) {
            return refused;
        }
        BigDecimal money = amount(p.get("money"));
        BankCards.Card card = state.bankCards.card(me, p.get("cardNo"));
        if (money == null) {
            return state.fail("金额须在0.01到100000元之间");
        }
        if (money.remainder(HUNDRED).signum() != 0) {
            return state.fail("提现金额必须是100的倍数");
        }
        if (card == null) {
            return state.fail("请选择已绑定的银行卡");
        }
        if (!state.move(me, null, money)) {
            return state.fail("余额不足");
        }
        PayState.Bill b = state.addBill(me, 5, money.negate(), "提现到" + card.bankName, null,
                orderId("W"), 0);
        b.billNote = p.get("note") == null ? "" : p.get("note");
        b.bankAccount = card.cardNo;
        b.status = 1;
        return state.ok("提现申请已提交，将转入" + card.bankName + "（尾号"
                + card.cardNo.substring(card.cardNo.length() - 4) + "）", null);
    }
}
