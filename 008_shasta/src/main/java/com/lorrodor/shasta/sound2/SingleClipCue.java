/*
 * Cue that loads one clip from a view's file and starts it once the playback frame reaches a
 * trigger. The trigger is built from the page position, the border's leading space and the view's
 * start offset. stop2 closes the clip for good.
 */
package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.view.Decoration;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.yodeler.QSoundUtilities;

import javax.sound.sampled.Clip;

/**
 * Plays a sound clip loaded from a file view
 */
class SingleClipCue extends PlaybackHandler
   {
   private int triggerFrame ;
   private boolean fired = false ;
   private Clip clip ;

   public SingleClipCue(Decoration view) throws Exception
      {
      super(null) ;
      Page page = (Page) view.findAncestor(Page.class) ;
      ItemGroup group = (page == null) ? null : page.getParentDocument() ;
      // With no page or group, the clip stays null, so playSound never plays.
      if (page == null || group == null)
          return ;
      clip = QSoundUtilities.loadSoundClip(view.getFile()) ;
      triggerFrame = group.offsetBefore(page, true) + view.getBorder().getLeadingSpace() + view.getStartOffset() ;
      }


    @Override
    public void playSound(int startFrame)
        {
        if (fired || clip == null || startFrame < triggerFrame )
            return ;
        fired = true ;
        clip.start() ;
        while (clip.getFramePosition() <= 0)
           ;
        }


    @Override
    public void stop2()
        {
        if (clip != null)
            {
            clip.close() ;
            // Clearing the clip makes every later playSound call return at once.
            clip = null ;
            }
        }

   }
