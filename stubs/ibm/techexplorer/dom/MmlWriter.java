/* Part of the stand-in for the rendering plug-in's document: writes nodes as presentation MathML; not the plug-in's code. */
package ibm.techexplorer.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes a subtree as presentation MathML. */
class MmlWriter {

    static final String ACCENTS = "hat^check\u02c7acute\u00b4grave`tilde~bar\u00afvec\u2192dot\u02d9ddot\u00a8overline\u00afoverhat^breve\u02d8overbrace\u23deunderline_underbrace\u23df";

    static String write(Node n) {
        if(n.getNodeType() != Node.ELEMENT_NODE) return token(n.getNodeValue());
        String name = n.getNodeName();
        Node first = n.getFirstChild(), last = n.getLastChild();
        if(name.equals("compound") && first != null && first.getNodeType() != Node.ELEMENT_NODE && first == last) {
            return token(first.getNodeValue());
        }
        if(name.equals("control-sequence")) {
            String cs = ((Element) n).getAttribute("control-sequence");
            if(cs.equals("_PLUS")) return "<mo>+</mo>";
            if(cs.equals("_MINUS")) return "<mo>-</mo>";
            if(cs.equals("_EQUALS")) return "<mo>=</mo>";
            if(cs.equals("Box")) return "<mi>\u25a1</mi>";
            return cs.startsWith("_") ? "" : "<mi>&" + cs + ";</mi>";
        }
        if(name.equals("group")) return "<mrow>" + children(n) + "</mrow>";
        if(name.equals("over")) return "<mfrac>" + row(first) + row(last) + "</mfrac>";
        if(name.equals("script")) {
            Node sub = first.getNextSibling();
            String tag = sub.hasChildNodes() ? last.hasChildNodes() ? "msubsup" : "msub" : "msup";
            return "<" + tag + ">" + row(first) + (sub.hasChildNodes() ? row(sub) : "") + (last.hasChildNodes() ? row(last) : "") + "</" + tag + ">";
        }
        if(name.equals("root")) {
            Node e = last.getFirstChild();
            if(e == null || e.getNodeName().equals("hbox") && TexWriter.unit(e).equals("0")) return "<msqrt>" + children(first) + "</msqrt>";
            return "<mroot>" + row(first) + row(last) + "</mroot>";
        }
        if(name.equals("left-right")) return "<mrow>" + write(first.getFirstChild()) + children(first.getNextSibling()) + write(last.getFirstChild()) + "</mrow>";
        if(name.equals("array")) return "<mtable>" + write(TexWriter.child(n, "rows")) + "</mtable>";
        if(name.equals("array-row")) return "<mtr>" + children(n) + "</mtr>";
        if(name.equals("array-elt")) return "<mtd>" + children(n) + "</mtd>";
        if(name.equals("hbox")) return "<mspace width=\"" + TexWriter.unit(n) + "pt\"/>";
        if(name.equals("raisebox")) return "<mpadded voffset=\"" + TexWriter.unit(n) + "pt\">" + write(last) + "</mpadded>";
        if(name.equals("mathrm")) return "<mi mathvariant=\"normal\">" + first.getNodeValue() + "</mi>";
        if(name.equals("phantom")) return "<mphantom>" + children(n) + "</mphantom>";
        if(name.equals("inline-math")) return "<math>" + children(n) + "</math>";
        if(name.equals("display-math")) return "<math display=\"block\">" + children(n) + "</math>";
        int accent = ACCENTS.indexOf(name);
        if(accent >= 0 && TexWriter.ORNAMENTS.indexOf("," + name + ",") >= 0) {
            String tag = name.startsWith("under") ? "munder" : "mover";
            return "<" + tag + ">" + row(first) + "<mo>" + ACCENTS.charAt(accent + name.length()) + "</mo></" + tag + ">";
        }
        if(name.equals("newmenu") || name.equals("unit")) return "";
        return children(n);
    }

    private static String children(Node n) {
        String s = "";
        for(int i = 0; i < n.getChildNodes().getLength(); i++) s += write(n.getChildNodes().item(i));
        return s;
    }

    private static String row(Node label) {
        return "<mrow>" + children(label) + "</mrow>";
    }

    private static String token(String t) {
        String tag = t.length() > 0 && Character.isDigit(t.charAt(0)) ? "mn" : t.length() > 0 && Character.isLetter(t.charAt(0)) ? "mi" : "mo";
        return "<" + tag + ">" + t.replace("&", "&amp;").replace("<", "&lt;") + "</" + tag + ">";
    }
}
