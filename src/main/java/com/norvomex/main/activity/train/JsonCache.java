package com.norvomex.main.activity.train;

import org.litepal.crud.LitePalSupport;

public class JsonCache extends LitePalSupport {
    private String cacheIndex;
    private String cacheJson;

    public String getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(String cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public String getCacheJson() {
        return cacheJson;
    }

    public void setCacheJson(String cacheJson) {
        this.cacheJson = cacheJson;
    }
}
