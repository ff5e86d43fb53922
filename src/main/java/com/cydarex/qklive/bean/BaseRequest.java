/*
 * Plain class with one private token field and no accessors declared.
 */
package com.cydarex.qklive.bean;

public class BaseRequest {
    private String token;
}
