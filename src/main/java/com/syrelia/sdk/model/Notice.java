/*
 * Static holders for the current notice's text and link, both empty until set.
 */
package com.syrelia.sdk.model;

public class Notice {

    public static String content = "";
    public static String link = "";
}
