/*
 * Reads "content" and "href" from the notice JSON into Notice's static fields and shows the
 * notice. Whether parsing succeeds or fails, and also when the request fails, the listener
 * receives init success, so the notice never holds up initialization.
 */
package com.syrelia.sdk;

import com.syrelia.sdk.log.SdkLogger;
import com.syrelia.sdk.model.Notice;
import com.syrelia.sdk.network.ResponseHandler;

import org.json.JSONObject;

final class NoticeHandler extends ResponseHandler<String> {
    @Override
    public void onSuccess(String data) {
        try{
            JSONObject res = new JSONObject(data);
            Notice.content = res.getString("content");
            Notice.link = res.getString("href");
            SdkManager.getInstance().showNotice();
        }catch(Exception e){
            SdkLogger.log("公告json解析异常");
        }finally {
            SdkManager.config.listener.onSuccess(IMFListenter.INIT,"success");
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
        SdkManager.config.listener.onSuccess(IMFListenter.INIT,"success");
    }
}
