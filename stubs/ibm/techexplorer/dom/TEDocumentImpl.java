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

    /** The children each element is created with: labels by name, "." a placeholder text. */
    static final String[][] DEFAULTS = {
        {"over", "top", "bottom"},
        {"root", "nucleus", "exponent"},
        {"script", "nucleus", "subscript", "superscript"},
        {"left-right", "left", "nucleus", "right"},
        {"left", "."}, {"right", "."}, {"phantom", "."},
        {"mathrm", "."}, {"mathit", "."}, {"mathbf", "."}, {"mathsf", "."}, {"mathtt", "."}, {"mathcal", "."},
        {"raisebox", "unit", "group"},
        {"newmenu", ".", "."}, {"menu", "."}, {"document-link", ".", "."},
        {"array", "rows", "cols", "align-rows", "align-cols", "inter-rows", "inter-cols"},
    };

    /**
     * Unlike Xerces' createElement, which gives a bare element without children, this stub's
     * element already holds its default labelled children or "." placeholder texts. It also gets
     * its serial and is-selected attributes, and for control-sequence or unit elements an empty
     * name or a "0" numerator.
     */
    public Element createElement(String name) {
        TEElement e = new TEElement(this, name);
        if(name.equals("control-sequence")) e.setAttribute("control-sequence", "");
        if(name.equals("unit")) e.setAttribute("unit-numer", "0");
        String[] children = TexWriter.ORNAMENTS.indexOf("," + name + ",") >= 0 ? new String[] {name, "nucleus", "accent"} : null;
        for(int i = 0; i < DEFAULTS.length; i++) {
            if(DEFAULTS[i][0].equals(name)) children = DEFAULTS[i];
        }
        for(int i = 1; children != null && i < children.length; i++) {
            e.appendChild(children[i].equals(".") ? (Node) createTextNode(".") : createElement(children[i]));
        }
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
        menu.replaceChild(math, menu.getFirstChild());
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
        return MmlWriter.write(node);
    }

    public Node createFromTexString(String tex) {
        return new TexReader(this, tex).read();
    }

    public void recomposeAndRedraw() {
        for(int i = 0; i < views.size(); i++) ((Component) views.elementAt(i)).repaint();
    }
}
