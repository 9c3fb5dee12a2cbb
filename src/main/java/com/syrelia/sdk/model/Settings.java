package com.syrelia.sdk.model;

public class Settings {

    public static String appId = "";
    public static String channel = "";
}
