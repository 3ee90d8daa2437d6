/* Stand-in for the rendering plug-in's document, on Xerces' DOM; not the plug-in's code. */
package ibm.techexplorer.dom;

import java.awt.Component;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The plug-in's document: its elements carry serials and selection flags; it writes TeX and repaints its views. */
public class TEDocumentImpl extends DocumentImpl implements TEDocument {

    private int serial = 0;
    private Vector views = new Vector();

    String nextSerial() {
        return String.valueOf(++serial);
    }

    public Element createElement(String name) {
        TEElement e = new TEElement(this, name);
        if(name.equals("control-sequence")) e.setAttribute("control-sequence", "");
        return e;
    }

    /** The starting document of an equation: menu, inline-math, and the empty box. */
    public static TEDocumentImpl startingDocument() {
        TEDocumentImpl doc = new TEDocumentImpl();
        Element menu = doc.createElement("menu");
        Element math = doc.createElement("inline-math");
        Element box = doc.createElement("control-sequence");
        box.setAttribute("control-sequence", "Box");
        doc.appendChild(menu);
        menu.appendChild(math);
        math.appendChild(box);
        return doc;
    }

    public void addView(Component view) {
        views.addElement(view);
    }

    public String getTexString(Node node) {
        return new TexWriter(node).toString();
    }

    public String getMmlString(Node node) {
        throw new UnsupportedOperationException("getMmlString");
    }

    public Node createFromTexString(String tex) {
        throw new UnsupportedOperationException("createFromTexString");
    }

    public void recomposeAndRedraw() {
        for(int i = 0; i < views.size(); i++) ((Component) views.elementAt(i)).repaint();
    }
}
