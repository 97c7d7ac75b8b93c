// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// ExtractorMediaSource: one media URI, opened through its DefaultDataSourceFactory.
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.List;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void addTo(List<ExtractorMediaSource> playlist) {
        playlist.add(this);
    }

    /** Stand-in's own member: sets this media as player's data source; a failure also goes to the EventListener. */
    public void open(MediaPlayer player) throws IOException {
        try {
            dataSourceFactory.open(player, uri);
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        }
    }
}
