package com.cydarex.clientsdk.bean;

import lombok.Data;

/**
 * A reply of the SDK server: code 0 is success, msg the message, data the payload.
 */
@Data
public class Result<T> {
    private int code;
    private String msg;
    private T data;
}
