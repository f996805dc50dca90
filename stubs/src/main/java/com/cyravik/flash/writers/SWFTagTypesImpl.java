/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.writers;

import com.anotherbigidea.flash.structs.AlphaTransform;
import com.anotherbigidea.flash.structs.Matrix;
import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.interfaces.SWFTagTypes;

import java.io.IOException;
import java.util.Vector;

/** Passes every tag on to the served tag types it wraps; action and sprite streams come back as this library's. */
public class SWFTagTypesImpl extends com.anotherbigidea.flash.writers.SWFTagTypesImpl implements SWFTagTypes {

    public SWFTagTypesImpl(com.anotherbigidea.flash.interfaces.SWFTagTypes tags) {
        super(tags);
    }

    /** The given tag stream as this library's type: itself where it is one, else forwarded to. */
    public static SWFTagTypes wrap(com.anotherbigidea.flash.interfaces.SWFTagTypes tags) {
        if (tags == null || tags instanceof SWFTagTypes) {
            return (SWFTagTypes) tags;
        }
        return new SWFTagTypesImpl(tags);
    }

    @Override
    public SWFActions tagDoAction() throws IOException {
        return SWFActionsImpl.wrap(super.tagDoAction());
    }

    @Override
    public SWFActions tagDoInitAction(int spriteId) throws IOException {
        return SWFActionsImpl.wrap(super.tagDoInitAction(spriteId));
    }

    @Override
    public SWFActions tagDefineButton(int id, Vector buttonRecords) throws IOException {
        return SWFActionsImpl.wrap(super.tagDefineButton(id, buttonRecords));
    }

    @Override
    public SWFActions tagDefineButton2(int id, boolean trackAsMenu, Vector buttonRecord2s) throws IOException {
        return SWFActionsImpl.wrap(super.tagDefineButton2(id, trackAsMenu, buttonRecord2s));
    }

    /** Takes the served matrix and colour transform as this library's, for {@link #tagPlaceObject2(boolean, int, int, int, com.cyravik.flash.structs.Matrix, com.cyravik.flash.structs.AlphaTransform, int, String, int)}. */
    @Override
    public SWFActions tagPlaceObject2(boolean isMove, int clipDepth, int depth, int charId, Matrix matrix,
                                      AlphaTransform cxform, int ratio, String name, int clipActionFlags)
            throws IOException {
        return tagPlaceObject2(isMove, clipDepth, depth, charId, com.cyravik.flash.structs.Matrix.of(matrix),
                com.cyravik.flash.structs.AlphaTransform.of(cxform), ratio, name, clipActionFlags);
    }

    @Override
    public SWFActions tagPlaceObject2(boolean isMove, int clipDepth, int depth, int charId,
                                      com.cyravik.flash.structs.Matrix matrix,
                                      com.cyravik.flash.structs.AlphaTransform cxform, int ratio, String name,
                                      int clipActionFlags) throws IOException {
        return SWFActionsImpl.wrap(mTagtypes.tagPlaceObject2(isMove, clipDepth, depth, charId, matrix, cxform, ratio,
                name, clipActionFlags));
    }

    /** Passes the header on, with whether the file is compressed where the tags passed to take that. */
    @Override
    public void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount,
                       boolean compressed) throws IOException {
        if (mTagtypes instanceof com.cyravik.flash.interfaces.SWFTags) {
            ((com.cyravik.flash.interfaces.SWFTags) mTagtypes).header(version, length, twipsWidth, twipsHeight,
                    frameRate, frameCount, compressed);
        } else {
            mTagtypes.header(version, length, twipsWidth, twipsHeight, frameRate, frameCount);
        }
    }

    @Override
    public SWFTagTypes tagDefineSprite(int id) throws IOException {
        return wrap(super.tagDefineSprite(id));
    }
}
