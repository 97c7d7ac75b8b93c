// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// DefaultExtractorsFactory. android.media.MediaPlayer, which the stand-in plays through, reads the
// containers itself, so this only has the default constructor the callers use.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
