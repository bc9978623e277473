/*
 * Holds one compile-time flag that stack-trace printing elsewhere can check.
 */
package org.garnoza.yunzhifu.imp.global;

public class SecurityConfig
{

    /**
     *
     * 是否打印堆栈信息 正式版上线修改为false，测试用true
     * */
    public static final boolean DEBUG_MODE =
            false;
}
