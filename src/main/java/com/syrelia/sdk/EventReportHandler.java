/*
 * Logs the raw response text of a successful event report; onSuccess is the only method it
 * overrides.
 */
package com.syrelia.sdk;

import com.syrelia.sdk.log.SdkLogger;
import com.syrelia.sdk.network.ResponseHandler;

final class EventReportHandler extends ResponseHandler<String> {
    @Override
    public void onSuccess(String data) {
        SdkLogger.log(data);
    }
}
