// Stand-in for the umeng share SDK (com.umeng.socialize): the error a failed sign-in reports.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
