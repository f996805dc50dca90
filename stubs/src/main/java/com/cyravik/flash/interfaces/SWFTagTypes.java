/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.interfaces;

import com.anotherbigidea.flash.structs.AlphaTransform;
import com.anotherbigidea.flash.structs.Matrix;

import com.anotherbigidea.io.OutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/** The served tag types, whose action and sprite streams are this library's types. */
public interface SWFTagTypes extends com.anotherbigidea.flash.interfaces.SWFTagTypes, SWFTags {

    @Override
    SWFActions tagDoAction() throws IOException;

    @Override
    SWFActions tagDoInitAction(int spriteId) throws IOException;

    @Override
    SWFActions tagDefineButton(int id, Vector buttonRecords) throws IOException;

    @Override
    SWFActions tagDefineButton2(int id, boolean trackAsMenu, Vector buttonRecord2s) throws IOException;

    @Override
    SWFActions tagPlaceObject2(boolean isMove, int clipDepth, int depth, int charId, Matrix matrix,
                               AlphaTransform cxform, int ratio, String name, int clipActionFlags) throws IOException;

    /** tagPlaceObject2 with this library's matrix and colour transform; passes them on as the served types. */
    default SWFActions tagPlaceObject2(boolean isMove, int clipDepth, int depth, int charId,
                                       com.cyravik.flash.structs.Matrix matrix,
                                       com.cyravik.flash.structs.AlphaTransform cxform, int ratio, String name,
                                       int clipActionFlags) throws IOException {
        return tagPlaceObject2(isMove, clipDepth, depth, charId, (Matrix) matrix, (AlphaTransform) cxform, ratio, name,
                clipActionFlags);
    }

    @Override
    SWFTagTypes tagDefineSprite(int id) throws IOException;

    /**
     * A DefineBitsLossless tag whose bitmap data (colour table and pixels) is already
     * zlib-compressed; colorTableSize is the number of colours (format 3 and 4).
     */
    default void tagDefineBitsLossless(int id, int format, int width, int height, int colorTableSize,
                                       byte[] precompressedData) throws IOException {
        tag(20, true, losslessTag(id, format, width, height, colorTableSize, precompressedData));
    }

    /** A DefineBitsLossless2 tag (with alpha) whose bitmap data is already zlib-compressed. */
    default void tagDefineBitsLossless2(int id, int format, int width, int height, int colorTableSize,
                                        byte[] precompressedData) throws IOException {
        tag(36, true, losslessTag(id, format, width, height, colorTableSize, precompressedData));
    }

    /** The contents of a lossless bitmap tag: id, format, size, colour table size, then the compressed data. */
    private static byte[] losslessTag(int id, int format, int width, int height, int colorTableSize, byte[] data)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutStream out = new OutStream(bytes);
        out.writeUI16(id);
        out.writeUI8(format);
        out.writeUI16(width);
        out.writeUI16(height);
        if (format == 3) {
            out.writeUI8(colorTableSize - 1);
        } else if (format == 4) {
            out.writeUI16(colorTableSize - 1);
        }
        out.write(data);
        out.flush();
        return bytes.toByteArray();
    }
}
