/*
 * Extends Batik's CSS constants with the 255 limit of one color channel.
 */
package com.lorrodor.shasta.markup;

import org.apache.batik.util.CSSConstants;

public interface ColorConstants extends CSSConstants {
    int MAX_CHANNEL_VALUE = 0xff;
}
