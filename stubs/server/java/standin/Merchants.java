/*
 * Part of the server stand-in (see PayServer): the merchants, their coupons and the copies users
 * buy and hold, the areas and the merchant types. A merchant is a user's shop (CloundBusinessCircle's
 * fields): a user applies (addMerchants), fills in the profile and the pictures and submits it;
 * the review is a person's work on the server, so a submitted merchant stays pending until a test's
 * own call (auditMerchant) decides it. Coupon offers and bought copies are MyCoupons lines; they
 * take their ids from one counter, so getMerchantCouponDetail finds either by id. An offer sells at
 * its face value and runs a year from its creation. The areas and types come from the data file
 * stubs/server/merchant-data.txt.
 *
 * For the payment addresses (another area): byNum / byLoginName / byAccount find a merchant,
 * view(m, lng, lat) is getMerchant's answer, available(...) the coupons a user may use at a
 * merchant, useCoupon(...) uses one up in a payment.
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.PayState.number;

final class Merchants implements PayState.Area {

    private static final String DATA_FILE = "stubs/server/merchant-data.txt";
    private static final long YEAR_MS = 365L * 24 * 60 * 60 * 1000;

    /** A merchant as CloundBusinessCircle reads it; owner is the user whose shop it is. */
    static final class Merchant {
        long id;
        String loginName = "", mNum = "", mName = "", mOrgName = "", mMobile = "", mAddress = "", mDesc = "",
                mType = "";
        long mtypeId, province, city, region;
        /** address: the area's names (editMerchantArea); mAddress: the street (the map page). */
        String address = "", businessScope = "", lng = "", lat = "", picIndex = "";
        int likeCount, editCount;
        /** auditStatus: the profile's review, statusPermit: the corporate documents' review; each
         * 3 not submitted, 0 pending, 1 approved, 2 refused. */
        int auditStatus = 3, statusPermit = 3;
        long auditTime, applyTime;
        String picMerLicence = "", picMerOrg = "", picMerTax = "", picMerObapc = "", picMerOther = "",
                picIdBack = "";
        transient PayState.User owner;
    }

    /** A coupon offer of a merchant, or (offer != null) a copy a user bought. */
    static final class Coupon {
        long id;
        String loginName = "", cName, mNum, mName, picIndex;
        double cMoney, leastAmount, amount;
        /** status of an offer: 1 on sale, 3 deleted. */
        int status = 1, auditStatus = 1, soldCount, usedCount;
        long startTime, endTime, auditTime, usedTime;
        /** For a held copy: the offer it was bought from; used once a payment took it. */
        transient Coupon offer;
        transient boolean used;
    }

    /** An area or a merchant type of the data file. */
    static final class Area {
        long id, parentId;
        int lev;
        String areaName;
        double lng, lat;
    }

    /** A coupon purchase through an outside channel, waiting for its pay order to be paid. */
    private static final class Purchase {
        String orderId;
        PayState.User buyer;
        Coupon offer;
        int num;
    }

    private final PayState state;
    private final List<Purchase> purchases = new ArrayList<>();
    final List<Merchant> merchants = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    private final Map<Long, String> types = new LinkedHashMap<>();
    private long nextMerchantId, nextCouponId;

    Merchants(PayState state) {
        this.state = state;
        try {
            for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|");
                if (f[0].equals("area")) {
                    Area a = new Area();
                    a.id = Long.parseLong(f[1]);
                    a.parentId = Long.parseLong(f[2]);
                    a.lev = Integer.parseInt(f[3]);
                    a.areaName = f[4];
                    a.lng = Double.parseDouble(f[5]);
                    a.lat = Double.parseDouble(f[6]);
                    areas.add(a);
                } else if (f[0].equals("type")) {
                    types.put(Long.parseLong(f[1]), f[2]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("PayServer: " + DATA_FILE, e);
        }
    }

    @Override
    public void reset() {
        merchants.clear();
        coupons.clear();
        purchases.clear();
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
        if (!m.picIndex.isEmpty()) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", 1);
            p.put("mNum", m.mNum);
            p.put("mName", m.mName);
            p.put("pictureName", m.picIndex);
            p.put("auditStatus", "1");
            pictures.add(p);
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
            return String.valueOf(Math.round(metres(Double.parseDouble(m.lng), Double.parseDouble(m.lat),
                    Double.parseDouble(lng), Double.parseDouble(lat))));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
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
        settle();
        List<Object> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (usable(c, user, m, money)) {
                list.add(view(c));
            }
        }
        return list;
    }

    private static boolean usable(Coupon c, PayState.User user, Merchant m, BigDecimal money) {
        return c.offer != null && !c.used && c.endTime > System.currentTimeMillis()
                && c.loginName.equals(user.loginName) && c.mNum.equals(m.mNum)
                && money.compareTo(BigDecimal.valueOf(c.leastAmount)) >= 0;
    }

    /**
     * Uses up user's coupon couponId in a payment of money to merchant m: its value, or null when
     * the coupon isn't user's unused copy of one of m's coupons, has expired, or money is below its
     * least amount.
     */
    BigDecimal useCoupon(PayState.User user, long couponId, Merchant m, BigDecimal money) {
        settle();
        for (Coupon c : coupons) {
            if (c.id == couponId && usable(c, user, m, money)) {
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
        if (!path.startsWith("/app/merchant/") && !path.startsWith("/app/area/") && !path.startsWith("/app/coupon/")
                && !path.equals("/app/upload/uploadMerchantPicForAndroid")
                && !path.startsWith("/app/payment/addPayOrderWhenShoppingCoupon")) {
            return null;
        }
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        settle();
        switch (path) {
            case "/app/merchant/getMerchant":
                return getMerchant(me, p);
            case "/app/merchant/listMerchant":
                return listMerchant(p, null);
            case "/app/merchant/listMerchantSearch":
                return listMerchant(p, p.get("searchStr") == null ? "" : p.get("searchStr"));
            case "/app/merchant/addMerchants":
                return addMerchants(me);
            case "/app/merchant/getMerchantTypeList":
                return getMerchantTypeList();
            case "/app/area/getProvinceList":
                return areaList(2, 0);
            case "/app/area/getCityList":
                return areaList(3, number(p.get("provinceId"), 0));
            case "/app/area/getRegionList":
                return areaList(4, number(p.get("cityId"), 0));
            case "/app/area/getArea":
                return getArea(p);
            case "/app/coupon/getMerchantCouponListWithmNum":
                return couponList(p, c -> c.offer == null && c.status == 1 && c.mNum.equals(p.get("mNum")));
            case "/app/coupon/getMerchantCouponDetail":
                return getMerchantCouponDetail(me, p);
            case "/app/coupon/getUserCouponUnusedList":
                return couponList(p, c -> c.offer != null && c.loginName.equals(me.loginName) && !c.used
                        && c.endTime > System.currentTimeMillis());
            case "/app/coupon/getUserCouponUsedList":
                return couponList(p, c -> c.offer != null && c.loginName.equals(me.loginName)
                        && (c.used || c.endTime <= System.currentTimeMillis()));
            case "/app/payment/addPayOrderWhenShoppingCouponByCashBalance":
                return buyCouponByCashBalance(me, p);
            case "/app/payment/addPayOrderWhenShoppingCouponWithBank":
                return buyCouponThroughChannel(me, p, "/app/payment/addPayOrderWhenShoppingWithBank");
            case "/app/payment/addPayOrderWhenShoppingCouponWithoutBank":
                return buyCouponThroughChannel(me, p, "/app/payment/addPayOrderWhenShoppingWithoutBank");
            default:
                break;
        }
        // the rest is the merchant's own
        Merchant m = of(me);
        if (m == null) {
            return state.fail("您还不是商户，请先申请");
        }
        switch (path) {
            case "/app/merchant/editMerchant":
                return editMerchant(m, p);
            case "/app/merchant/editMerchantmAddress":
                return editMerchantmAddress(m, p);
            case "/app/merchant/editMerchantArea":
                return editMerchantArea(m, p);
            case "/app/merchant/editMerchantLocation":
                return editMerchantLocation(m, p);
            case "/app/merchant/submitMerchant":
                return submitMerchant(m, p);
            case "/app/upload/uploadMerchantPicForAndroid":
                return uploadMerchantPic(m, p, files);
            case "/app/coupon/addMerchantCoupon":
                return addMerchantCoupon(m, p);
            case "/app/coupon/listMerchantCoupon":
                return couponList(p, c -> c.offer == null && c.mNum.equals(m.mNum));
            case "/app/coupon/deleteMerchantCoupon":
                return deleteMerchantCoupon(m, p);
            default:
                return state.fail("暂不支持此接口：" + path);
        }
    }

    /**
     * The tests' calls.
     * merchant?loginName=&mName=&mtypeId=&region=&lng=&lat=[&mMobile=&mAddress=&mDesc=]: the user's
     * shop, filled in and approved at once.
     * auditMerchant?loginName=&what=audit|permit&result=1|2: the review's decision on the profile or
     * the corporate documents.
     * coupon?loginName=&cName=&cMoney=&leastAmount=: an offer of the user's shop.
     * lev?loginName=&lev=: the user's membership level (only level 2 may apply).
     */
    @Override
    public String admin(String name, Map<String, String> p) {
        switch (name) {
            case "merchant": {
                PayState.User u = state.find(p.get("loginName"));
                Merchant m = of(u) == null ? newMerchant(u) : of(u);
                m.mName = p.get("mName");
                m.mOrgName = p.get("mName");
                m.mtypeId = number(p.get("mtypeId"), 0);
                m.mType = types.getOrDefault(m.mtypeId, "");
                setArea(m, number(p.get("region"), 0));
                m.lng = p.get("lng");
                m.lat = p.get("lat");
                m.mMobile = p.getOrDefault("mMobile", "");
                m.mAddress = p.getOrDefault("mAddress", "");
                m.mDesc = p.getOrDefault("mDesc", "");
                approve(m);
                return String.valueOf(m.id);
            }
            case "auditMerchant": {
                Merchant m = of(state.find(p.get("loginName")));
                boolean permit = "permit".equals(p.get("what"));
                if (m == null) {
                    return "no merchant";
                }
                int result = Integer.parseInt(p.get("result"));
                if (permit) {
                    m.statusPermit = result;
                } else if (result == 1) {
                    approve(m);
                } else {
                    m.auditStatus = result;
                }
                m.auditTime = System.currentTimeMillis();
                return "";
            }
            case "lev":
                state.find(p.get("loginName")).lev = Integer.parseInt(p.get("lev"));
                return "";
            case "coupon": {
                Coupon c = newCoupon(of(state.find(p.get("loginName"))), p.get("cName"),
                        Double.parseDouble(p.get("cMoney")), Double.parseDouble(p.get("leastAmount")));
                return String.valueOf(c.id);
            }
            default:
                return null;
        }
    }

    private Merchant newMerchant(PayState.User u) {
        Merchant m = new Merchant();
        m.id = nextMerchantId++;
        m.owner = u;
        m.loginName = u.loginName;
        m.mNum = "8" + u.id;
        m.applyTime = System.currentTimeMillis();
        merchants.add(m);
        return m;
    }

    private void approve(Merchant m) {
        m.auditStatus = 1;
        m.auditTime = System.currentTimeMillis();
        m.owner.isMerchant = 1;
        m.owner.mNum = m.mNum;
    }

    private Area area(long id) {
        for (Area a : areas) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** Sets the region and the city and province above it, and address to their names. */
    private boolean setArea(Merchant m, long regionId) {
        Area region = area(regionId);
        Area city = region == null ? null : area(region.parentId);
        Area province = city == null ? null : area(city.parentId);
        if (region == null || region.lev != 4 || city == null || province == null) {
            return false;
        }
        m.province = province.id;
        m.city = city.id;
        m.region = region.id;
        m.address = province.areaName + city.areaName + region.areaName;
        return true;
    }

    /** queryType 1: by merchant id; 2: by merchant number or login name; 3: the asking user's own. */
    private String getMerchant(PayState.User me, Map<String, String> p) {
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

    /**
     * The approved merchants that the filters keep (classify 1: of type merchantTypeId; isArea 1, 2,
     * 3: in the province, city or region areaId; a search: with searchStr in a name, the type or an
     * address), sort 1 nearest first, sort 0 most liked first.
     */
    private String listMerchant(Map<String, String> p, String search) {
        String lng = p.get("lng"), lat = p.get("lat");
        long typeId = number(p.get("merchantTypeId"), 0), areaId = number(p.get("areaId"), 0);
        int isArea = (int) number(p.get("isArea"), 0);
        List<Merchant> found = new ArrayList<>();
        for (Merchant m : merchants) {
            if (m.auditStatus == 1
                    && (!"1".equals(p.get("classify")) || m.mtypeId == typeId)
                    && (isArea == 0 || (isArea == 1 ? m.province : isArea == 2 ? m.city : m.region) == areaId)
                    && (search == null || (m.mName + " " + m.mOrgName + " " + m.mType + " " + m.address + " "
                            + m.mAddress).contains(search))) {
                found.add(m);
            }
        }
        if ("1".equals(p.get("sort"))) {
            found.sort(Comparator.comparingDouble(m -> {
                String d = distance(m, lng, lat);
                return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
            }));
        } else {
            found.sort(Comparator.comparingInt((Merchant m) -> -m.likeCount).thenComparingLong(m -> -m.auditTime));
        }
        List<Object> views = new ArrayList<>();
        for (Merchant m : found) {
            views.add(view(m, lng, lat));
        }
        return state.slice(views, p);
    }

    /** A level 2 user's application: a new merchant, not yet submitted. */
    private String addMerchants(PayState.User me) {
        if (of(me) != null) {
            return state.fail("您已申请过商户");
        }
        if (me.lev != 2) {
            return state.fail("您的会员等级暂不能申请成为商户");
        }
        newMerchant(me);
        return state.ok("申请成功，请完善商户资料", null);
    }

    private String getMerchantTypeList() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, String> e : types.entrySet()) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", e.getKey());
            t.put("typeName", e.getValue());
            list.add(t);
        }
        return state.ok(list.isEmpty() ? "0" : "", list);
    }

    /** An area as Province reads it. */
    private Map<String, Object> view(Area a) {
        Area parent = area(a.parentId);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", a.id);
        v.put("parentId", a.parentId);
        v.put("areaName", a.areaName);
        v.put("lev", a.lev);
        v.put("parentAreaName", parent == null ? "" : parent.areaName);
        return v;
    }

    private String areaList(int lev, long parentId) {
        List<Object> list = new ArrayList<>();
        for (Area a : areas) {
            if (a.lev == lev && (lev == 2 || a.parentId == parentId)) {
                list.add(view(a));
            }
        }
        return state.ok(list.isEmpty() ? "0" : "", list);
    }

    /** The area of the level asked for whose seat is nearest to lng/lat (the city: level 3). */
    private String getArea(Map<String, String> p) {
        double lng, lat;
        try {
            lng = Double.parseDouble(p.get("lng"));
            lat = Double.parseDouble(p.get("lat"));
        } catch (RuntimeException e) {
            return state.fail("定位失败");
        }
        Area nearest = null;
        for (Area a : areas) {
            if (a.lev == number(p.get("level"), 0)
                    && (nearest == null
                            || metres(a.lng, a.lat, lng, lat) < metres(nearest.lng, nearest.lat, lng, lat))) {
                nearest = a;
            }
        }
        return nearest == null ? state.fail("无此区域") : state.ok("", view(nearest));
    }

    /**
     * editType 1 the name (set once, then changed once), 2 the phone, 3 the business scope, 4 the
     * company, 5 the type.
     */
    private String editMerchant(Merchant m, Map<String, String> p) {
        String input = p.get("input") == null ? "" : p.get("input").trim();
        if (input.isEmpty()) {
            return state.fail("请输入！");
        }
        switch (String.valueOf(p.get("editType"))) {
            case "1":
                if (m.editCount >= 2) {
                    return state.fail("商户名称只能修改一次");
                }
                m.mName = input;
                m.editCount++;
                break;
            case "2":
                m.mMobile = input;
                break;
            case "3":
                m.businessScope = input;
                break;
            case "4":
                m.mOrgName = input;
                break;
            case "5":
                String type = types.get(number(input, 0));
                if (type == null) {
                    return state.fail("商户类型不存在");
                }
                m.mtypeId = number(input, 0);
                m.mType = type;
                break;
            default:
                return state.fail("修改项有误");
        }
        return state.ok("修改成功", null);
    }

    private String editMerchantmAddress(Merchant m, Map<String, String> p) {
        String address = p.get("mAddress") == null ? "" : p.get("mAddress").trim();
        if (address.isEmpty()) {
            return state.fail("请输入详细地址");
        }
        m.mAddress = address;
        return state.ok("修改成功", null);
    }

    private String editMerchantArea(Merchant m, Map<String, String> p) {
        Area city = area(number(p.get("city"), 0));
        if (city == null || city.parentId != number(p.get("province"), 0) || !setArea(m, number(p.get("region"), 0))
                || m.city != city.id) {
            return state.fail("请选择正确的地区");
        }
        return state.ok("修改成功", null);
    }

    /** The place chosen on the map page: the street and its position. */
    private String editMerchantLocation(Merchant m, Map<String, String> p) {
        String street = p.get("street") == null ? "" : p.get("street").trim();
        try {
            Double.parseDouble(p.get("lng"));
            Double.parseDouble(p.get("lat"));
        } catch (RuntimeException e) {
            return state.fail("请选择地址");
        }
        if (street.isEmpty()) {
            return state.fail("请选择地址");
        }
        m.mAddress = street;
        m.lng = p.get("lng");
        m.lat = p.get("lat");
        return state.ok("修改成功", null);
    }

    private static boolean missing(String pic) {
        return pic == null || pic.isEmpty() || pic.contains("null");
    }

    /** submitType 1 the profile for the review, 2 the corporate documents. */
    private String submitMerchant(Merchant m, Map<String, String> p) {
        if ("2".equals(p.get("submitType"))) {
            if (missing(m.picMerOrg) || missing(m.picMerTax) || missing(m.picMerObapc)) {
                return state.fail("请上传组织机构代码证、税务登记证和开户许可证");
            }
            if (m.statusPermit == 0 || m.statusPermit == 1) {
                return state.fail("对公账户资料已提交");
            }
            m.statusPermit = 0;
            return state.ok("提交成功，请等待审核", null);
        }
        if (m.mOrgName.isEmpty()) {
            return state.fail("请输入公司名称");
        } else if (m.address.isEmpty()) {
            return state.fail("请输入详细地址");
        } else if (m.mType.isEmpty()) {
            return state.fail("请选择商户类型");
        } else if (m.businessScope.isEmpty()) {
            return state.fail("请输入经营范围");
        } else if (missing(m.picIdBack)) {
            return state.fail("请上传身份证证（带头像）！");
        } else if (missing(m.picMerLicence)) {
            return state.fail("请上传营业执照！");
        }
        if (m.auditStatus == 0 || m.auditStatus == 1) {
            return state.fail("商户资料已提交");
        }
        m.auditStatus = 0;
        return state.ok("提交成功，请等待审核", null);
    }

    /** Keeps the picture and answers its path (data.url); picType names the field it fills. */
    private String uploadMerchantPic(Merchant m, Map<String, String> p, Map<String, byte[]> files) {
        byte[] file = files.get("file");
        if (file == null || file.length == 0) {
            return state.fail("请选择图片");
        }
        String picType = String.valueOf(p.get("picType"));
        String path = state.storeFile(picType + "_" + m.mNum + ".jpg", file);
        switch (picType) {
            case "merindex":
                m.picIndex = path;
                break;
            case "meridback":
                m.picIdBack = path;
                break;
            case "merlicence":
                m.picMerLicence = path;
                break;
            case "other":
                m.picMerOther = path;
                break;
            case "merorg":
                m.picMerOrg = path;
                break;
            case "mertax":
                m.picMerTax = path;
                break;
            case "publicAccount":
                m.picMerObapc = path;
                break;
            default:
                return state.fail("图片类型有误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", path);
        return state.ok("上传成功", data);
    }

    private Coupon newCoupon(Merchant m, String cName, double cMoney, double leastAmount) {
        Coupon c = new Coupon();
        c.id = nextCouponId++;
        c.loginName = m.loginName;
        c.mNum = m.mNum;
        c.mName = m.mName;
        c.picIndex = m.picIndex;
        c.cName = cName;
        c.cMoney = cMoney;
        c.leastAmount = leastAmount;
        c.amount = cMoney;
        c.startTime = System.currentTimeMillis();
        c.endTime = c.startTime + YEAR_MS;
        c.auditTime = c.startTime;
        coupons.add(c);
        return c;
    }

    private String addMerchantCoupon(Merchant m, Map<String, String> p) {
        if (m.auditStatus != 1) {
            return state.fail("您还未成为商户!");
        }
        String cName = p.get("cName") == null ? "" : p.get("cName").trim();
        double cMoney, leastAmount;
        try {
            cMoney = Double.parseDouble(p.get("cMoney"));
            leastAmount = Double.parseDouble(p.get("leastAmount"));
        } catch (RuntimeException e) {
            return state.fail("请输入正确的金额");
        }
        if (cName.isEmpty()) {
            return state.fail("请输入优惠券名称");
        } else if (cMoney <= 0) {
            return state.fail("请输入正确的金额");
        } else if (leastAmount <= cMoney) {
            return state.fail("优惠券最低消费金额必须高于优惠金额！");
        }
        newCoupon(m, cName, cMoney, leastAmount);
        return state.ok("添加成功", null);
    }

    private String deleteMerchantCoupon(Merchant m, Map<String, String> p) {
        for (Coupon c : coupons) {
            if (c.offer == null && c.id == number(p.get("id"), 0) && c.mNum.equals(m.mNum) && c.status != 3) {
                c.status = 3;
                return state.ok("删除成功", null);
            }
        }
        return state.fail("优惠券不存在");
    }

    private String couponList(Map<String, String> p, java.util.function.Predicate<Coupon> keep) {
        List<Object> list = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            if (keep.test(coupons.get(i))) {
                list.add(view(coupons.get(i)));
            }
        }
        return state.slice(list, p);
    }

    /** An offer, or a copy the asking user holds. */
    private String getMerchantCouponDetail(PayState.User me, Map<String, String> p) {
        for (Coupon c : coupons) {
            if (c.id == number(p.get("id"), 0) && (c.offer == null || c.loginName.equals(me.loginName))) {
                return state.ok("", view(c));
            }
        }
        return state.fail("优惠券不存在");
    }

    /** The offer on sale that a coupon purchase names (its id), or null. */
    private Coupon offerToBuy(Map<String, String> p) {
        for (Coupon c : coupons) {
            if (c.offer == null && c.status == 1 && c.id == number(p.get("id"), 0)) {
                return c;
            }
        }
        return null;
    }

    /** Gives buyer num copies of the offer (a purchase paid in full). */
    private void deliver(PayState.User buyer, Coupon offer, int num) {
        for (int i = 0; i < num; i++) {
            Coupon c = new Coupon();
            c.id = nextCouponId++;
            c.offer = offer;
            c.loginName = buyer.loginName;
            c.mNum = offer.mNum;
            c.mName = offer.mName;
            c.picIndex = offer.picIndex;
            c.cName = offer.cName;
            c.cMoney = offer.cMoney;
            c.leastAmount = offer.leastAmount;
            c.amount = offer.amount;
            c.startTime = System.currentTimeMillis();
            c.endTime = offer.endTime;
            coupons.add(c);
        }
        offer.soldCount += num;
        buyer.unusedCouponNum += num;
    }

    /** Why a purchase of num copies of the offer p names can't go on, or null. */
    private String refusePurchase(PayState.User me, Map<String, String> p) {
        Coupon offer = offerToBuy(p);
        Merchant m = offer == null ? null : byNum(offer.mNum);
        if (m == null) {
            return state.fail("优惠券不存在或已下架");
        } else if (number(p.get("num"), 0) <= 0) {
            return state.fail("请输入购买数量！");
        } else if (m.owner == me) {
            return state.fail("不能购买自己的优惠券");
        } else if (!PayState.payPwdMatches(me, p.get("payPwd"))) {
            return state.fail(me.payPwdMd5 == null ? "请先设置支付密码" : "支付密码错误");
        }
        return null;
    }

    private static BigDecimal total(Coupon offer, int num) {
        return BigDecimal.valueOf(offer.amount).multiply(BigDecimal.valueOf(num)).setScale(2, RoundingMode.HALF_UP);
    }

    /** Buying num copies of a coupon with the balance: the pay password, then the money to the merchant. */
    private String buyCouponByCashBalance(PayState.User me, Map<String, String> p) {
        String refused = refusePurchase(me, p);
        if (refused != null) {
            return refused;
        }
        Coupon offer = offerToBuy(p);
        Merchant m = byNum(offer.mNum);
        int num = (int) number(p.get("num"), 0);
        BigDecimal total = total(offer, num);
        if (!state.move(me, m.owner, total)) {
            return state.fail("余额不足");
        }
        String payId = "Q" + System.currentTimeMillis() + offer.id;
        String note = offer.cName + " x" + num;
        state.addBill(me, 6, total.negate(), "购买优惠券", m.owner, payId, 0).billNote = note;
        state.addBill(m.owner, 4, total, "出售优惠券", me, payId, 0).billNote = note;
        deliver(me, offer, num);
        return state.ok("购买成功", null);
    }

    /**
     * Buying num copies of a coupon through an outside channel: a pay order to the merchant for
     * the total (the payment addresses' addPayOrderWhenShopping…), answered as that order; the
     * copies come once the order is paid, which its bill on the buyer's side shows.
     */
    private String buyCouponThroughChannel(PayState.User me, Map<String, String> p, String orderPath) {
        String refused = refusePurchase(me, p);
        if (refused != null) {
            return refused;
        }
        Coupon offer = offerToBuy(p);
        int num = (int) number(p.get("num"), 0);
        Map<String, String> order = new LinkedHashMap<>();
        for (String key : new String[] {"loginName", "password", "payPwd", "payWay", "cardNo", "lng", "lat"}) {
            order.put(key, p.get(key) == null ? "" : p.get(key));
        }
        order.put("money", total(offer, num).toPlainString());
        order.put("toLoginName", byNum(offer.mNum).loginName);
        order.put("note", offer.cName + " x" + num);
        order.put("isCoupon", "0");
        order.put("isOrder", "0");
        String answer = state.call(orderPath, order, new LinkedHashMap<>());
        Map<?, ?> msg = state.gson.fromJson(answer, Map.class);
        if ("1".equals(msg.get("is")) && msg.get("data") instanceof Map) {
            Purchase purchase = new Purchase();
            purchase.orderId = String.valueOf(((Map<?, ?>) msg.get("data")).get("orderId"));
            purchase.buyer = me;
            purchase.offer = offer;
            purchase.num = num;
            purchases.add(purchase);
            settle();
        }
        return answer;
    }

    /** Delivers the purchases whose pay order has been paid (its bill written on the buyer's side). */
    private void settle() {
        for (java.util.Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
            Purchase purchase = it.next();
            for (PayState.Bill b : state.bills) {
                if (purchase.orderId.equals(b.payId) && purchase.buyer.loginName.equals(b.owner)) {
                    deliver(purchase.buyer, purchase.offer, purchase.num);
                    it.remove();
                    break;
                }
            }
        }
    }
}
