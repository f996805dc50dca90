/*
 * Cue that starts one free clip from the sound manager's menu clip pool once playback reaches a
 * trigger frame set in the constructor. The playback thread calls playSound on each step until the
 * cue fires, which happens only once; stop2 halts every active clip in that pool.
 */
package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Page;

import javax.sound.sampled.Clip;

/**
 * Plays sounds from menu clip pool
 */
class ClipPoolCueAlt extends PlaybackHandler
   {
   private int triggerFrame ;
   private boolean fired = false ;

   public ClipPoolCueAlt(SlideViewlet img) throws Exception
      {
      super(null) ;
      Page page = (Page) img.findAncestor(Page.class) ;
      ItemGroup group = page.getParentDocument() ;
      // The trigger frame is the sum of the value group.offsetBefore gives for the page, the
      // border's leading space and the viewlet's own start offset.
      triggerFrame = group.offsetBefore(page, true) + img.getBorder().getLeadingSpace() + img.getStartOffset() ;
      }

    @Override
    public void playSound(int startFrame)
        {
        // A trigger of -1 disables the cue.
        if (fired || triggerFrame == -1 || startFrame < triggerFrame )
            return ;
        fired = true ;
        SoundManager sndMgr = SoundManager.getInstance() ;
        Clip[] clips = sndMgr.getMenuClips() ;
        int i = 0 ;
        // cycles through the pool until a clip is free
        while (clips[i].isActive())
            i = (i + 1 > clips.length - 1) ? 0 : i + 1 ;
        Clip clip = clips[i] ;
        clip.setFramePosition(0) ;
        clip.start() ;
        while (clip.getFramePosition() <= 0)
        ;
        }


    @Override
    public void stop2()
        {
        Clip[] clips = SoundManager.getInstance().getMenuClips() ;
        for (int i = 0 ; i < clips.length ; i++)
            if (clips[i].isActive())
                clips[i].stop() ;
        }

   }
