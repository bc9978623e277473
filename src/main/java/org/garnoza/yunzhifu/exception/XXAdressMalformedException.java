/*
 * Checked exception that carries only a message string.
 */
package org.garnoza.yunzhifu.exception;

public class XXAdressMalformedException extends Exception {
	 private static final long serialVersionUID = 1L;
	 public XXAdressMalformedException(String msg) {
	        super(msg);
	    }
}
