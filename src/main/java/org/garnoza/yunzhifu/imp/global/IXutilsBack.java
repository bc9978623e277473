/*
 * Result callback keyed by an int type, so one listener can tell several requests apart.
 */
package org.garnoza.yunzhifu.imp.global;

public interface IXutilsBack
{
    void onXutilsError(int type, String error);

    void onXutilsSuccess(int type, String string);
}
