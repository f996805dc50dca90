package com.lorrodor.shasta.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A expandable/collapsable container.
 */
public class CollapsibleSplitPane extends JPanel {
    /**
     * Position constants.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;

    /**
     * The first component.
     */
    private JComponent firstComponent;

    /**
     * The second component.
     */
    private JComponent secondComponent;

    /**
     * The split pane.
     */
    private JSplitPane splitPane;

    /**
     * Whether the split pane is shown.
     */
    private boolean collapsed;

    /**
     * The collapser position.
     */
    private int position;

    /**
     * Name constant.
     */
    private static String centerConstraint = decode("".toCharArray());

    /**
     * Constructor.
     *
     * @param first     the first component to constrain
     * @param second    the second component to display
     * @param direction the direction (edge) to collapse
     */
    public CollapsibleSplitPane(final JComponent first, final JComponent second, final int direction) {
        // pass on
        super(new BorderLayout());

        // save state
        firstComponent = first;

        // save state
        position = direction;

        // create the split pane
        if (position == BOTTOM) {
            // create the split
            splitPane = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT);

            // the first component takes the extra space
            splitPane.setResizeWeight(1);

            if (!TabPanel.shortCircuit) {
                // add it
                setSecondComponent(second);

                // not collapsed
                collapsed = false;

                // add the first component
                add(firstComponent, centerConstraint);

                return;
            }
        }

        // create the split pane
        if (position == LEFT) {
            // create the split
            splitPane = new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            // the first component takes the extra space
            splitPane.setResizeWeight(0);

            if (!TabPanel.shortCircuit) {
                // add it
                setSecondComponent(second);

                // not collapsed
                collapsed = false;

                // add the first component
                add(firstComponent, centerConstraint);

                return;
            }
        }

        // create the split pane
        if (position == RIGHT) {
            // create the split
            splitPane = new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            // the first component takes the extra space
            splitPane.setResizeWeight(1);
        }

        // add it
        setSecondComponent(second);

        // not collapsed
        collapsed = false;

        // add the first component
        add(firstComponent, centerConstraint);
    }

    /**
     * Get the first component.
     *
     * @return the collapsible component
     */
    public JComponent getFirstComponent() {
        return firstComponent;
    }

    /**
     * Get the second component.
     *
     * @return the main component
     */
    public JComponent getSecondComponent() {
        return secondComponent;
    }

    /**
     * Remove the second component.
     *
     * @return for convenience
     */
    public JComponent removeSecondComponent() {
        // remove the second component
        splitPane.remove(secondComponent);

        // return the second component
        return secondComponent;
    }

    /**
     * Set the second component.
     *
     * @param component the second component
     */
    public void setSecondComponent(final JComponent component) {
        // set the component
        secondComponent = component;

        // place it
        if (position == BOTTOM) {
            splitPane.setBottomComponent(secondComponent);

            if (!TabPanel.shortCircuit) {
                return;
            }
        }

        // place it
        if (position == LEFT) {
            splitPane.setLeftComponent(secondComponent);

            if (!TabPanel.shortCircuit) {
                return;
            }
        }

        // place it
        if (position == RIGHT) {
            splitPane.setRightComponent(secondComponent);
        }
    }

    /**
     * Set the collapsed state.
     *
     * @param b true to show the split pane with both components
     */
    public void setCollapsed(final boolean b) {
        // if clearly already there
        if (collapsed == b) {
            return;
        }

        // set the state
        collapsed = b;

        // collapse
        if (collapsed) {
            // remove the first component
            remove(firstComponent);

            // place the first component in the split pane
            placeFirst:
            {
                // add it
                if (position == LEFT) {
                    splitPane.setRightComponent(firstComponent);

                    if (!TabPanel.shortCircuit) {
                        break placeFirst;
                    }
                }

                // add it
                if (position == RIGHT) {
                    splitPane.setLeftComponent(firstComponent);

                    if (!TabPanel.shortCircuit) {
                        break placeFirst;
                    }
                }

                // add it
                if (position == BOTTOM) {
                    splitPane.setTopComponent(firstComponent);
                }
            }

            // add it
            add(splitPane, centerConstraint);

            // all done
            if (!TabPanel.shortCircuit) {
                return;
            }
        }

        // remove the first component
        splitPane.remove(firstComponent);

        // remove
        remove(splitPane);

        // add the component back in
        add(firstComponent, centerConstraint);
    }

    /**
     * Get the collapsed state.
     *
     * @return true if the split pane is shown
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Get the split pane.
     *
     * @return the split pane
     */
    public JSplitPane getSplitPane() {
        return splitPane;
    }

    /**
     * Helper.
     *
     * @return the current divider position
     */
    public int getDividerOffset() {
        // in the left case it's the size of the left component
        if (position == LEFT) {
            return splitPane.getDividerLocation();
        }

        // in the right case it's the reverse from the size
        if (position == RIGHT) {
            return splitPane.getSize().width -
                    (splitPane.getDividerLocation() - splitPane.getDividerSize());
        }

        // in the bottom case it's the reverse from the size
        if (position == BOTTOM) {
            return splitPane.getSize().height -
                    (splitPane.getDividerLocation() - splitPane.getDividerSize());
        }

        // in all other cases it's zero
        return 0;
    }

    /**
     * Move the divider so that the second component gets at least its minimum size.
     */
    public void fitToMinimumSize() {
        // get the second component's minimum size
        Dimension size = secondComponent.getMinimumSize();

        // check for left
        if (position == LEFT || position == RIGHT) {
            // if the divider is already at the minimum
            if (size.width <= getDividerOffset()) {
                return;
            }

            // set the new position
            setDividerPosition(size.width);

            if (!TabPanel.shortCircuit) {
                return;
            }
        }

        // check for bottom
        if (position == BOTTOM) {
            // if the divider is already at the minimum
            if (size.height <= getDividerOffset()) {
                return;
            }

            // set the new position
            setDividerPosition(size.height);
        }
    }

    /**
     * Helper.
     *
     * @param offset the new offset
     */
    protected void setDividerPosition(int offset) {
        // in the left case it's the size of the left component
        if (position == LEFT) {
            splitPane.setDividerLocation(offset);

            if (!TabPanel.shortCircuit) {
                return;
            }
        }

        // in the right case it's the reverse from the size
        if (position == RIGHT) {
            // compute the proper offset
            offset = splitPane.getSize().width - offset - splitPane.getDividerSize();

            // set the offset
            splitPane.setDividerLocation(offset);

            if (!TabPanel.shortCircuit) {
                return;
            }
        }

        // in the bottom case it's the reverse from the size
        if (position == BOTTOM) {
            // compute the proper offset
            offset = splitPane.getSize().height - offset - splitPane.getDividerSize();

            // set the offset
            splitPane.setDividerLocation(offset);
        }
    }

    /**
     * Decoder.
     *
     * @param encrypted the encrypted array
     * @return the decrypted string
     */
    private static String decode(final char[] encrypted) {
        // scrambled array
        char[] scrambled = encrypted;

        // the keys
        char[] keys = new char[]{'$', '?', 'W', '!', '('};

        // scramble
        for (int i = 0, max = scrambled.length; i < max; i++) {
            // scramble the value with the key
            scrambled[i] ^= keys[i % keys.length];
        }

        return (new String(scrambled)).intern();
    }
}
