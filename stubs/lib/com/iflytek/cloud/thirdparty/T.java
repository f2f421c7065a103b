/*
 * Stand-in for the iFlytek SDK class com.iflytek.cloud.thirdparty.T, which the app uses only as
 * the declared type of a reply field it never reads: an empty class Gson can fill from any
 * JSON object (the fields are dropped).
 */
package com.iflytek.cloud.thirdparty;

public class T {
}
