package com.syrelia.sdk.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class BeanToMap {

    /** The fields of a bean, or of a String of JSON, keyed as the JSON is. */
    public static Map<String, Object> toMap(Object bean) {
        if (bean instanceof String) {
            return JSON.parseObject((String) bean);
        }
        return (Map<String, Object>) JSON.toJSON(bean);
    }
}
