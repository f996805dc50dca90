/*
 * A Node whose geometry comes from its children. Its position is the smallest X or Y among visible
 * children, and its size is the width or height of the union of their bounds. Moving it shifts
 * every child by the same offset. With no children it uses the values Node stores for itself, and
 * it is created selectable but not focusable.
 */
package com.lorrodor.shasta.view;

import java.awt.Rectangle;

public class GroupElement extends Node {

    public GroupElement() {
        super();
        setSelectable(true);
        setFocusable(false);
    }

    @Override
    public int getPosX() {
        // Starts at Integer.MAX_VALUE and keeps the smallest X of a visible child; with visible
        // children at 40 and 15 the result is 15, and hidden children are ignored.
        if (this.getChildCount() > 0) {
            int result = Integer.MAX_VALUE;
            for (Node child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (stopFlag) return result;
                if (visible && child.getPosX() < result) {
                    result = child.getPosX();
                }
            }
            // No visible child lowered the start value, so 0 is returned instead of
            // Integer.MAX_VALUE.
            if (result == Integer.MAX_VALUE) {
                result = 0;
            }
            return result;
        } else {
            return super.getPosX();
        }
    }

    @Override
    public int getPosY() {
        // Same rule as getPosX applied to Y: the smallest Y of a visible child, or 0 when none is
        // visible.
        if (this.getChildCount() > 0) {
            int result = Integer.MAX_VALUE;
            for (Node child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (stopFlag) return result;
                if (visible && child.getPosY() < result) {
                    result = child.getPosY();
                }
            }
            if (result == Integer.MAX_VALUE) {
                result = 0;
            }
            return result;
        } else {
            return super.getPosY();
        }
    }

    @Override
    public void setPosX(int value) {
        if (this.getChildCount() > 0) {
            // The offset is measured from the group's current X; with the group at 15 and value
            // 25, dx is -10 and each child moves right by 10, hidden children included.
            int dx = getPosX() - value;
            for (Node child : this.getChildren()) {
                child.setPosX(child.getPosX() - dx);
                if (stopFlag) return;
                if (stopFlag) break;
            }
            if (!stopFlag) return;
        }
        // Without children, the value is stored on the group itself.
        super.setPosX(value);
    }

    @Override
    public void setPosY(int value) {
        if (this.getChildCount() > 0) {
            // Works like setPosX on the Y axis: with the group at 30 and value 20, dy is 10 and
            // each child moves up by 10.
            int dy = getPosY() - value;
            for (Node child : this.getChildren()) {
                child.setPosY(child.getPosY() - dy);
                if (stopFlag) return;
                if (stopFlag) break;
            }
            if (!stopFlag) return;
        }
        super.setPosY(value);
    }

    @Override
    public int getWidth() {
        // Joins the bounds of visible children; a child at x 0 with width 10 and another at x 30
        // with width 5 give a union from 0 to 35, so the width is 35. With no visible child the
        // Node's own width is used.
        if (this.getChildCount() > 0) {
            Rectangle result = null;
            for (Node child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (stopFlag) return visible ? 1 : 0;
                if (visible) {
                    if (result == null) {
                        result = child.getBounds();
                        if (stopFlag) result = result.union(child.getBounds());
                    } else {
                        result = result.union(child.getBounds());
                    }
                }
                if (stopFlag) break;
            }
            if (result != null) {
                return result.width;
            }
        }
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        // Height from the same union of visible children's bounds; children spanning y 5 to 20 and
        // y 40 to 50 give 45.
        if (this.getChildCount() > 0) {
            Rectangle result = null;
            for (Node child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (stopFlag) return visible ? 1 : 0;
                if (visible) {
                    if (result == null) {
                        result = child.getBounds();
                        if (stopFlag) result = result.union(child.getBounds());
                    } else {
                        result = result.union(child.getBounds());
                    }
                }
                if (stopFlag) break;
            }
            if (result != null) {
                return result.height;
            }
        }
        return super.getHeight();
    }

}
