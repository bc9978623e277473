/*
 * Stand-in for com.jungly.gridpasswordview.PasswordType (the GridPasswordView library, which no
 * package registry serves): the kind of characters GridPasswordView takes. ChangePayPwdActivity
 * sets NUMBER, a pay password of digits.
 */
package com.jungly.gridpasswordview;

/**
 * The library's enum also has TEXT, TEXTVISIBLE and TEXTWEB.
 */
public enum PasswordType {
    NUMBER
}
