/*
 * Loads a SWF stream into a Movie by routing parsed tags through a TagScanner placed in front of a
 * MovieBuilder, and exposes the scanner's findings through boolean getters. Until loadMovie has
 * run, each scanner-backed getter returns false. Each load replaces the scanner, so those getters
 * reflect the latest load only. The compressed field is never cleared once set.
 */
package com.lorrodor.shasta.rewriter;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.movie.error.MovieException;
import com.lorrodor.shasta.reader.MovieReader;
import com.lorrodor.shasta.swf.filter.TagScanner;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public final class MovieLoader
{
   private TagScanner tagScanner;

   private boolean loading;
   private boolean compressed;

   /**
    * Logger named by a string decoded at class load.
    */
   private static Logger logger = 
                   LoggerFactory.getLogger(decode(prepare("")));
   
   /**
    * Each scanner-backed getter returns false until loadMovie has created a scanner, then forwards
    * one TagScanner flag; this one reports getActionSeen.
    */
   public boolean isMalformed() {
       if (tagScanner != null) {
           return tagScanner.getActionSeen();
       }
       return false;
   }

   public boolean isTruncated() {
       if (tagScanner != null) {
           return tagScanner.isStopped();
       }
       return false;
   }

   public boolean hasUnknownTags() {
       if (tagScanner != null) {
           return tagScanner.isExported();
       }
       return false;
   }

   public boolean isPartial() {
       if (tagScanner != null) {
           return tagScanner.isTrackingComplete();
       }
       return false;
   }

   public boolean hasErrors() {
       if (tagScanner != null) {
           return tagScanner.isSpriteSeen();
       }
       return false;
   }

   public boolean isLoading() {
       return loading;
   }

   public boolean isCompressed() {
       return compressed;
   }

   public Movie loadMovie(InputStream in) throws MovieException
   {
      return loadMovie(in, false);
   }

   public Movie loadMovie(InputStream in, boolean verify) throws MovieException
   {
      // Set here and cleared only on the failure paths below; a successful read leaves it true.
      loading = true;

      MovieBuilder mb = new MovieBuilder();

      // Route the parsed tags through the scanner before they reach the builder
      tagScanner = new TagScanner(mb);
      // The same parser, and so the same scanner and builder, serves both the verifying read and
      // the plain read below.
      SWFTagParser parser = new SWFTagParser(tagScanner);

      if (verify) {
         MovieReader verifier = new MovieReader(parser, in);

         try {
            verifier.readFile();

            if (verifier.hasFailed()) {
               // A failed verification sets compressed and clears loading but does not throw.
               compressed = true;
               loading = false;
            }
         } catch (IOException e) {
            loading = false;
            // The exception carries whatever the builder holds at the point of failure.
            throw new MovieException(mb.getMovie());
         }

         // The verifying read has already filled the builder
         if (ActionScanner.abortFlag == 0) {
            // With a nonzero abortFlag this path falls through and reads the same stream again
            // through a plain SWFReader, feeding the same parser and builder.
            return mb.getMovie();
         }
      }

      SWFReader reader = new SWFReader(parser, in);

      try {
         reader.readFile();
      } catch (IOException e) {
         loading = false;
         throw new MovieException(mb.getMovie());
      }

      return mb.getMovie();
   }

   /**
    * Loads the file at the path in messages[9], printing any MovieException, then prints each
    * status and the movie; if BaseAction.toggled is set, it stores the abortFlag value read at
    * entry plus one back into ActionScanner.abortFlag.
    */
   public static void main(String args[]) throws MovieException, IOException {
      int flag = ActionScanner.abortFlag;

      String failed = messages[9];
      InputStream in = new FileInputStream(new File(failed));

      MovieLoader loader = new MovieLoader();

      // Stays an empty Movie if loading throws, so the last print still has a value.
      Movie movie = new Movie();

      try {
         movie = loader.loadMovie(in, false);
      } catch (MovieException e) {
         System.out.println(e);
      }

      System.out.println(messages[0] + failed + messages[1]);
      System.out.println(messages[2] + loader.isTruncated());
      System.out.println(messages[7] + loader.isMalformed());
      System.out.println(messages[3] + loader.hasUnknownTags());
      System.out.println(messages[4] + loader.hasErrors());
      System.out.println(messages[5] + loader.isLoading());
      System.out.println(messages[6] + loader.isPartial());
      System.out.println(messages[8] + movie);

      if (BaseAction.toggled) {
          ++flag;
          ActionScanner.abortFlag = flag;
      }
   }
    private static final String[] messages = { 
        decode(prepare("")), 
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")), 
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
    };
    /**
     * A one-char input has that char XORed with 0x4f before decode runs; input of any other length
     * is returned unchanged.
     */
    private static char[] prepare(String X) {
        char[] clar = X.toCharArray();
        if (clar.length== 1) {
            clar[0] ^= 0x4f;
            return clar;
        }
        return clar;
    }

    /**
     * Same in-place XOR with its own five keys chosen by index modulo 5; for example, index 9 uses
     * case 4, 0x4f.
     */
    private static String decode(char[] X) {
        for (int i = 0, len = X.length; i<len; i++) {
            int c = 0x21;
            switch (i%5) {
            case 0: c=0x21;break;
            case 1: c=0x28;break;
            case 2: c=0x22;break;
            case 3: c=0x3e;break;
            case 4: c=0x4f;break;
            }
            X[i] = (char) (X[i]^c);
        }
        return new String(X).intern();
    }
}
