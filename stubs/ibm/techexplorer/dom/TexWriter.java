/* Part of the stand-in for the rendering plug-in: writes a document's nodes as TeX; not the plug-in's code. */
package ibm.techexplorer.dom;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a subtree as TeX and keeps, for every node, the span of the text it wrote, so that a
 * view can highlight selected nodes and find the node under a position.
 */
public class TexWriter {

    private StringBuffer out = new StringBuffer();
    private boolean spaceBeforeLetter = false;
    /** node, start, end: one triple a node, parents before their children. */
    public Vector spans = new Vector();

    public TexWriter(Node node) {
        write(node);
    }

    public String toString() {
        return out.toString();
    }

    private void emit(String s) {
        if(s.length() == 0) return;
        if(spaceBeforeLetter && Character.isLetter(s.charAt(0))) out.append(' ');
        spaceBeforeLetter = false;
        out.append(s);
    }

    private void controlWord(String name) {
        emit("\\" + name);
        spaceBeforeLetter = true;
    }

    private void write(Node n) {
        int at = spans.size();
        spans.addElement(n);
        spans.addElement(null);
        spans.addElement(null);
        int start = out.length();
        if(n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
            String t = n.getNodeValue();
            emit(t.equals("{") || t.equals("}") ? "\\" + t : t);
        } else {
            writeElement(n, n.getNodeName());
        }
        spans.setElementAt(new Integer(start), at + 1);
        spans.setElementAt(new Integer(out.length()), at + 2);
    }

    private void writeChildren(Node n) {
        for(Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) write(c);
    }

    /** A braced argument; a lone group brings its own braces. */
    private void argument(Node label) {
        Node c = label == null ? null : label.getFirstChild();
        if(c != null && c.getNextSibling() == null && c.getNodeName().equals("group")) {
            write(c);
            return;
        }
        emit("{");
        if(label != null) writeChildren(label);
        emit("}");
    }

    /** A script argument: one character needs no braces. */
    private void scriptArgument(String mark, Node label) {
        if(!label.hasChildNodes()) return;
        emit(mark);
        Node c = label.getFirstChild();
        String t = c.getNodeName().equals("compound") && c.getChildNodes().getLength() == 1 ? c.getNodeValue() : "";
        if(c.getNextSibling() == null && (c.getNodeName().equals("control-sequence") || t.length() == 1
           || t.length() > 1 && t.chars().allMatch(Character::isLetter))) {
            write(c);
        } else {
            argument(label);
        }
    }

    static Node child(Node n, String name) {
        for(Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if(c.getNodeName().equals(name)) return c;
        }
        return null;
    }

    static String unit(Node n) {
        Node u = child(n, "unit");
        return u == null ? "0" : ((Element) u).getAttribute("unit-numer");
    }

    private void writeElement(Node n, String name) {
        if(name.equals("compound")) {
            Node t = n.getFirstChild();
            if(t != null && t.getNextSibling() == null && t.getNodeType() == Node.TEXT_NODE) {
                writeWord(t);
            } else {
                writeChildren(n);
            }
        } else if(name.equals("group")) {
            boolean braces = n.getParentNode() == null || !n.getParentNode().getNodeName().endsWith("-math");
            if(braces) emit("{");
            writeChildren(n);
            if(braces) emit("}");
        } else if(name.equals("control-sequence")) {
            String cs = ((Element) n).getAttribute("control-sequence");
            if(cs.equals("_PLUS")) emit("+");
            else if(cs.equals("_MINUS")) emit("-");
            else if(cs.equals("_EQUALS")) emit("=");
            else if(cs.equals("_BEGINGROUP")) emit("{");
            else if(cs.equals("_ENDGROUP")) emit("}");
            else if(!cs.startsWith("_")) controlWord(cs);
        } else if(name.equals("script")) {
            Node nucleus = child(n, "nucleus");
            if(nucleus.hasChildNodes()) scriptArgument("", nucleus);
            else emit("{}");
            scriptArgument("_", child(n, "subscript"));
            scriptArgument("^", child(n, "superscript"));
        } else if(name.equals("over")) {
            controlWord("frac");
            argument(child(n, "top"));
            argument(child(n, "bottom"));
        } else if(name.equals("root")) {
            Node exponent = child(n, "exponent");
            Node e = exponent.getFirstChild();
            controlWord("sqrt");
            if(e != null && !(e.getNodeName().equals("hbox") && unit(e).equals("0"))) {
                emit("[");
                writeChildren(exponent);
                emit("]");
            }
            argument(child(n, "nucleus"));
        } else if(name.equals("left-right")) {
            controlWord("left");
            writeChildren(child(n, "left"));
            writeChildren(child(n, "nucleus"));
            controlWord("right");
            writeChildren(child(n, "right"));
        } else if(name.equals("array")) {
            Node rows = child(n, "rows");
            int columns = 1;
            for(Node r = rows.getFirstChild(); r != null; r = r.getNextSibling()) {
                columns = Math.max(columns, r.getChildNodes().getLength());
            }
            emit("\\begin{array}{");
            for(int i = 0; i < columns; i++) emit("c");
            emit("}");
            writeSeparated(rows, "\\\\");
            emit("\\end{array}");
        } else if(name.equals("array-row")) {
            writeSeparated(n, "&");
        } else if(name.equals("array-col")) {
            writeSeparated(n, "\\\\");
        } else if(name.equals("hbox")) {
            emit("\\hbox to " + unit(n) + "pt{}");
        } else if(name.equals("raisebox")) {
            emit("\\raisebox{" + unit(n) + "pt}");
            argument(n);
        } else if(name.equals("color")) {
            controlWord("color");
            argument(n);
        } else if(name.equals("inline-math")) {
            emit("$");
            writeChildren(n);
            emit("$");
        } else if(name.equals("display-math")) {
            emit("\\[");
            writeChildren(n);
            emit("\\]");
        } else if(name.equals("document-link")) {
            write(n.getFirstChild());
        } else if(name.equals("newmenu") || name.equals("unit") || name.equals("to")) {
        } else if(ORNAMENTS.indexOf("," + name + ",") >= 0 || FONTS.indexOf("," + name + ",") >= 0) {
            controlWord(name.equals("overhat") ? "widehat" : name);
            argument(ORNAMENTS.indexOf("," + name + ",") >= 0 ? n.getFirstChild() : n);
        } else {
            writeChildren(n);
        }
    }

    static final String ORNAMENTS = ",hat,check,acute,grave,tilde,bar,vec,dot,ddot,underline,overline,underbrace,overbrace,overhat,breve,";
    static final String FONTS = ",mathrm,mathit,mathbf,mathsf,mathtt,mathcal,phantom,";

    private void writeSeparated(Node n, String separator) {
        for(int i = 0; i < n.getChildNodes().getLength(); i++) {
            if(i > 0) emit(separator);
            write(n.getChildNodes().item(i));
        }
    }

    /** The text of a compound: a word of letters is a control word; TeX's special characters are escaped. */
    private void writeWord(Node text) {
        int at = spans.size();
        spans.addElement(text);
        spans.addElement(new Integer(out.length()));
        spans.addElement(null);
        String t = text.getNodeValue();
        boolean word = t.length() > 1;
        for(int i = 0; i < t.length(); i++) word = word && Character.isLetter(t.charAt(i));
        if(word) controlWord(t);
        else if(t.length() == 1 && "{}#$%&_^\\".indexOf(t) >= 0) emit("\\" + t);
        else emit(t);
        spans.setElementAt(new Integer(out.length()), at + 2);
    }
}
