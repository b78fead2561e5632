// Stand-in for com.am.utility.utils.JsonUtil (JSON through fastjson).
package com.am.utility.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
