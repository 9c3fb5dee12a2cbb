/*
 * TypeReference subclass that captures ApiResponse<String>, so fastjson sees the generic argument.
 */
package com.syrelia.sdk.network;

import com.alibaba.fastjson.TypeReference;

class ApiResponseType extends TypeReference<ApiResponse<String>> {

    final ApiCallback owner;

    ApiResponseType(ApiCallback owner) {
        this.owner = owner;
    }

}
