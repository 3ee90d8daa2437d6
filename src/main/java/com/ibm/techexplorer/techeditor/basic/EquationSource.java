/*
 * Shows equation source text in a closable frame whose single TextArea fills a one-cell grid,
 * sized 300 by 300.
 */
package com.ibm.techexplorer.techeditor.basic;

import java.awt.Event;
import java.awt.GridLayout;
import java.awt.TextArea;

public class EquationSource extends CloseableFrame {
    public TextArea sourceTextArea;
    
public EquationSource(String title) {
    super(title);
    setLayout(new GridLayout(1,1));
    sourceTextArea = new TextArea();
    add(sourceTextArea);
    resize(300,300);
}

/**
 * Expose, iconify, deiconify and move events are consumed by returning true; all other events go
 * to CloseableFrame.
 */
public boolean handleEvent(Event event) {
    switch(event.id) {
       case Event.WINDOW_EXPOSE:
          return true;
       case Event.WINDOW_ICONIFY:
          return true;
      case Event.WINDOW_DEICONIFY:
          return true;
      case Event.WINDOW_MOVED:
          return true;
         
      default:
          return super.handleEvent(event);
    }
}
}
