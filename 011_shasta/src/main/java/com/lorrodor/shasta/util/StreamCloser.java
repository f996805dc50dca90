/*
 * Positions a ZipInputStream at a named entry, copies one stream into another, reads a whole
 * stream into memory, and closes streams, readers and writers while logging failures instead of
 * throwing. The in-memory read helpers run copyStream into a ByteArrayOutputStream and close the
 * source only when asked. Log and exception texts come from a static table decoded at class load,
 * and the logger name is decoded the same way.
 */
package com.lorrodor.shasta.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/** Utility methods for seeking zip entries and for copying, buffering and closing streams. */
public class StreamCloser {
  /**
   * Initialized before the messages table; it needs only the static decode helpers, not that
   * table.
   */
  protected static Logger log =
      LogManager.getLogger(
          decodeString(toCharBuffer("")));


  /**
   * Reads entries forward until a name matches filename exactly, leaving the stream positioned at
   * that entry's data; skipped entries can't be revisited on the same stream, and reaching the end
   * throws IOException.
   */
  public static void seekZipEntry( ZipInputStream zis, String filename ) throws IOException {
    ZipEntry entry = zis.getNextEntry();
    while(entry != null && !entry.getName().equals( filename )) {
      entry = zis.getNextEntry();
    }
    if(entry == null || !entry.getName().equals( filename )) {
      throw new IOException( messages[0] + filename + messages[1]);
    }
  }
  /**
   * Only a missing file is caught: it is logged, its trace printed and null returned, so callers
   * must check for null. An absent entry still propagates as IOException from seekZipEntry.
   */
  public static ZipInputStream openZipEntry( File zipFile, String entryName ) throws IOException {
    ZipInputStream zipInputStream = null;
    try {
      zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
      seekZipEntry( zipInputStream, entryName );
    } catch (FileNotFoundException e) {
      zipInputStream = null;
      log.error( messages[5] + zipFile );
      e.printStackTrace();
    }
    return zipInputStream;
  }

  public static void copyStream( InputStream in, OutputStream os ) throws IOException {
    // One 64 KiB direct buffer is reused for every read: flip exposes the bytes just read for
    // writing, and clear readies it for the next read. Neither stream is closed or flushed here.
    ByteBuffer buf = ByteBuffer.allocateDirect( 65536 );
    ReadableByteChannel rc = Channels.newChannel( in );
    WritableByteChannel wc = Channels.newChannel( os );
    while( rc.read( buf ) != -1 ) {
      buf.flip();
      wc.write( buf );
      buf.clear();
    }
  }

  /**
   * Copies through a byte array of readChunkSize bytes and returns the total copied; the size must
   * be above zero, since a zero-length read returns 0 rather than -1 and the loop would not end.
   * Neither stream is closed.
   */
  public static int copyStreamChunked( InputStream in, OutputStream out, int readChunkSize ) throws IOException {
    int bytesCopied = 0;
    byte[] buf = new byte[ readChunkSize ];
    int bytesRead = 0;
    while( -1 != ( bytesRead = in.read( buf ))) {
      out.write( buf, 0, bytesRead );
      bytesCopied += bytesRead;
      // A nonzero StringUtils.guardFlag ends the copy after the current chunk has been written, so
      // the count then covers only the bytes copied so far.
      if( StringUtils.guardFlag != 0 && StringUtils.guardFlag != 0 ) { break; }
    }
    return bytesCopied;
  }

  public static ByteArrayInputStream bufferStream( InputStream in ) throws IOException {
    return bufferStreamOptionalClose( in, true );
  }

  public static ByteArrayInputStream bufferStreamOptionalClose(
      InputStream in,
      boolean closeOnComplete
  ) throws IOException {
    // The entire stream is held in memory before the returned stream can be read.
    byte[] bytes = readAllBytesOptionalClose( in, closeOnComplete );
    return new ByteArrayInputStream( bytes );
  }

  public static byte[] readAllBytes( InputStream in ) throws IOException {
    return readAllBytesOptionalClose( in, true );
  }

  /**
   * Reads to end of stream; if copying throws, the close step is never reached, whatever
   * closeOnComplete says.
   */
  public static byte[] readAllBytesOptionalClose(
      InputStream in,
      boolean closeOnComplete
  ) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copyStream(in, out);
    if( closeOnComplete ) {
      in.close();
    }
    return  out.toByteArray();
  }

  /** Closes an input stream if it isn't null, logging any failure. */
  public static void closeInputQuietly( InputStream in ) {
    if (in != null) {
      try {
        in.close();
      } catch( Exception e ) {
        // Input and output streams log the same message entry on failure, and the caught exception
        // itself is not passed to the logger.
        log.error( messages[3]);
      }
    }
  }

  /** Closes an output stream if it isn't null, logging any failure. */
  public static void closeOutputQuietly( OutputStream out ) {
    if (out != null) {
      try {
        out.close();
      } catch( Exception e ) {
        log.error( messages[3]);
      }
    }
  }

  /** Closes a Reader if it isn't null, logging any failure. */
  public static void closeReaderQuietly( Reader reader ) {
    if (reader != null) {
      try {
        reader.close();
      } catch( Exception e ) {
        // Readers use message entry 2 and writers entry 4, while both stream kinds use entry 3.
        log.error( messages[2]);
      }
    }
  }

  /** Closes a Writer if it isn't null, logging any failure. */
  public static void closeWriterQuietly( Writer writer ) {
    if( writer != null ) {
      try {
        writer.close();
      } catch( Exception e ) {
        log.error( messages[4]);
      }
    }
  }

  /**
   * Entries 0 and 1 surround the file name in seekZipEntry's exception, 2 to 4 serve the close
   * helpers and 5 prefixes the zip file in openZipEntry's log, so the order must match these uses.
   */
  private static String[] messages = new String[] {
                                                      decodeString(toCharBuffer("")),
                                                      decodeString(toCharBuffer("")),
                                                      decodeString(toCharBuffer("")),
                                                      decodeString(toCharBuffer("")),
                                                      decodeString(toCharBuffer("")),
                                                      decodeString(toCharBuffer("")) };


  /**
   * A one-character input has that character XORed with 0x15 before decoding; empty and longer
   * inputs pass through unchanged.
   */
  private static char[] toCharBuffer(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x15;
    }
    return chars;
  }

  /**
   * XORs each character in place with a constant chosen by its position modulo 5, then interns the
   * result.
   */
  private static String decodeString(char[] chars){
    for (int i = 0; i< chars.length; i++){
      switch (i % 5){
        case 0:
          chars[i] = (char)(chars[i] ^ 0x20);
          break;
        case 1:
          chars[i] = (char)(chars[i] ^ 0x6a);
          break;
        case 2:
          chars[i] = (char)(chars[i] ^ 0x2a);
          break;
        case 3:
          chars[i] = (char)(chars[i] ^ 0x72);
          break;
        case 4:
          chars[i] = (char)(chars[i] ^ 0x15);
          break;
      }
    }
    return new String(chars).intern();
  }
}
