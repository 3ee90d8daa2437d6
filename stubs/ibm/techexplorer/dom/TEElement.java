/* Stand-in for an element of the rendering plug-in's document, on Xerces' DOM; not the plug-in's code. */
package ibm.techexplorer.dom;

import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

/** An element with its own serial and a selection flag, from creation on; a clone gets fresh serials. */
public class TEElement extends ElementImpl implements TENode {

    public TEElement(TEDocumentImpl owner, String name) {
        super(owner, name);
        setAttribute("serial", owner.nextSerial());
        setAttribute("is-selected", "false");
    }

    public Node cloneNode(boolean deep) {
        Node clone = super.cloneNode(deep);
        reserial(clone);
        return clone;
    }

    private void reserial(Node n) {
        if(n instanceof TEElement) {
            ((TEElement) n).setAttribute("serial", ((TEDocumentImpl) getOwnerDocument()).nextSerial());
        }
        for(Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) reserial(c);
    }
}
