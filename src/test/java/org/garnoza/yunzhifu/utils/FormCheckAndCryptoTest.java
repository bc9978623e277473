package org.garnoza.yunzhifu.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

/**
 * The form checks the screens rest on, the password hash they send and the decryption of the
 * server's answers.
 */
public class FormCheckAndCryptoTest {

    @Test
    public void mobileNumberCheck() {
        assertTrue(StringUtils.isMobileNO("13812345678"));
        assertTrue(StringUtils.isMobileNO(StringUtils.DeleteBlank("138 1234 5678")));
        assertFalse(StringUtils.isMobileNO("138 1234 5678"));
        assertFalse(StringUtils.isMobileNO("1381234567"));
        assertFalse(StringUtils.isMobileNO("23812345678"));
        assertFalse(StringUtils.isMobileNO("12812345678"));
        assertFalse(StringUtils.isMobileNO(""));
    }

    @Test
    public void mobileOrTelephoneCheck() {
        assertTrue(StringUtils.isMobileOrTelNO("13812345678"));
        assertTrue(StringUtils.isMobileOrTelNO("010-88886666"));
        assertTrue(StringUtils.isMobileOrTelNO("075588886666"));
        assertTrue(StringUtils.isMobileOrTelNO("8888666"));
        assertFalse(StringUtils.isMobileOrTelNO("12345"));
        assertFalse(StringUtils.isMobileOrTelNO("010-8888666a"));
    }

    @Test
    public void emailCheck() {
        assertTrue(StringUtils.isEmail("li.si@example.com.cn"));
        assertFalse(StringUtils.isEmail("lisi@example"));
        assertFalse(StringUtils.isEmail("lisi.example.com"));
        assertFalse(StringUtils.isEmail("li si@example.com"));
    }

    @Test
    public void passwordNeedsDigitsAndLetters() {
        assertTrue(StringUtils.isPsw("abc123"));
        assertFalse(StringUtils.isPsw("123456"));
        assertFalse(StringUtils.isPsw("abcdef"));
        assertFalse(StringUtils.isPsw("abc 123"));
    }

    @Test
    public void moneyFormatAndMasks() {
        assertEquals("1,250.50", StringUtils.decimalFormat("1250.5"));
        assertEquals("0.10", StringUtils.decimalFormat("0.1"));
        assertEquals("", StringUtils.decimalFormat(""));
        assertEquals("", StringUtils.decimalFormat("abc"));
        assertEquals("6222 **** **** 1234", StringUtils.separateFourEncrypt("6222020200001234"));
        assertEquals("138****5678", StringUtils.getPhoneEncrypt("13812345678"));
    }

    @Test
    public void md5OfPasswordIsLowerCaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.encryptH("123456"));
    }

    @Test
    public void desDecryptsWhatTheServerSideEncrypts() throws Exception {
        // made independently: printf '%s' '{"is":"1","msg":"成功"}'
        //   | openssl enc -des-ecb -K 3132333435363738 | base64
        byte[] answer = Base64.getDecoder().decode("C4t8aRuRf0XEq4o9Z+QKHQB30/dsMCy87fln6m8TtLw=");
        byte[] plain = DesUtil.decrypt(answer, "12345678".getBytes("utf-8"));
        assertArrayEquals("{\"is\":\"1\",\"msg\":\"成功\"}".getBytes("utf-8"), plain);
    }
}
