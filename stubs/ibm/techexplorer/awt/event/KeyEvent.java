/* Stand-in for the rendering plug-in's key event, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.awt.event;

import java.awt.Component;

/** A key event of a plug-in view, as AWT gives it: typed events carry key code 0. */
public class KeyEvent extends java.awt.event.KeyEvent {

    public KeyEvent(Component source, int id, int modifiers, int keyCode, char keyChar) {
        super(source, id, System.currentTimeMillis(), modifiers, keyCode, keyChar);
    }
}
