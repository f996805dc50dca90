/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.cyravik.flash.interfaces.SWFTagTypes;

import java.io.IOException;
import java.util.List;

/** A font of a movie: the served Font holds and writes its glyphs. */
public class Font extends Symbol {

    /** The served font doing the work. */
    protected final Served font;

    public Font(com.anotherbigidea.flash.movie.FontDefinition fontDef) {
        super();
        font = new Served(fontDef);
    }

    /** The served font that holds and writes this font's glyphs. */
    public com.anotherbigidea.flash.movie.Font servedFont() {
        return font;
    }

    public FontDefinition getDefinition() {
        return (FontDefinition) font.getDefinition();
    }

    public int getLanguageCode() {
        return font.getLanguageCode();
    }

    public void setLanguageCode(int code) {
        font.setLanguageCode(code);
    }

    public List getGlyphList() {
        return font.getGlyphList();
    }

    public void loadGlyphs(String chars) throws com.anotherbigidea.flash.movie.Font.NoGlyphException {
        font.loadGlyphs(chars);
    }

    public void loadAllGlyphs() {
        font.loadAllGlyphs();
    }

    public com.anotherbigidea.flash.movie.Font.Chars chars(String chars, double fontSize)
            throws com.anotherbigidea.flash.movie.Font.NoGlyphException {
        return font.chars(chars, fontSize);
    }

    public int addGlyph(com.anotherbigidea.flash.movie.FontDefinition.Glyph glyph) {
        return font.addGlyph(glyph);
    }

    public void setCode(int index, int code) {
        font.setCode(index, code);
    }

    /** Writes the font (DefineFont2) once in the movie, as a text field of it does, and gives its id. */
    @Override
    protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter) throws IOException {
        return font.defineIn(movie, definitionWriter);
    }

    /**
     * The served font, defined under the id of the font that holds it; its DefineFont2 tag takes
     * the 16-bit codes flag of a definition that has it.
     */
    protected static class Served extends com.anotherbigidea.flash.movie.Font {
        Served(com.anotherbigidea.flash.movie.FontDefinition fontDef) {
            super(fontDef);
        }

        int defineIn(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
            return define(false, movie, definitionWriter);
        }

        @Override
        protected int defineFont2(com.anotherbigidea.flash.movie.Movie movie,
                                  com.anotherbigidea.flash.interfaces.SWFTagTypes tagwriter) throws IOException {
            if (!(fontDef instanceof FontDefinition) || !((FontDefinition) fontDef).uses16BitCodes()) {
                return super.defineFont2(movie, tagwriter);
            }
            return super.defineFont2(movie, new com.anotherbigidea.flash.writers.SWFTagTypesImpl(tagwriter) {
                @Override
                public com.anotherbigidea.flash.interfaces.SWFVectors tagDefineFont2(int id, int flags, String name,
                        int numGlyphs, int ascent, int descent, int leading, int[] codes, int[] advances,
                        com.anotherbigidea.flash.structs.Rect[] bounds, int[] kernCodes1, int[] kernCodes2,
                        int[] kernAdjustments) throws IOException {
                    return super.tagDefineFont2(id, flags | 0x04, name, numGlyphs, ascent, descent, leading, codes,
                            advances, bounds, kernCodes1, kernCodes2, kernAdjustments);
                }
            });
        }
    }
}
