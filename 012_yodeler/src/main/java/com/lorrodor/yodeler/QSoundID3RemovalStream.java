package com.lorrodor.yodeler;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
   This is the ID3 removal stream class.
*/
public final class QSoundID3RemovalStream
   extends PushbackInputStream
{
   private boolean reading = false;

   private static final String ID3V2_HEADER_TAG = "ID3";

   public QSoundID3RemovalStream(InputStream in)
   {
      // The pushback buffer holds the 10 header bytes so they can be put back when no tag is
      // found.
      super(in, 10);
   }
    
   @Override
   public int read(byte[] b, int off, int len)
      throws IOException
   {
      // The tag check runs once, on the first read only.
      if (!reading)
      {
         byte[] firstBytes = new byte[10];
         int count = super.read(firstBytes, 0, 10);
        
         String possibleTag = new String(firstBytes, 0, 3);
         // The 10 header bytes are consumed, then the tag body of the computed size is skipped.
         if (ID3V2_HEADER_TAG.equals(possibleTag))
         {
            // Get the header size
            long remaining = computeHeaderSize(firstBytes);
            while (remaining > 0)
            {
               long skipped = skip(remaining);
               if (skipped <= 0)
               {
                  if (super.read() < 0)
                  {
                     break;
                  }
                  skipped = 1;
               }
               remaining -= skipped;
            }
         }
         else if (count > 0)
         {
            // No header to skip
            unread(firstBytes, 0, count);
         }

         reading = true;
      }

      return super.read(b, off, len);
   }

   /**
      Returns size of ID3V2 tag, not including the 10 header bytes.
      @param header header to check
      @return size of ID3V2 tag, not including the 10 header bytes
   */
   public long computeHeaderSize(byte[] header)
   {
      // ID3v2 size     4 * %0xxxxxxx (10 bytes from file start)
      // (total size, not including 10 header bytes and footer)

      return (((((header[6]
                << 7)
                + header[7])
                << 7)
                + header[8])
                << 7)
                + header[9];
   }
}
