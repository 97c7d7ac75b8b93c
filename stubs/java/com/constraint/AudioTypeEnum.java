// Stand-in for the SingSound speech-evaluation SDK (com.constraint, not served by Maven Central):
// the audio format sent for evaluation.
package com.constraint;

public enum AudioTypeEnum {
    WAV, MP3
}
