/*
 * Relative server paths for sharing, cart, service and product pages, meant to be joined to a base
 * address. shop ends in "?", so query parameters follow it directly.
 */
package org.garnoza.yunzhifu.imp.global;

public class UrlConstants {

    public static final String Service = "/share/customerServer";
    public static final String addCat = "/share/addCart";
    public static final String share = "/share/customerShare";
    public static final String shop = "/share/shareStore.mobile?";
    public static final String serviceNum = "/share/serviceNumber";
    public static final String cat = "/share/shoppingCart";

    public static final String productDetail = "/product/productDetail_ios.jhtml";
}
