/*
 * Renders each entry of a list as a centered icon with no text. The list value is an Integer mode
 * that picks an icon from the skin returned by the owning FrameRateDialog's getSelectedPreset,
 * except mode 0, which uses a fixed balloon icon. The mode's kind key from TextViewlet becomes the
 * tooltip. One renderer instance paints every cell, so each call resets text, alignment and border
 * before choosing the icon.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.view.TextViewlet;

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

            // This starting icon is replaced on every render, because DefaultListCellRenderer sets
            // a null icon for values that are not Icons, such as these Integer modes.
            setIcon(ResourceCache.getInstance().getCachedItem().getLabelIcon5());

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
         // When LoggerFactory.stopFlag is nonzero, the switch below does not return after the
         // matching case but runs on through the later cases.
         boolean debugMode = (LoggerFactory.stopFlag != 0);
            // The superclass call applies the selection and focus colours; its text and icon are
            // then replaced below.
            super.getListCellRendererComponent(list, value, index, selected, focused);

            setText(null);
            setVerticalAlignment(CENTER);
            setHorizontalAlignment(CENTER);

            // The value must be an Integer; any other type fails this cast.
            Integer mode = (Integer)value;
            Skin ti = owner.getSelectedPreset();

            // The border is reset each time because the superclass installs a focus border on the
            // focused cell.
            Border b = emptyBorder;
            setBorder(b);

            setToolTipText(TextViewlet.getKindKey(mode.intValue()));
            // Modes map to skin icons out of numeric order, e.g. mode 7 uses label icon 6 and mode
            // 4 uses label icon 3; negative modes and modes above 11 keep the null icon from the
            // superclass call.
            switch (mode) {
                case 0:
                    setIcon(TextViewlet.ICON_BALLOON_1);
                    if (!debugMode) return this;
                case 1:
                    setIcon(ti.getLabelIcon9());
                    if (!debugMode) return this;
                case 2:
                    setIcon(ti.getLabelIcon1());
                    if (!debugMode) return this;
                case 3:
                    setIcon(ti.getLabelIcon2());
                    if (!debugMode) return this;
                case 7:
                    setIcon(ti.getLabelIcon6());
                    if (!debugMode) return this;
                case 6:
                    setIcon(ti.getLabelIcon5());
                    if (!debugMode) return this;
                case 9:
                    setIcon(ti.getLabelIcon8());
                    if (!debugMode) return this;
                case 8:
                    setIcon(ti.getLabelIcon7());
                    if (!debugMode) return this;
                case 4:
                    setIcon(ti.getLabelIcon3());
                    if (!debugMode) return this;
                case 5:
                    setIcon(ti.getLabelIcon4());
                    if (!debugMode) return this;
                case 11:
                    setIcon(ti.getLabelIcon11());
                    if (!debugMode) return this;
                case 10:
                    setIcon(ti.getLabelIcon10());
                    return this;
                default:
                    return this;
            }
        }

        private static final long serialVersionUID = -300725734666701858L;
    }
