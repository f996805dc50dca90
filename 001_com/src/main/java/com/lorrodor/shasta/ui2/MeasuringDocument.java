/*
 * Styled document that measures its own text: it counts words and finds the widest word or line in
 * pixels, using the font of each character's style. The two width methods share a cursor field
 * that measureNext advances one character at a time, so each resets it first and they must not run
 * interleaved. Every insert or removal re-derives the base text direction with java.text.Bidi and
 * stores it as the RUN_DIRECTION property. When LoggerFactory.stopFlag is nonzero, each measuring
 * loop stops early.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.text.Bidi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public final class MeasuringDocument extends DefaultStyledDocument {

    /**
     * Offset of the next character measureNext reads; resetCursor sets it back to 0.
     */
    private int cursor;

    public int countWords() {
        int result = 0;
        boolean bailFlag = (LoggerFactory.stopFlag != 0);
        try {
            // A word starts wherever a non-whitespace character follows whitespace or the document
            // start. Example: "ab  cd" has starts at offsets 0 and 4, giving 2.
            boolean lastFlag = false;
            boolean currentFlag = false;
            int pos = 0;
            while (pos < getLength()) {
                String text = getText(pos, 1);
                if (bailFlag)
                    break;

                if (text != null && text.length() == 1) {
                    char ch = text.charAt(0);
                    currentFlag = !Character.isWhitespace(ch);
                    if (bailFlag)
                        currentFlag = true;
                    if (lastFlag == false && currentFlag)
                        result++;
                }

                lastFlag = currentFlag;
                pos++;

                if (bailFlag)
                    break;
            }
        } catch (BadLocationException e) {
            // A failed read reports 0 words rather than a partial count.
            return 0;
        }
        return result;
    }

    public int maxWordWidth() {
        int result = 0;
        boolean bailFlag = (LoggerFactory.stopFlag != 0);

        // Start measuring from the beginning
        resetCursor();

        int measurement;
        while ((measurement = nextWordWidth()) != -1) {
            result = Math.max(result, measurement);
            if (bailFlag)
                break;
        }
        // 8 pixels are added to the widest word, so an empty document gives 8.
        result += 8;

        return result;
    }

    public int maxLineWidth() {
        int result = 0, measurement;
        boolean bailFlag = (LoggerFactory.stopFlag != 0);

        // Start measuring from the beginning
        resetCursor();

        while ((measurement = nextLineWidth()) != -1) {
            result = Math.max(result, measurement);
            if (bailFlag)
                break;
        }
        // Same 8-pixel allowance as maxWordWidth.
        result += 8;

        return result;
    }

    private void resetCursor() {
        cursor = 0;
    }

    private int nextWordWidth() {
        return measureNext(true);
    }

    private int nextLineWidth() {
        return measureNext(false);
    }

    private int measureNext(boolean delimitWords) {
        boolean bailFlag = (LoggerFactory.stopFlag != 0);
        int result = 0;
        boolean finishedFlag = false;
        // At or past the end the method returns -1, which ends the loops in maxWordWidth and
        // maxLineWidth.
        if (cursor < getLength()) {
            while (!finishedFlag) {
                try {
                    AttributeSet attribs = getCharacterElement(cursor).getAttributes();
                    // Metrics come from the font of the style at the cursor, so characters in
                    // different fonts within one word are each measured with their own font.
                    FontMetrics metrics = fontMetricsFor(getFont(attribs));
                    String text = getText(cursor, 1);

                    if (bailFlag)
                        break;

                    // Handle termination by whitespace
                    if ((delimitWords && text.equals(" ")) || text.equals("\n")) {
                        finishedFlag = true;
                    }

                    result += metrics.stringWidth(text);
                    cursor++;
                } catch (Exception e) {
                    // Ignored
                }
                if(bailFlag)
                    break;
            }
        } else {
            result = -1;
        }
        return result;
    }

    private static FontMetrics fontMetricsFor(Font f) {
        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // A 1x1 compatible image supplies a Graphics from which FontMetrics are taken without a
        // visible component; a new image and Graphics are made on each call.
        return gEnv.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE).createGraphics().getFontMetrics(f);
    }

    public void insertString(int offset, String str, AttributeSet set) throws BadLocationException {
        super.insertString(offset, str, set);

        // Determine base directionality
        String content = getText(0, getLength());
        // Bidi with DIRECTION_DEFAULT_LEFT_TO_RIGHT takes the direction from the first strong
        // character and falls back to left-to-right when there is none, for example in an empty or
        // digits-only document.
        Bidi bidi = new Bidi(content, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        ComponentOrientation orient = bidi.baseIsLeftToRight() ? ComponentOrientation.LEFT_TO_RIGHT : ComponentOrientation.RIGHT_TO_LEFT;
        Boolean flag = orient.isLeftToRight() ? TextAttribute.RUN_DIRECTION_LTR : TextAttribute.RUN_DIRECTION_RTL;
        putProperty(TextAttribute.RUN_DIRECTION, flag);
    }

    public void remove(int offset, int length) throws BadLocationException {
        // Same direction update as insertString, so removing the text that made the base
        // right-to-left can switch it back.
        super.remove(offset, length);

        // Determine base directionality
        String content = getText(0, getLength());
        Bidi bidi = new Bidi(content, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        ComponentOrientation orient = bidi.baseIsLeftToRight() ? ComponentOrientation.LEFT_TO_RIGHT : ComponentOrientation.RIGHT_TO_LEFT;
        Boolean flag = orient.isLeftToRight() ? TextAttribute.RUN_DIRECTION_LTR : TextAttribute.RUN_DIRECTION_RTL;
        putProperty(TextAttribute.RUN_DIRECTION, flag);
    }

}
