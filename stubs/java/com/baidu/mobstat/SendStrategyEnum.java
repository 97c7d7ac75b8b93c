// Stand-in for Baidu Mobile Stat (com.baidu.mobstat, not served by Maven Central): when the
// statistics SDK sends its log.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
