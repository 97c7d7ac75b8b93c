/*
 * Callback interface that hands a single value of any type back to its caller.
 */
package com.garrora.abctimesdk.view;

interface JsReturnValue {
    void returnValue(Object value);
}
