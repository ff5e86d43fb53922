/*
 * Generic response wrapper that pairs a code and a message with a payload of any type.
 */
package com.cydarex.qklive.bean.common;

import lombok.Data;

@Data
public class Code<T> {

    String code;

    String msg;

    private T value;
}
