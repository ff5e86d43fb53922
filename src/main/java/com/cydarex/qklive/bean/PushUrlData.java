/*
 * Holds a push address with its name; Lombok generates the accessors.
 */
package com.cydarex.qklive.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PushUrlData implements Serializable {
    String name;
    String uri;
}
