// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// MediaSource. Here a source is the list of media it plays, in order.
package com.google.android.exoplayer2.source;

import java.util.List;

public interface MediaSource {

    /** Stand-in's own member: appends the media of this source, in play order. */
    void addTo(List<ExtractorMediaSource> playlist);
}
