/* Stand-in for the rendering plug-in's mouse motion listener API, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.awt.event;

import java.util.EventListener;

/** Receives the mouse moves on a plug-in view. */
public interface MouseMotionListener extends EventListener {
    void mouseDragged(MouseEvent e);
    void mouseMoved(MouseEvent e);
}
