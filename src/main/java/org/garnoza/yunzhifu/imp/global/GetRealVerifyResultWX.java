/*
 * Plain holder whose nested data object carries sign, prepayId and timestamp strings.
 */
package org.garnoza.yunzhifu.imp.global;

public class GetRealVerifyResultWX
{

    public DATA data;

    public static class DATA {
        public String sign;
        public String prepayId;
        public String timestamp;

    }



}
