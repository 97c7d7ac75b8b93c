// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// Timeline, a parameter type of EventListener.onTimelineChanged (the stand-in never builds one).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
