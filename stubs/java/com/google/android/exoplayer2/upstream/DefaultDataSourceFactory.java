// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// DefaultDataSourceFactory: here it opens a media URI on the android.media.MediaPlayer that the
// stand-in SimpleExoPlayer plays through, sending the user agent as the real data sources do.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

public final class DefaultDataSourceFactory {

    private final Context context;
    private final String userAgent;

    /** listener: the real factory reports transfers to it; MediaPlayer reports none */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.context = context;
        this.userAgent = userAgent;
    }

    /** Stand-in's own member: sets uri as player's data source. */
    public void open(MediaPlayer player, Uri uri) throws IOException {
        player.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
    }
}
