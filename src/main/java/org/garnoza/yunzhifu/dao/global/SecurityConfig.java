/*
 * Holds a single compile-time debug switch, set to false.
 */
package org.garnoza.yunzhifu.dao.global;

/**
 * 安全配置
 */
public class SecurityConfig {
	public static final boolean DEBUG_MODE = false;
}
