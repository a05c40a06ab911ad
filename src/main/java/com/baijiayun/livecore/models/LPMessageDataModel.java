/*
 * Message text plus string key-value extras, read field by field into send requests.
 */
package com.baijiayun.livecore.models;

import java.util.HashMap;

public class LPMessageDataModel {
    public String content;
    public HashMap<String, String> data;
}
