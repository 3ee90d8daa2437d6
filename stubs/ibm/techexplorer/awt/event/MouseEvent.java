/* Stand-in for the rendering plug-in's mouse event, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.awt.event;

import java.awt.Component;

import org.w3c.dom.NodeList;

/** A mouse event of a plug-in view, with the nodes from the document element down to the node under the pointer. */
public class MouseEvent extends java.awt.event.MouseEvent {

    private NodeList nodePathList;

    public MouseEvent(Component source, int id, int modifiers, int x, int y, NodeList nodePathList) {
        super(source, id, System.currentTimeMillis(), modifiers, x, y, 1, false);
        this.nodePathList = nodePathList;
    }

    public NodeList getNodePathList() {
        return nodePathList;
    }
}
