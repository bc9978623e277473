/*
 * Part of the server stand-in (see PayServer): red packets sent in a chat, and the pay ways for a
 * red packet or a donation (the balance, as PayWay reads it). Sending a packet takes its
 * amount (1 to 300 yuan) from the sender's balance, with the pay password; the packet (as
 * PayOrderWhenRecharge reads it) then waits for its receiver: the user it was sent to, or, when it
 * was sent to a group (toLoginName names no user), anyone but the sender. Claiming credits the
 * receiver once (status 1); a packet nobody claimed in 24 hours goes back to the sender (status 2).
 * Each move writes balance bills (act 9 send, 17 receive, 28 refund).
 *
 * For the tests: admin "payAccount" (ProfileArea) gives a user a pay password and a balance, "balance" reads it;
 * "sendRedbag" is a chat peer's own send (the app's parameters, loginName and password included).
 */
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RedBags implements PayState.Area {

    private static final long EXPIRES_MS = 24 * 60 * 60 * 1000L;
    private static final BigDecimal MIN = new BigDecimal("1"), MAX = new BigDecimal("300");

    /** A packet as PayOrderWhenRecharge reads it: status 0 waiting, 1 claimed, 2 expired. */
    static final class RedBag {
        long id, createTime;
        String fromLoginName, toLoginName, remark, headPic;
        double amount;
        int status, payWay;
        transient BigDecimal money;
    }

    private final PayState state;
    private final List<RedBag> redBags = new ArrayList<>();
    private long nextId;

    RedBags(PayState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        redBags.clear();
        nextId = 1;
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/payway/getPayWayListWhenSendRedbag":
            case "/app/payment/addPayOrderWhenSendRedbagByCashBalance":
            case "/app/payment/getRedbagDetail":
            case "/app/payment/resetPayOrderWhenReceiveRedbag":
                break;
            default:
                return null;
        }
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        switch (path) {
            case "/app/payway/getPayWayListWhenSendRedbag": {
                List<Object> ways = new ArrayList<>();
                ways.add(PayState.payWay(0, "YUE", "余额", 0, me));
                return state.ok("", ways);
            }
            case "/app/payment/addPayOrderWhenSendRedbagByCashBalance":
                return send(me, p);
            default:
                RedBag bag = find(p.get("id"));
                if (bag == null) {
                    return state.fail("红包不存在");
                }
                return "/app/payment/getRedbagDetail".equals(path) ? state.ok("", bag) : claim(me, bag);
        }
    }

    private String send(PayState.User me, Map<String, String> p) {
        String to = p.get("toLoginName");
        BigDecimal money;
        try {
            money = PayState.money(p.get("money"));
        } catch (RuntimeException e) {
            return state.fail("请输入正确的金额");
        }
        if (to == null || to.isEmpty()) {
            return state.fail("请选择红包的接收人");
        }
        if (money.compareTo(MIN) < 0 || money.compareTo(MAX) > 0) {
            return state.fail("红包金额须在1至300元之间");
        }
        if (!PayState.payPwdMatches(me, p.get("payPwd"))) {
            return state.fail("支付密码错误");
        }
        if (!state.move(me, null, money)) {
            return state.fail("余额不足");
        }
        RedBag bag = new RedBag();
        bag.id = nextId++;
        bag.createTime = System.currentTimeMillis();
        bag.fromLoginName = me.loginName;
        bag.toLoginName = to;
        bag.remark = p.get("note") == null ? "" : p.get("note");
        bag.headPic = me.headPic;
        bag.money = money;
        bag.amount = money.doubleValue();
        redBags.add(bag);
        state.addBill(me, 9, money.negate(), "发红包", state.find(to), String.valueOf(bag.id), 0);
        return state.ok("红包已发出", bag);
    }

    private String claim(PayState.User me, RedBag bag) {
        PayState.User receiver = state.find(bag.toLoginName);
        if (me.loginName.equals(bag.fromLoginName)) {
            return state.fail("不能领取自己发的红包");
        }
        if (receiver != null && receiver != me) {
            return state.fail("这不是发给您的红包");
        }
        if (bag.status == 1) {
            return state.fail("红包已被领取");
        }
        if (bag.status == 2) {
            return state.fail("红包已超时");
        }
        state.move(null, me, bag.money);
        bag.status = 1;
        state.addBill(me, 17, bag.money, "收红包", state.find(bag.fromLoginName), String.valueOf(bag.id), 0);
        return state.ok("领取成功", bag);
    }

    /** The packet with this id, sent back to its sender first if nobody claimed it in 24 hours. */
    private RedBag find(String id) {
        for (RedBag bag : redBags) {
            if (String.valueOf(bag.id).equals(id)) {
                if (bag.status == 0 && System.currentTimeMillis() - bag.createTime > EXPIRES_MS) {
                    PayState.User from = state.find(bag.fromLoginName);
                    state.move(null, from, bag.money);
                    state.addBill(from, 28, bag.money, "退红包", null, String.valueOf(bag.id), 0);
                    bag.status = 2;
                }
                return bag;
            }
        }
        return null;
    }

    @Override
    public String admin(String name, Map<String, String> p) {
        switch (name) {
            case "balance":
                return state.find(p.get("loginName")).cashBalance;
            case "sendRedbag": {
                PayState.User me = state.loggedIn(p);
                return me == null ? state.sessionExpired() : send(me, p);
            }
            default:
                return null;
        }
    }
}
