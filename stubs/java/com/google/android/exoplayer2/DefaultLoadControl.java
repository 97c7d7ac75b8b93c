// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// DefaultLoadControl. The stand-in plays through android.media.MediaPlayer, which buffers by itself,
// so this only has the default constructor the callers use.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
