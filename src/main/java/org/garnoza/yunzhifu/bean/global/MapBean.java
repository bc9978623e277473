/*
 * Plain pair of an integer type and a name, with no behavior.
 */
package org.garnoza.yunzhifu.bean.global;

public class MapBean {
    public int type;
    public String name;
}
