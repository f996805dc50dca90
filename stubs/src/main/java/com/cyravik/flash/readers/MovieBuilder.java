/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.readers;

import com.anotherbigidea.flash.interfaces.SWFShape;
import com.anotherbigidea.flash.interfaces.SWFVectors;
import com.anotherbigidea.flash.structs.AlphaColor;
import com.anotherbigidea.flash.structs.AlphaTransform;
import com.anotherbigidea.flash.structs.ButtonRecord;
import com.anotherbigidea.flash.structs.ButtonRecord2;
import com.anotherbigidea.flash.structs.Color;
import com.anotherbigidea.flash.structs.Matrix;
import com.anotherbigidea.flash.structs.Rect;
import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.writers.SWFActionsImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Builds a {@link Movie} of this library's types from the tags read: the served MovieBuilder does
 * the work, with this library's shapes, sprites, buttons, fonts, text fields and images.
 */
public class MovieBuilder extends com.anotherbigidea.flash.readers.MovieBuilder implements SWFTagTypes {

    /** The font of this library that holds each served font read. */
    protected Map<com.anotherbigidea.flash.movie.Font, Font> fonts;

    public MovieBuilder() {
        super(new Movie());
        newMovie = true;
        fonts = new IdentityHashMap<com.anotherbigidea.flash.movie.Font, Font>();
    }

    public MovieBuilder(Movie movie) {
        super(movie);
        fonts = new IdentityHashMap<com.anotherbigidea.flash.movie.Font, Font>();
    }

    /** A builder of the sprite's timeline, sharing the parent's symbols. */
    protected MovieBuilder(MovieBuilder parent, MovieClip clip) {
        super(parent.getMovie());
        symbols = parent.symbols;
        fonts = parent.fonts;
        timeline = clip;
        newMovie = false;
    }

    @Override
    public Movie getMovie() {
        return (Movie) movie;
    }

    /** The symbol of the id; a font as the served font it holds, as the served readers of text take it. */
    @Override
    protected com.anotherbigidea.flash.movie.Symbol getSymbol(int id) {
        com.anotherbigidea.flash.movie.Symbol s = super.getSymbol(id);
        if (s instanceof Font) {
            return ((Font) s).servedFont();
        }
        return s;
    }

    /** Exports the symbols of this library under their names. */
    @Override
    public void tagExport(String[] names, int[] ids) throws IOException {
        com.anotherbigidea.flash.movie.Symbol[] exported = new com.anotherbigidea.flash.movie.Symbol[ids.length];
        for (int i = 0; i < ids.length; i++) {
            exported[i] = super.getSymbol(ids[i]);
        }
        movie.exportSymbols(names, exported);
    }

    private Font saveFont(int id, FontDefinition fontDef) {
        Font font = new Font(fontDef);
        saveSymbol(id, font);
        return font;
    }

