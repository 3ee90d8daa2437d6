/* Stand-in for the rendering plug-in's mouse event, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.awt.event;

import ibm.techexplorer.techexplorer;

import org.w3c.dom.NodeList;

/** A mouse event of a plug-in view, with the nodes from the document element down to the node under the pointer. */
public class MouseEvent extends java.awt.event.MouseEvent {

    public MouseEvent(techexplorer source, int id, int modifiers, int x, int y) {
        super(source, id, System.currentTimeMillis(), modifiers, x, y, 1, false);
    }

    /** Worked out when asked for, from the view as it is painted. */
    public NodeList getNodePathList() {
        return ((techexplorer) getSource()).nodePathAt(getX(), getY());
    }
}
