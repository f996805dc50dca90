/*
 * Forwards every action event to its owner's insertValue and ignores the event itself; the owner
 * is fixed at construction.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final 
class TextValueRefreshListener implements ActionListener
{
    final TextValueEditor owner;
    
    TextValueRefreshListener(TextValueEditor owner) {
        this.owner = owner;
        }

@Override
    public void actionPerformed(ActionEvent e) {
        owner.insertValue();
        }
    }
