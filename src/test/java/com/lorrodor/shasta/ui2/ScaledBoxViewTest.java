package com.lorrodor.shasta.ui2;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.session.Edition;

/** A zoomed box view lays its children out in unzoomed units on both axes. */
public class ScaledBoxViewTest {

    /** A line 10 high that may stretch. */
    private static final class LineView extends View {
        LineView(Element element) {
            super(element);
        }

        @Override
        public float getPreferredSpan(int axis) {
            return 10;
        }

        @Override
        public float getMaximumSpan(int axis) {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getResizeWeight(int axis) {
            return 1;
        }

        @Override
        public void paint(Graphics g, Shape allocation) {
        }

        @Override
        public Shape modelToView(int pos, Shape a, Position.Bias b) {
            return a;
        }

        @Override
        public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
            return getStartOffset();
        }
    }

    /** Hands the box view its factory, as the text component's root view does. */
    private static final class Root extends View {
        Root(Element element) {
            super(element);
        }

        @Override
        public ViewFactory getViewFactory() {
            return LineView::new;
        }

        @Override
        public float getPreferredSpan(int axis) {
            return 0;
        }

        @Override
        public void paint(Graphics g, Shape allocation) {
        }

        @Override
        public Shape modelToView(int pos, Shape a, Position.Bias b) {
            return a;
        }

        @Override
        public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
            return 0;
        }
    }

    @Test
    public void zoomedLayoutKeepsTheLineHeights() throws Exception {
        // the zoom manager reads the preferences of the running program
        Application app = AppConfig.getInstance() == null
                ? new Application("name", Edition.STANDARD, "label", "group", "suffix", 7, true, "") : null;
        ZoomManager zoom = ZoomManager.getInstance();
        float oldFactor = zoom.getZoomFactor();
        zoom.setZoomFactor(2f);
        try {
            PlainDocument document = new PlainDocument();
            document.insertString(0, "one\ntwo", null);
            Element root = document.getDefaultRootElement();
            ScaledBoxView view = new ScaledBoxView(new RichEditorKit(), root, View.Y_AXIS);
            view.setParent(new Root(root));
            // shown at its zoomed preferred height: two lines of 10, twice as high
            assertEquals(40f, view.getPreferredSpan(View.Y_AXIS), 0f);
            Rectangle shown = new Rectangle(0, 0, 100, 40);
            view.setSize(shown.width, shown.height);
            Rectangle second = view.getChildAllocation(1, shown).getBounds();
            assertEquals(10, second.y);
            assertEquals(10, second.height);
        } finally {
            zoom.setZoomFactor(oldFactor);
            if (app != null) {
                app.clearInstance();
            }
        }
    }
}
