package com.lorrodor.shasta.ui2;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

/**
 * A card layout that keeps its cards in the order they were added, so that a
 * card can be found by its name or its index and the card shown is known.
 */
public class CardDeckLayout extends CardLayout {

    private final ArrayList names = new ArrayList();
    private final ArrayList cards = new ArrayList();
    private int current = -1;

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        super.addLayoutComponent(comp, constraints);
        if (constraints instanceof String) {
            names.add(constraints);
            cards.add(comp);
            if (current == -1) {
                current = 0;
            }
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        super.removeLayoutComponent(comp);
        int index = cards.indexOf(comp);
        if (index != -1) {
            names.remove(index);
            cards.remove(index);
            if (current >= cards.size()) {
                current = cards.size() - 1;
            }
        }
    }

    @Override
    public void show(Container parent, String name) {
        super.show(parent, name);
        int index = names.indexOf(name);
        if (index != -1) {
            current = index;
        }
    }

    @Override
    public void first(Container parent) {
        super.first(parent);
        current = cards.isEmpty() ? -1 : 0;
    }

    @Override
    public void last(Container parent) {
        super.last(parent);
        current = cards.size() - 1;
    }

    @Override
    public void next(Container parent) {
        super.next(parent);
        if (!cards.isEmpty()) {
            current = (current + 1) % cards.size();
        }
    }

    @Override
    public void previous(Container parent) {
        super.previous(parent);
        if (!cards.isEmpty()) {
            current = (current - 1 + cards.size()) % cards.size();
        }
    }

    /** Index of the card shown, -1 when there is none. */
    public int getCurrent() {
        return current;
    }

    public int getCount() {
        return cards.size();
    }

    public String getNameAt(int index) {
        return (String) names.get(index);
    }

    public Component getComponentAt(int index) {
        return (Component) cards.get(index);
    }

    public int indexOf(String name) {
        return names.indexOf(name);
    }

    /** The card added under the given name, null when there is none. */
    public Component getCard(String name) {
        int index = names.indexOf(name);
        return index == -1 ? null : (Component) cards.get(index);
    }
}
