/*
 * Base for network callbacks: handleResponse parses JSON text into the concrete subclass's type
 * argument. It then compares the signature field with one computed from all the other fields,
 * calling onSuccess on a match and onFailure(-11) otherwise. The type comes from
 * getGenericSuperclass, so only a subclass that names a concrete class as the argument works with
 * this method.
 */
package com.syrelia.sdk.network;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.syrelia.sdk.utils.BeanToMap;
import com.syrelia.sdk.utils.Crypto;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 通知回调接口封装，子类重写onSuccess/onFailure方法处理网络请求的回调内容
 * 返回内容的签名校验在这里实现
 */
public class ResponseHandler<T> {
    @SuppressWarnings("unchecked")
    public void handleResponse(String responseContent) {
        // 反射方式获取泛型的类型
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) type;
        // These casts run outside the try, so a subclass that gives no type argument, or a
        // parameterized one, throws ClassCastException here.
        Class<?> tType = (Class<?>) pt.getActualTypeArguments()[0];

        T parsedObj = (T) JSONObject.parseObject(responseContent, tType);

        try {
            Map<String, Object> params = BeanToMap.toMap(parsedObj);
            String receivedSignature = (String)params.get("signature");
            // The signature is removed so that Crypto.sign covers only the other fields; a missing
            // signature makes equals throw, which is reported as -11.
            params.remove("signature");
            String expectedSignature = Crypto.sign(params);
            if (receivedSignature.equals(expectedSignature)) {
                onSuccess(parsedObj);
            } else {
                onFailure(-11, "signature error");
                Log.e("IResonpse onFaild", "signature error");
            }

        } catch (Exception ex) {
            Log.e("IResonpse Exception", "Exception");
            onFailure(-11, "signature error");
        }
    }

    // 以下onSuccess,onFailure在下级业务方覆盖，做后续处理
    public void onSuccess(T parsedObj) {

    }

    public void onFailure(int responseCode, String errorMessage) {

    }
}
