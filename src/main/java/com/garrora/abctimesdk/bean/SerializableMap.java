package com.garrora.abctimesdk.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于Intent传递进入教室参数的Map包装
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
