package com.lorrodor.shasta.actions3;

import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.settings.ChapterNode;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.layout2.ReferenceSync;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Compute and set the duration of embedded movies
 *
 */
public class DurationAction extends BaseAction {

    private static Logger logger = DebugLog.getLogger(decodeStrings(toScrambledChars("")));
    private static final String warnMessage = decodeStrings(toScrambledChars(""));

    public static DurationAction instance = new DurationAction();

    public DurationAction(){
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      logExecution();
    }

    /**
     * Set the duration of the specified element in milliseconds
     * 
     * @param element the element
     * @param duration the milliseconds
     */
    public void setDuration(EmbeddedMovieElement element, int duration) {
      if (!(element.getBehavior() instanceof ReferenceSync)) {
        return;
      }

      element.setSpan(duration);
      DocumentManager.getInstance().notifyUpdated(element);
    }

    /**
     * Set the duration of the specified chapter in milliseconds
     * 
     * @param node the chapter
     * @param duration the milliseconds
     */
    public void setDuration(ChapterNode node, int duration) {
      if (!(node.getData() instanceof ReferenceSync)) {
        return;
      }

      node.setCount(duration);
      DocumentManager.getInstance().notifyUpdated(node.getChapter().getParent());
    }

    /**
     * Update the duration of the specified element
     * 
     * @param element the element
     */
    public void updateDuration(EmbeddedMovieElement element) {
      try {
        setDuration(element, computeDuration(element));

      } catch (Exception e) {
        logger.warn(warnMessage, e);
        // Leave duration unchanged
      }
    }

    /**
     * Update the duration of the specified chapter
     * 
     * @param chapter the chapter
     */
    public void updateDuration(ChapterNode chapter) {
      try {
        setDuration(chapter, computeDuration(chapter.getChapter()));

      } catch (Exception e) {
        logger.warn(warnMessage, e);
        // Leave duration unchanged
      }
    }

    /**
     * Compute the duration of the specified element in milliseconds
     * 
     * @param element the element
     * @return the milliseconds
     */
    private int computeDuration(EmbeddedMovieElement element) throws Exception {
      int duration = 0;

      // Mode 0: movie data held internally
      if (element.getMode() == 0) {
        if (element.getMovieData() == null) {
          return 0;
        }

        duration = element.getMovieData().getDuration();

        if (true) {
          return duration;
        }
      }

      // Mode 1: movie read from its source URL
      if (element.getMode() == 1) {
        InputStream input = null;

        try {
          input = new URL(element.getSourcePath()).openStream();

          Sniffer sniffer = new Sniffer(input, true);
          sniffer.sniff();

          duration = (int)((sniffer.getMovieFrameCount() * 1000d) / sniffer.getMovieFrameRate());

        } finally {
          StreamUtils.closeQuietly(input);
        }
      }

      return duration;
    }
    private static char[] toScrambledChars(String input) {
      char[] value = input.toCharArray();
      if (value.length == 1 ) {
        value[0] ^= '\u0008';
      }
      return value;
    }

    private static String decodeStrings(char[] value) {
      for (int n = 0, l = 0; n < value.length; n++) {switch(n % 0x0005) {case 0: l = 0x71; break; case 1: l = 0x1d; break; case 2: l = 0x1c; break; case 3: l = 0x37; break; default: l = 0x8; break;} value[n] ^= l;}
      return (new String(value)).intern();
    }
  }