    @Override
    public void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount,
                       boolean compressed) throws IOException {
        header(version, length, twipsWidth, twipsHeight, frameRate, frameCount);
    }

    @Override
    public SWFActions tagDoAction() throws IOException {
        return (Actions) super.tagDoAction();
    }

    @Override
    public SWFActions tagDoInitAction(int spriteId) throws IOException {
        return SWFActionsImpl.wrap(super.tagDoInitAction(spriteId));
    }

    @Override
    public SWFActions tagPlaceObject2(boolean isMove, int clipDepth, int depth, int charId, Matrix matrix,
                                      AlphaTransform cxform, int ratio, String name, int clipActionFlags)
            throws IOException {
        return SWFActionsImpl.wrap(super.tagPlaceObject2(isMove, clipDepth, depth, charId, matrix, cxform, ratio, name,
                clipActionFlags));
    }

    @Override
    public SWFShape tagDefineShape(int id, Rect outline) throws IOException {
        return defineShape(id, outline);
    }

    @Override
    public SWFShape tagDefineShape2(int id, Rect outline) throws IOException {
        return defineShape(id, outline);
    }

    @Override
    public SWFShape tagDefineShape3(int id, Rect outline) throws IOException {
        return defineShape(id, outline);
    }

    private SWFShape defineShape(int id, Rect outline) {
        Shape s = new Shape();
        s.setBoundingRectangle(outline.getMinX() / 20.0, outline.getMinY() / 20.0, outline.getMaxX() / 20.0,
                outline.getMaxY() / 20.0);
        saveSymbol(id, s);
        return new ShapeBuilder(s.servedShape()) { };
    }

    @Override
    public SWFTagTypes tagDefineSprite(int id) throws IOException {
        MovieClip clip = new MovieClip();
        saveSymbol(id, clip);
        return new MovieBuilder(this, clip);
    }

    @Override
    public SWFVectors tagDefineFont(int id, int numGlyphs) throws IOException {
        FontDefinition fontDef = new FontDefinition();
        Font font = saveFont(id, fontDef);
        com.anotherbigidea.flash.movie.Font served = font.servedFont();
        fonts.put(served, font);
        return new GlyphBuilder(fontDef, served, numGlyphs);
    }

    @Override
    public SWFVectors tagDefineFont2(int id, int flags, String name, int numGlyphs, int ascent, int descent,
                                     int leading, int[] codes, int[] advances, Rect[] bounds, int[] kernCodes1,
                                     int[] kernCodes2, int[] kernAdjustments) throws IOException {
        boolean hasMetrics = (flags & 0x80) != 0;
        boolean isShiftJIS = (flags & 0x40) != 0;
        boolean isUnicode = (flags & 0x20) != 0;
        boolean isAnsi = (flags & 0x10) != 0;
        boolean wideOffsets = (flags & 0x08) != 0;
        boolean wideCodes = (flags & 0x04) != 0;
        boolean isItalic = (flags & 0x02) != 0;
        boolean isBold = (flags & 0x01) != 0;
        FontDefinition fontDef = new FontDefinition(name, ascent / 20.0, descent / 20.0, leading / 20.0, isUnicode,
                isShiftJIS, isAnsi, isItalic, isBold, hasMetrics, wideCodes, wideOffsets);
        Font font = saveFont(id, fontDef);
        com.anotherbigidea.flash.movie.Font served = font.servedFont();
        fonts.put(served, font);
        if (hasMetrics && kernCodes1 != null) {
            for (int i = 0; i < kernCodes1.length; i++) {
                fontDef.getKerningPairList().add(new com.anotherbigidea.flash.movie.FontDefinition.KerningPair(
                        kernCodes1[i], kernCodes2[i], kernAdjustments[i] / 20.0));
            }
        }
        return new GlyphBuilder(fontDef, served, codes, advances, bounds);
    }

    @Override
    public void tagDefineTextField(int fieldId, String fieldName, String initialText, Rect boundary, int flags,
                                   AlphaColor textColor, int alignment, int fontId, int fontSize, int charLimit,
                                   int leftMargin, int rightMargin, int indentation, int lineSpacing)
            throws IOException {
        com.anotherbigidea.flash.movie.Symbol f = getSymbol(fontId);
        Font font = f == null ? null : fonts.get(f);
        if (font == null) {
            return;
        }
        EditField field = new EditField(fieldName, initialText, font, fontSize / 20.0, boundary.getMinX() / 20.0,
                boundary.getMinY() / 20.0, boundary.getMaxX() / 20.0, boundary.getMaxY() / 20.0);
        if (textColor != null) {
            field.setTextColor(new com.cyravik.flash.structs.AlphaColor(textColor.getRed(), textColor.getGreen(),
                    textColor.getBlue(), textColor.getAlpha()));
        }
        field.setAlignment(alignment);
        field.setCharLimit(charLimit);
        field.setLeftMargin(leftMargin / 20.0);
        field.setRightMargin(rightMargin / 20.0);
        field.setIndentation(indentation / 20.0);
        field.setLineSpacing(lineSpacing / 20.0);
        boolean isSelectable = (flags & 0x1000) == 0;
        boolean hasBorder = (flags & 0x800) != 0;
        boolean isHtml = (flags & 0x200) != 0;
        boolean usesSystemFont = (flags & 0x100) == 0;
        boolean hasWordWrap = (flags & 0x40) != 0;
        boolean isMultiline = (flags & 0x20) != 0;
        boolean isPassword = (flags & 0x10) != 0;
        boolean isEditable = (flags & 0x08) == 0;
        field.setProperties(isSelectable, hasBorder, isHtml, usesSystemFont, hasWordWrap, isMultiline, isPassword,
                isEditable);
        saveSymbol(fieldId, field);
    }

    @Override
    public SWFActions tagDefineButton(int id, Vector buttonRecords) throws IOException {
        Button but = new Button(false);
        saveSymbol(id, but);
        for (Object o : buttonRecords) {
            ButtonRecord rec = (ButtonRecord) o;
            addLayer(but, rec, null);
        }
        return SWFActionsImpl.wrap(new ButtonActionBuilder(but.servedButton(), movie.getVersion()) { });
    }

    @Override
    public SWFActions tagDefineButton2(int id, boolean trackAsMenu, Vector buttonRecord2s) throws IOException {
        Button but = new Button(trackAsMenu);
        saveSymbol(id, but);
        for (Object o : buttonRecord2s) {
            ButtonRecord2 rec = (ButtonRecord2) o;
            addLayer(but, rec, rec.getTransform());
        }
        return SWFActionsImpl.wrap(new ButtonActionBuilder(but.servedButton(), movie.getVersion()) { });
    }

    private void addLayer(Button but, ButtonRecord rec, AlphaTransform cxform) {
        com.anotherbigidea.flash.movie.Symbol s = super.getSymbol(rec.getCharId());
        if (s == null) {
            return;
        }
        int flags = rec.getFlags();
        boolean hit = (flags & 8) != 0;
        boolean up = (flags & 1) != 0;
        boolean over = (flags & 2) != 0;
        boolean down = (flags & 4) != 0;
        but.addLayer(s, new Transform(rec.getMatrix()), cxform, rec.getLayer(), hit, up, down, over);
    }

    @Override
    public void tagDefineBitsJPEG2(int id, byte[] data) throws IOException {
        saveSymbol(id, new Image.JPEG(data));
    }

    @Override
    public void tagDefineBitsJPEG2(int id, InputStream jpegImage) throws IOException {
        saveSymbol(id, new Image.JPEG(jpegImage));
    }

    @Override
    public void tagDefineBitsLossless(int id, int format, int width, int height, Color[] colors, byte[] imageData)
            throws IOException {
        saveSymbol(id, new Image.Lossless(colors, imageData, width, height, false, format));
    }

    @Override
    public void tagDefineBitsLossless2(int id, int format, int width, int height, Color[] colors, byte[] imageData)
            throws IOException {
        saveSymbol(id, new Image.Lossless(colors, imageData, width, height, true, format));
    }
}
