/* Part of the stand-in for the rendering plug-in's document: an array's derived row or column; not the plug-in's code. */
package ibm.techexplorer.dom;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A row or column of the view an array derives: it lists cells that stay children of the other view. */
class SharedList extends TEElement {

    Vector cells = new Vector();

    SharedList(TEDocumentImpl owner, String name) {
        super(owner, name);
    }

    public NodeList getChildNodes() {
        return this;
    }

    public int getLength() {
        return cells.size();
    }

    public Node item(int i) {
        return i >= 0 && i < cells.size() ? (Node) cells.elementAt(i) : null;
    }

    public Node getFirstChild() {
        return item(0);
    }

    public Node getLastChild() {
        return item(cells.size() - 1);
    }

    public boolean hasChildNodes() {
        return cells.size() > 0;
    }
}
