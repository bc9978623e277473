/*
 * Part of the server stand-in (see PayServer): the merchants, their coupons and the copies users
 * buy and hold. A merchant is a user's shop (CloundBusinessCircle's fields); its coupon offers and
 * the bought copies are MyCoupons lines. Offers and copies take their ids from one counter, so
 * getMerchantCouponDetail finds either by id.
 *
 * For the payment addresses (another area): byNum / byLoginName / byAccount find a merchant,
 * view(m, lng, lat) is getMerchant's answer, available(...) the coupons a user may use at a
 * merchant, useCoupon(...) uses one up in a payment.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Merchants implements PayState.Area {

    /** A merchant as CloundBusinessCircle reads it; owner is the user whose shop it is. */
    static final class Merchant {
        long id;
        String loginName = "", mNum = "", mName = "", mOrgName = "", mMobile = "", mAddress = "", mDesc = "",
                mType = "";
        long mtypeId, province, city, region;
        String address = "", keyword = "", businessScope = "", lng = "", lat = "", picIndex = "";
        int likeCount, editCount;
        String mPic = "", pic1 = "", pic2 = "", pic3 = "";
        /** 0 not yet submitted or in review, 1 approved, 2 refused; submitted: waiting for the review. */
        int auditStatus, statusPermit;
        long auditTime, applyTime;
        String picMerLicence = "", picMerOrg = "", picMerTax = "", picMerObapc = "", picMerOther = "",
                picIdBack = "", picIdFront = "", picPublicAccount = "";
        transient boolean submitted;
        transient PayState.User owner;
    }

    /** A coupon offer of a merchant, or (held != null) a copy a user bought. */
    static final class Coupon {
        long id;
        String loginName = "", cName, mNum, mName, picIndex = "";
        double cMoney, leastAmount, amount;
        int totalNum, receiveNum, soldCount, usedCount, status = 1, auditStatus = 1;
        long startTime, endTime, auditTime, usedTime;
        /** For a held copy: the offer it was bought from; used once a payment took it. */
        transient Coupon offer;
        transient boolean used, deleted;
    }

    private final PayState state;
    final List<Merchant> merchants = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    private long nextMerchantId, nextCouponId;

    Merchants(PayState state) {
        this.state = state;
        reset();
    }

    @Override
    public void reset() {
        merchants.clear();
        coupons.clear();
        nextMerchantId = 1;
        nextCouponId = 1;
    }

    /** The approved merchant whose number is mNum, or null. */
    Merchant byNum(String mNum) {
        for (Merchant m : merchants) {
            if (m.auditStatus == 1 && m.mNum.equals(mNum)) {
                return m;
            }
        }
        return null;
    }

    /** The approved merchant of the user with this login name, or null. */
    Merchant byLoginName(String loginName) {
        for (Merchant m : merchants) {
            if (m.auditStatus == 1 && m.loginName.equals(loginName)) {
                return m;
            }
        }
        return null;
    }

    /** getMerchant's queryType 2: the approved merchant with this number or its user's login name or phone. */
    Merchant byAccount(String account) {
        Merchant m = byNum(account);
        if (m == null) {
            PayState.User u = state.find(account);
            m = u == null ? null : byLoginName(u.loginName);
        }
        return m;
    }

    /** The merchant (any audit state) of this user, or null. */
    Merchant of(PayState.User user) {
        for (Merchant m : merchants) {
            if (m.owner == user) {
                return m;
            }
        }
        return null;
    }

    /** getMerchant's answer: the merchant's fields, its distance from lng/lat, and its user's public fields. */
    Map<String, Object> view(Merchant m, String lng, String lat) {
        @SuppressWarnings("unchecked")
        Map<String, Object> v = state.gson.fromJson(state.gson.toJson(m), LinkedHashMap.class);
        v.put("id", m.id);
        v.put("distance", distance(m, lng, lat));
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String pic : new String[] {m.picIndex, m.pic1, m.pic2, m.pic3}) {
            if (!pic.isEmpty()) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", pictures.size() + 1);
                p.put("mNum", m.mNum);
                p.put("mName", m.mName);
                p.put("pictureName", pic);
                p.put("auditStatus", "1");
                pictures.add(p);
            }
        }
        v.put("merchantPictureModelList", pictures);
        for (Map.Entry<String, Object> e : PayState.publicView(m.owner).entrySet()) {
            v.putIfAbsent(e.getKey(), e.getValue());
        }
        return v;
    }

    /** Metres between the merchant and lng/lat, rounded; "" when either position is unknown. */
    static String distance(Merchant m, String lng, String lat) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(m.lat));
            double dLng = Math.toRadians(Double.parseDouble(m.lng) - Double.parseDouble(lng));
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                    + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
            return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A coupon as MyCoupons reads it. */
    Map<String, Object> view(Coupon c) {
        @SuppressWarnings("unchecked")
        Map<String, Object> v = state.gson.fromJson(state.gson.toJson(c), LinkedHashMap.class);
        v.put("id", c.id);
        return v;
    }

    /** The unused copies user holds of merchant m's coupons that a payment of money may use. */
    List<Object> available(PayState.User user, Merchant m, BigDecimal money) {
        List<Object> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.offer != null && !c.used && c.loginName.equals(user.loginName) && c.mNum.equals(m.mNum)
                    && money.compareTo(BigDecimal.valueOf(c.leastAmount)) >= 0) {
                list.add(view(c));
            }
        }
        return list;
    }

    /**
     * Uses up user's coupon couponId in a payment of money to merchant m: its value, or null when
     * the coupon isn't user's unused copy of one of m's coupons or money is below its least amount.
     */
    BigDecimal useCoupon(PayState.User user, long couponId, Merchant m, BigDecimal money) {
        for (Coupon c : coupons) {
            if (c.id == couponId && c.offer != null && !c.used && c.loginName.equals(user.loginName)
                    && c.mNum.equals(m.mNum) && money.compareTo(BigDecimal.valueOf(c.leastAmount)) >= 0) {
                c.used = true;
                c.usedTime = System.currentTimeMillis();
                c.offer.usedCount++;
                user.unusedCouponNum--;
                user.usedCouponNum++;
                return BigDecimal.valueOf(c.cMoney).setScale(2, RoundingMode.HALF_UP);
            }
        }
        return null;
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/merchant/getMerchant":
                return getMerchant(p);
            default:
                return null;
        }
    }

    /** queryType 1: by merchant id; 2: by merchant number or login name; 3: the asking user's own. */
    private String getMerchant(Map<String, String> p) {
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        String account = p.get("account");
        Merchant m = null;
        switch (String.valueOf(p.get("queryType"))) {
            case "1":
                for (Merchant x : merchants) {
                    if (x.auditStatus == 1 && String.valueOf(x.id).equals(account)) {
                        m = x;
                    }
                }
                break;
            case "2":
                m = byAccount(account);
                break;
            case "3":
                m = of(me);
                break;
            default:
                break;
        }
        if (m == null) {
            return state.fail("商家不存在");
        }
        return state.ok("", view(m, p.get("lng"), p.get("lat")));
    }
}
