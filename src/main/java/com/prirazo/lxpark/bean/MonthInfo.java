/*
 * Plain holder of a year, month, type code and text, with no JSON mapping.
 */
package com.prirazo.lxpark.bean;

public class MonthInfo {

    public int year;

    public int month;

    public int type;

    public String content;

}
