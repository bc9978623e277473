/*
 * Part of the server stand-in (see PayServer): the banks it knows (stubs/server/banks.txt: code,
 * name, card number prefixes) and the cards and corporate accounts the users bind (BindBankCard's
 * fields). A card's bank and type are told from its number's prefix; an unknown number is refused.
 *
 * For the payment addresses (Payments): card(user, cardNo) finds a user's bound card,
 * defaultCard(user) the one getDefault answers.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BankCards implements PayState.Area {

    static final String BANKS_FILE = "stubs/server/banks.txt";

    /** A bank as Bank reads it, with the card number prefixes of its debit and credit cards. */
    static final class Bank {
        int bankCode;
        String bankName, bankPic = "";
        transient List<String> debit, credit;
    }

    /** A bound card or corporate account as BindBankCard reads it. */
    static final class Card {
        long id, bindTime;
        int isDefault, bankCode, accountType, cardType, province;
        String bankName, bankPic, cardNo, cardName, cardIdentity, cardMobile, region = "", city = "",
                address = "", branchBank = "";
        transient PayState.User owner;
    }

    private final PayState state;
    private final List<Bank> banks = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private long nextCardId;

    BankCards(PayState state) {
        this.state = state;
        try {
            for (String line : Files.readAllLines(Paths.get(BANKS_FILE), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",", -1);
                Bank b = new Bank();
                b.bankCode = Integer.parseInt(f[0].trim());
                b.bankName = f[1].trim();
                b.debit = Arrays.asList(f[2].trim().split("\\s+"));
                b.credit = Arrays.asList(f[3].trim().split("\\s+"));
                banks.add(b);
            }
        } catch (IOException e) {
            throw new IllegalStateException("PayServer: " + BANKS_FILE, e);
        }
    }

    @Override
    public void reset() {
        cards.clear();
        nextCardId = 1;
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/bank/getBankList":
            case "/app/bank/getBankCardInfo":
            case "/app/bank/addBindBankCard":
            case "/app/bank/listBindBank":
            case "/app/bank/resetDefaultBindBank":
            case "/app/bank/getDefault":
            case "/app/bank/deleteBindBank":
                break;
            default:
                return null;
        }
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        switch (path) {
            case "/app/bank/getBankList":
                return state.ok(String.valueOf(banks.size()), banks);
            case "/app/bank/getBankCardInfo":
                return getBankCardInfo(p.get("bankCard"));
            case "/app/bank/addBindBankCard":
                return addBindBankCard(me, p);
            case "/app/bank/listBindBank":
                return state.slice(mine(me), p);
            case "/app/bank/resetDefaultBindBank":
                return resetDefaultBindBank(me, p);
            case "/app/bank/getDefault": {
                Card c = defaultCard(me);
                return c == null ? state.fail("您还未绑定银行卡") : state.ok("", c);
            }
            default:
                return deleteBindBank(me, p);
        }
    }

    /** Test call: bindCard?loginName=&cardNo=&mobile= binds a card as the quick bind does. */
    @Override
    public String admin(String name, Map<String, String> p) {
        if (!"bindCard".equals(name)) {
            return null;
        }
        PayState.User user = state.find(p.get("loginName"));
        Object[] bankAndType = user == null ? null : identify(p.get("cardNo"));
        if (bankAndType == null) {
            return "no such user or card";
        }
        Bank b = (Bank) bankAndType[0];
        Card c = bind(user, b, (Integer) bankAndType[1], p.get("cardNo"), p.get("mobile"), 0, "");
        return String.valueOf(c.id);
    }

    /** The bank and card type (0 debit, 1 credit) of a card number, or null if none is known. */
    private Object[] identify(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return null;
        }
        for (Bank b : banks) {
            for (int type = 0; type < 2; type++) {
                for (String prefix : type == 0 ? b.debit : b.credit) {
                    if (cardNo.startsWith(prefix)) {
                        return new Object[] {b, type};
                    }
                }
            }
        }
        return null;
    }

    private String getBankCardInfo(String cardNo) {
        Object[] bankAndType = identify(cardNo);
        if (bankAndType == null) {
            return state.fail("无法识别该卡号，请核对后重新输入");
        }
        Bank b = (Bank) bankAndType[0];
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bankAccount", cardNo);
        data.put("bankCode", b.bankCode);
        data.put("bankName", b.bankName);
        data.put("bankPic", b.bankPic);
        data.put("cardType", bankAndType[1]);
        return state.ok("", data);
    }

    /** cardType 0/1: debit/credit card, or for a corporate account (isPublic 1) basic/general account. */
    private String addBindBankCard(PayState.User me, Map<String, String> p) {
        Bank bank = null;
        for (Bank b : banks) {
            if (String.valueOf(b.bankCode).equals(p.get("bankCode"))) {
                bank = b;
            }
        }
        String account = p.get("bankAccount"), tel = p.get("tel"), openBank = p.get("openBank");
        boolean corporate = "1".equals(p.get("isPublic"));
        if (bank == null) {
            return state.fail("请选择银行");
        }
        if (account == null || !account.matches("\\d{8,30}")) {
            return state.fail("请输入正确的银行卡号");
        }
        if (tel == null || !tel.matches("1\\d{10}")) {
            return state.fail("请输入正确的手机号码");
        }
        if (!"0".equals(p.get("cardType")) && !"1".equals(p.get("cardType"))) {
            return state.fail("请选择卡类型");
        }
        if (card(me, account) != null) {
            return state.fail("该银行卡已绑定");
        }
        if (corporate) {
            Merchants.Merchant m = state.merchants.of(me);
            if (m == null || m.statusPermit != 1) {
                return state.fail("只有已开通的商家可以添加对公账户");
            }
            if (openBank == null || openBank.trim().isEmpty()) {
                return state.fail("请输入开户行");
            }
        }
        bind(me, bank, Integer.parseInt(p.get("cardType")), account, tel, corporate ? 1 : 0,
                corporate ? openBank.trim() : "");
        return state.ok(corporate ? "对公账户添加成功" : "银行卡绑定成功", null);
    }

    /** The user's first personal card becomes the default one. */
    private Card bind(PayState.User user, Bank bank, int cardType, String cardNo, String mobile, int accountType,
                      String branchBank) {
        Card c = new Card();
        c.id = nextCardId++;
        c.bindTime = System.currentTimeMillis();
        c.bankCode = bank.bankCode;
        c.bankName = bank.bankName;
        c.bankPic = bank.bankPic;
        c.cardNo = cardNo;
        c.cardType = cardType;
        c.accountType = accountType;
        c.cardMobile = mobile;
        c.cardName = user.userName;
        c.cardIdentity = user.identity;
        c.branchBank = branchBank;
        c.owner = user;
        c.isDefault = accountType == 0 && defaultCard(user) == null ? 1 : 0;
        cards.add(c);
        user.bindBankNum = mine(user).size();
        return c;
    }

    private List<Card> mine(PayState.User user) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.owner == user) {
                list.add(c);
            }
        }
        return list;
    }

    private Card byId(PayState.User user, String id) {
        for (Card c : mine(user)) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String resetDefaultBindBank(PayState.User me, Map<String, String> p) {
        Card card = byId(me, p.get("id"));
        if (card == null) {
            return state.fail("银行卡不存在");
        }
        if (card.accountType == 1) {
            return state.fail("对公账户不能设为默认");
        }
        for (Card c : mine(me)) {
            c.isDefault = c == card ? 1 : 0;
        }
        return state.ok("已设为默认银行卡", null);
    }

    private String deleteBindBank(PayState.User me, Map<String, String> p) {
        Card card = byId(me, p.get("id"));
        if (card == null) {
            return state.fail("银行卡不存在");
        }
        if (!PayState.payPwdMatches(me, p.get("payPwd"))) {
            return state.fail(me.payPwdMd5 == null ? "请先设置支付密码" : "支付密码错误");
        }
        cards.remove(card);
        if (card.isDefault == 1) {
            for (Card c : mine(me)) {
                if (c.accountType == 0) {
                    c.isDefault = 1;
                    break;
                }
            }
        }
        me.bindBankNum = mine(me).size();
        return state.ok("银行卡已删除", null);
    }

    /** The user's bound card or account with this number, or null. */
    Card card(PayState.User user, String cardNo) {
        for (Card c : mine(user)) {
            if (c.cardNo.equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    /** The user's default card, or null when none is bound. */
    Card defaultCard(PayState.User user) {
        for (Card c : mine(user)) {
            if (c.isDefault == 1) {
                return c;
            }
        }
        return null;
    }
}
