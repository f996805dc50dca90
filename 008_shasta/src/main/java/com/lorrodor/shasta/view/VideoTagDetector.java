/*
 * Implements SWFTags as a listener that ignores the header and watches each tag id while a movie
 * is parsed.
 */
package com.lorrodor.shasta.view;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

/**
 * Records whether a Flash movie contains video tags.
 */
class VideoTagDetector implements SWFTags
{

  private boolean videoFound = false;

  public VideoTagDetector()
  {
  }

  public void header( int version, long fileLength, int frameLeft,
    int frameTop, int frameRight, int frameBottom, boolean compressed )
    throws IOException
  {
  }

  @Override
  public void tag( int tagId, boolean longTag, byte[] body )
    throws IOException
  {
    // Tag ids 60 and 61 set the flag, and it is never cleared, so hasVideo stays true after the
    // first match.
    switch( tagId )
    {
      case 61:
      case 60:
        videoFound = true;
        break;
    }
  }

  public boolean hasVideo()
  {
    return videoFound;
  }

}
