// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// LoopingMediaSource: its child source repeated without end (SimpleExoPlayer starts it over).
package com.google.android.exoplayer2.source;

import java.util.List;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public void addTo(List<ExtractorMediaSource> playlist) {
        childSource.addTo(playlist);
    }
}
