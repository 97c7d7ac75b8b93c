// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// ExoPlaybackException, the error handed to EventListener.onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
