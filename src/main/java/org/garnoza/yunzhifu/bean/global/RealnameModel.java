/*
 * Holds two integers, way and statusRealname, with no behavior.
 */
package org.garnoza.yunzhifu.bean.global;

public class RealnameModel {
    public int way;
    public int statusRealname;
}
