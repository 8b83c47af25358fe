/*
 * An IOException that carries a whole ApiResponse and no message, so getMessage() is null and
 * details come from getStatus().
 */
package com.quadarix.network.api.exception;

import com.quadarix.model.ApiResponse;

import java.io.IOException;

public class StatusErrorException extends IOException {
    private ApiResponse status;
    public StatusErrorException(ApiResponse status) {
        this.status = status;
    }
    public ApiResponse getStatus(){
        return status;
    }
}
