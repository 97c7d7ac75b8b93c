// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by Maven Central): an animation
// as read by SVGAParser. The file's content is kept, not decoded; the stand-in plays every
// animation as a loading spinner of 20 frames at 20 frames a second.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int fps = 20;
    final int frames = 20;
    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
