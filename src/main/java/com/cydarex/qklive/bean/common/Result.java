/*
 * Generic wrapper that pairs a result string with a typed payload.
 */
package com.cydarex.qklive.bean.common;

import lombok.Data;

@Data
public class Result<T> {

    private String result;

    private T value;
}
