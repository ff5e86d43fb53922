/*
 * Serializable Lombok bean with a protocol version, company info, a JSON URI (empty by default)
 * and push URLs.
 */
package com.cydarex.qklive.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AppKeyResponse implements Serializable {
    String version; //协议版本
    String company; //公司信息
    String jsonUri = "";
    List<PushUrlData> pushList; //推流地址列表
}
