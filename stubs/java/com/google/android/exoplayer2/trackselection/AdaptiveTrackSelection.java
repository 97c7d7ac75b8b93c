// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// AdaptiveTrackSelection.Factory. android.media.MediaPlayer, which the stand-in plays through, picks
// the tracks itself; the factory takes what the callers give it and needs none of it.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
