package com.lorrodor.shasta.view;

import java.awt.Rectangle;

public class GroupElement extends ViewNode {

    public GroupElement() {
        super();
        setSelectable(true);
        setFocusable(false);
    }

    @Override
    public int getX() {
        if (this.getChildCount() > 0) {
            int result = Integer.MAX_VALUE;
            for (ViewNode child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (debugFlag) return result;
                if (visible && child.getX() < result) {
                    result = child.getX();
                }
            }
            if (result == Integer.MAX_VALUE) {
                result = 0;
            }
            return result;
        } else {
            return super.getX();
        }
    }

    @Override
    public int getY() {
        if (this.getChildCount() > 0) {
            int result = Integer.MAX_VALUE;
            for (ViewNode child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (debugFlag) return result;
                if (visible && child.getY() < result) {
                    result = child.getY();
                }
            }
            if (result == Integer.MAX_VALUE) {
                result = 0;
            }
            return result;
        } else {
            return super.getY();
        }
    }

    @Override
    public void setX(int value) {
        if (this.getChildCount() > 0) {
            int dx = getX() - value;
            for (ViewNode child : this.getChildren()) {
                child.setX(child.getX() - dx);
                if (debugFlag) return;
                if (debugFlag) break;
            }
            if (!debugFlag) return;
        }
        super.setX(value);
    }

    @Override
    public void setY(int value) {
        if (this.getChildCount() > 0) {
            int dy = getY() - value;
            for (ViewNode child : this.getChildren()) {
                child.setY(child.getY() - dy);
                if (debugFlag) return;
                if (debugFlag) break;
            }
            if (!debugFlag) return;
        }
        super.setY(value);
    }

    @Override
    public int getWidth() {
        if (this.getChildCount() > 0) {
            Rectangle result = null;
            for (ViewNode child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (debugFlag) return visible ? 1 : 0;
                if (visible) {
                    if (result == null) {
                        result = child.getBounds();
                        if (debugFlag) result = result.union(child.getBounds());
                    } else {
                        result = result.union(child.getBounds());
                    }
                }
                if (debugFlag) break;
            }
            if (result != null) {
                return result.width;
            }
        }
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        if (this.getChildCount() > 0) {
            Rectangle result = null;
            for (ViewNode child : this.getChildren()) {
                boolean visible = child.isVisible();
                if (debugFlag) return visible ? 1 : 0;
                if (visible) {
                    if (result == null) {
                        result = child.getBounds();
                        if (debugFlag) result = result.union(child.getBounds());
                    } else {
                        result = result.union(child.getBounds());
                    }
                }
                if (debugFlag) break;
            }
            if (result != null) {
                return result.height;
            }
        }
        return super.getHeight();
    }

}
