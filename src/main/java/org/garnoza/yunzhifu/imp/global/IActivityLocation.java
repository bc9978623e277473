/*
 * Callback that receives a latitude and longitude, both passed as strings.
 */
package org.garnoza.yunzhifu.imp.global;

//定位
public interface IActivityLocation
{

    void location(String lat,String lng);

}
