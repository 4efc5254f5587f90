// Stand-in for SVGAPlayer's SVGAVideoEntity (missing from the vendored part of SVGAPlayer): a
// parsed animation. The stand-in's have no frames.
package com.opensource.svgaplayer;

/**
 * No fields here; the library's entity holds the size, frame rate and sprites.
 */
public class SVGAVideoEntity {
}
