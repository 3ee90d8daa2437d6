/* Stand-in for an element of the rendering plug-in's document, on Xerces' DOM; not the plug-in's code. */
package ibm.techexplorer.dom;

import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An element with its own serial and a selection flag, from creation on; a clone gets fresh
 * serials. Its value is its text. A raisebox reports its last child's selection; an array keeps
 * its rows and columns views over the same cells.
 */
public class TEElement extends ElementImpl implements TENode {

    public TEElement(TEDocumentImpl owner, String name) {
        super(owner, name);
        setAttribute("serial", owner.nextSerial());
        setAttribute("is-selected", "false");
    }

    public String getNodeValue() {
        return getTextContent();
    }

    public NamedNodeMap getAttributes() {
        if(getNodeName().equals("raisebox") && getLastChild() instanceof Element) {
            super.setAttribute("is-selected", ((Element) getLastChild()).getAttribute("is-selected"));
        }
        return super.getAttributes();
    }

    /** Setting modrows or modcols of an array to "false" rebuilds the view derived from the other. */
    public void setAttribute(String name, String value) {
        super.setAttribute(name, value);
        if(getNodeName().equals("array") && name.startsWith("mod") && value.equals("false")) rebuildViews(name.equals("modrows"));
    }

    public Node cloneNode(boolean deep) {
        Node clone = super.cloneNode(deep);
        if(clone instanceof SharedList) ((SharedList) clone).cells = new java.util.Vector();
        reserial(clone);
        return clone;
    }

    private void reserial(Node n) {
        if(n instanceof TEElement) {
            ((TEElement) n).setAttribute("serial", ((TEDocumentImpl) getOwnerDocument()).nextSerial());
            if(n.getNodeName().equals("array")) ((TEElement) n).rebuildViews(!(n.getFirstChild().getFirstChild() instanceof SharedList));
        }
        for(Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) reserial(c);
    }

    /** The view that holds the cells (rows, or cols) gives the other one: lists of the same cells. */
    void rebuildViews(boolean fromRows) {
        Node rows = TexWriter.child(this, "rows"), cols = TexWriter.child(this, "cols");
        if(rows == null || cols == null) return;
        Node from = fromRows ? rows : cols;
        Node to = fromRows ? cols : rows;
        while(to.getFirstChild() != null) to.removeChild(to.getFirstChild());
        int lines = 0;
        for(Node line = from.getFirstChild(); line != null; line = line.getNextSibling()) {
            lines = Math.max(lines, line.getChildNodes().getLength());
        }
        for(int j = 0; j < lines; j++) {
            SharedList line = new SharedList((TEDocumentImpl) getOwnerDocument(), fromRows ? "array-col" : "array-row");
            for(Node other = from.getFirstChild(); other != null; other = other.getNextSibling()) {
                Node cell = other.getChildNodes().item(j);
                if(cell != null) line.cells.addElement(cell);
            }
            to.appendChild(line);
        }
    }
}
