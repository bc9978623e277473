/*
 * Holds screen and layout measurements as mutable static fields shared across the app. Every field
 * starts at 0 and keeps that value until other code assigns it, so anything sized from here before
 * that assignment gets zero. width and hight are int; the rest are double, so callers must convert
 * them before using them where an int size is required.
 */
package org.garnoza.yunzhifu.imp.global;

public class SizeConstants {

    //通过代码获取
    //屏幕宽高
    public static int width = 0;
    public static int hight = 0;
    public static double  topH = 0;
    //全局toolbar 按钮
    public static double headImgSize = 0;
    public static double topHead = 0;
    public static double topH_290 = 0;
    public static double topH_174 = 0;
    public static double topH_remind = 0;
    public static double topH_100 = 0;
    public static double topH_70 = 0;
    public static double btnH = 0;
    public static double H_001 = 0;
    public static double H_004 = 0;
    public static double H_005 = 0;
    public static double H_006 = 0;
    public static double H_008 = 0;
    public static double H_012 = 0;
    public static double H_016 = 0;
    public static double H_020 = 0;
    public static double H_022 = 0;
    public static double H_026 = 0;
    public static double H_0495 = 0;
    public static double H_039 = 0;
    public static double H_055 = 0;
    public static double H_070 = 0;
    public static double btnHR = 0;
    public static double btnHL = 0;
    public static double ChH = 0;


}
