package com.moor.imkf.requesturl;

/** Plain stand-in for the 7moor chat service's server choice (not served). */
public class RequestUrl {
    public static final int Tencent_REQUEST = 1;
    public static int requestBasic;

    public static void setRequestBasic(int basic) {
        requestBasic = basic;
    }
}
