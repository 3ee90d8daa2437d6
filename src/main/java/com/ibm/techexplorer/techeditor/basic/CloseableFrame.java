package com.ibm.techexplorer.techeditor.basic;

import java.awt.Event;
import java.awt.Frame;

/**
 * Create a stand alone frame that can be closed.
 */
public class CloseableFrame extends Frame 
{    

    public CloseableFrame (String title)
    {
        super(title);
    }

    public boolean handleEvent(Event evt) 
    {
        if (evt.id == Event.WINDOW_DESTROY)
        {
            // A close request disposes the frame and consumes the event; other events get the
            // default handling.
            dispose();
            return true;
        }
        return super.handleEvent(evt);
    }
}
