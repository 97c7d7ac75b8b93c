// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// ConcatenatingMediaSource: its sources played one after the other.
package com.google.android.exoplayer2.source;

import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public void addTo(List<ExtractorMediaSource> playlist) {
        for (MediaSource source : mediaSources) {
            source.addTo(playlist);
        }
    }
}
