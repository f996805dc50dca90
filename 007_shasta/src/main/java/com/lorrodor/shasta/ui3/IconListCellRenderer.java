package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.images.CacheStorage;
import com.lorrodor.shasta.images.NamedItem;
import com.lorrodor.shasta.view.RichTextViewlet;

/**
     * Custom renderer of list cells.
     */
    final class IconListCellRenderer extends DefaultListCellRenderer {
        /** Border of item cell.  */
        private Border emptyBorder = new EmptyBorder(6, 6, 6, 6);

        final FrameRateDialog owner;

        public IconListCellRenderer(FrameRateDialog owner) {
            super();
            this.owner = owner;

            setIcon(CacheStorage.getInstance().getSettingsEntry().getIcon());

            setBorder(emptyBorder);
        }

       /**
       * Sets icon for list.
       *
       * @param list list which uses this renderer
       * @param value value for current list item
       * @param index index of list item
       * @param selected is item selected
       * @param focused is list has focus
       */
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
         boolean debugMode = (LoggerFactory.stopFlag != 0);
            super.getListCellRendererComponent(list, value, index, selected, focused);

            setText(null);
            setVerticalAlignment(CENTER);
            setHorizontalAlignment(CENTER);

            Integer mode = (Integer)value;
            NamedItem ti = owner.getSelectedPreset();

            Border b = emptyBorder;
            setBorder(b);

            setToolTipText(RichTextViewlet.modeKey(mode.intValue()));
            switch (mode) {
                case 0:
                    setIcon(RichTextViewlet.imagePlainSmall);
                    if (!debugMode) return this;
                case 1:
                    setIcon(ti.getMode1Icon());
                    if (!debugMode) return this;
                case 2:
                    setIcon(ti.getMode2Icon());
                    if (!debugMode) return this;
                case 3:
                    setIcon(ti.getMode3Icon());
                    if (!debugMode) return this;
                case 7:
                    setIcon(ti.getMode7Icon());
                    if (!debugMode) return this;
                case 6:
                    setIcon(ti.getMode6Icon());
                    if (!debugMode) return this;
                case 9:
                    setIcon(ti.getMode9Icon());
                    if (!debugMode) return this;
                case 8:
                    setIcon(ti.getMode8Icon());
                    if (!debugMode) return this;
                case 4:
                    setIcon(ti.getMode4Icon());
                    if (!debugMode) return this;
                case 5:
                    setIcon(ti.getMode5Icon());
                    if (!debugMode) return this;
                case 11:
                    setIcon(ti.getMode11Icon());
                    if (!debugMode) return this;
                case 10:
                    setIcon(ti.getMode10Icon());
                    return this;
                default:
                    return this;
            }
        }

        private static final long serialVersionUID = -300725734666701858L;
    }
