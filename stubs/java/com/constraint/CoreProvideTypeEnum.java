// Stand-in for the SingSound speech-evaluation SDK (com.constraint, not served by Maven Central):
// where the evaluation runs, on the SDK's cloud or on the device.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD, NATIVE
}
