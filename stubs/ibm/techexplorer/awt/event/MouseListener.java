/* Stand-in for the rendering plug-in's mouse listener API, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.awt.event;

import java.util.EventListener;

/** Receives the mouse button events on a plug-in view. */
public interface MouseListener extends EventListener {
    void mouseClicked(MouseEvent e);
    void mousePressed(MouseEvent e);
    void mouseReleased(MouseEvent e);
    void mouseEntered(MouseEvent e);
    void mouseExited(MouseEvent e);
}
