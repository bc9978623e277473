/*
 * Serializable version record with force flag, URL and version, all held as strings.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

public class VersionBean implements Serializable{
    public String isForce;//是否强制跟新,0 不强制，1，强制
    public String url;
    public String version;
}
