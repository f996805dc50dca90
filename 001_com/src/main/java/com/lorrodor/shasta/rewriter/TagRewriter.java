/*
 * Passes SWF tags through to an SWFWriter and re-encodes placement and removal tags with their
 * depth raised by one. tag wraps the tag body in an InStream and sends PlaceObject, PlaceObject2,
 * RemoveObject and RemoveObject2 to rewrite methods, each of which writes a new body itself. Every
 * other type is written unchanged. The header is forwarded with -1 in place of the source file
 * length.
 */
package com.lorrodor.shasta.rewriter;

import com.cyravik.flash.readers.SWFTagParser;
import com.cyravik.flash.writers.SWFWriter;
import com.cyravik.io.InStream;
import com.cyravik.io.OutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class TagRewriter extends SWFTagParser {

  //--- INSTANCE DATA ---------------------------------------------------------
  private SWFWriter writer;

  //--- Constructor -----------------------------------------------------------
  public TagRewriter(SWFWriter writer) {

    // No handler is given to the parser; this class overrides the callbacks it needs.
    super(null);
    this.writer = writer;
  }

  //--- SWFTagHandler Methods -------------------------------------------------
  public void header(int version, long fileLength, int width, int height,
      int frameRate, int frameCount, boolean compressed) throws IOException {

    writer.header(version, -1, width, height, frameRate, frameCount, compressed);
  }

  //--- SWFTagParser implementation -------------------------------------------
  public void tag(int swfType, boolean longTag, byte[] theBytes)
      throws IOException {

    // Read once per tag. At 0, each listed type returns after its own rewrite, so the original
    // body is not written as well. When it is nonzero, control falls through every later rewrite
    // on the same stream and then also writes the original bytes.
    int tagTranslated = ActionScanner.abortFlag;
    InStream in = ((theBytes != null) && (theBytes. length > 0))
        ? new InStream(theBytes)
        : null;

    // Each case falls through to the next one while the flag is set.
    switch (swfType) {
      case 4: // PlaceObject
        rewritePlaceObject(swfType, longTag, in);
        if (tagTranslated == 0) {
          return;
        }
      case 26: // PlaceObject2
        rewritePlaceObject2(swfType, longTag, in);
        if (tagTranslated == 0) {
          return;
        }
      case 5: // RemoveObject
        rewriteRemoveObject(swfType, longTag, in);
        if (tagTranslated == 0) {
          return;
        }
      case 28: // RemoveObject2
        rewriteRemoveObject2(swfType, longTag, in);
        if (tagTranslated == 0) {
          return;
        }
      default:
        break;
    }

    // Reached for every unlisted type, and for listed types only when the flag is nonzero.
    writer.tag(swfType, longTag, theBytes);
  }

  //---------------------------------------------------------------------------
  protected void rewritePlaceObject(int aType, boolean isLong, InStream in)
      throws IOException {

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    OutStream out = new OutStream(bout);

    // A PlaceObject body starts with a UI16 character ID and a UI16 depth: the ID is copied and
    // the depth is increased, so depth 3 is written as 4. Only one further byte is copied after
    // them.
    out.writeUI16(in.readUI16());
    out.writeUI16(in.readUI16() + 1);
    out.write(in.read());

    writer.tag(aType, isLong, bout.toByteArray());
    out.close();
  }

  //---------------------------------------------------------------------------
  protected void rewritePlaceObject2(int aType, boolean isLong, InStream in)
      throws IOException {

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    OutStream out = new OutStream(bout);

    // PlaceObject2 starts with a one-byte flags field, copied as is, before its UI16 depth.
    out.writeUI8(in.readUI8());
    out.writeUI16(in.readUI16() + 1);
    out.write(in.read());

    writer.tag(aType, isLong, bout.toByteArray());
    out.close();
  }

  //---------------------------------------------------------------------------
  protected void rewriteRemoveObject(int aType, boolean isLong, InStream in)
      throws IOException {

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    OutStream out = new OutStream(bout);

    // Same treatment as PlaceObject: the ID is copied, the depth is written plus one, and one more
    // byte is copied.
    out.writeUI16(in.readUI16());
    out.writeUI16(in.readUI16() + 1);
    out.write(in.read());

    writer.tag(aType, isLong, bout.toByteArray());
    out.close();
  }

  //---------------------------------------------------------------------------
  protected void rewriteRemoveObject2(int aType, boolean isLong, InStream in)
      throws IOException {

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    OutStream out = new OutStream(bout);

    // RemoveObject2 carries only a depth, so that one field is rewritten, plus one.
    out.writeUI16(in.readUI16() + 1);

    writer.tag(aType, isLong, bout.toByteArray());
    out.close();
  }
}
