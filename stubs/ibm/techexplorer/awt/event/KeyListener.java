/* Stand-in for the rendering plug-in's key listener API, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.awt.event;

import java.util.EventListener;

/** Receives the keys typed, pressed and released on a plug-in view. */
public interface KeyListener extends EventListener {
    void keyTyped(KeyEvent e);
    void keyPressed(KeyEvent e);
    void keyReleased(KeyEvent e);
}
