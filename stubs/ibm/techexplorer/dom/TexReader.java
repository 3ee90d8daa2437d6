/* Part of the stand-in for the rendering plug-in's document: reads TeX into the editor's tree form; not the plug-in's code. */
package ibm.techexplorer.dom;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads TeX into one parentless node in the editor's own tree form: compounds for letters,
 * numbers and other characters, control sequences for operators and control words, and the
 * labelled elements for scripts, fractions, roots, delimiters and arrays; \link{label}{url}
 * gives a document-link.
 */
class TexReader {

    static final String BIGOPS = ",sum,prod,coprod,bigcap,bigcup,bigsqcup,bigvee,bigwedge,bigodot,bigotimes,bigoplus,biguplus,";
    static final String ARGUMENT_ONLY = ",mathrm,mathit,mathbf,mathsf,mathtt,mathcal,phantom,widehat" + TexWriter.ORNAMENTS;

    private TEDocumentImpl doc;
    private String s;
    private int pos = 0;

    TexReader(TEDocumentImpl doc, String tex) {
        this.doc = doc;
        s = tex.trim();
        if(s.startsWith("$$") && s.endsWith("$$") && s.length() >= 4) s = s.substring(2, s.length() - 2);
        else if(s.startsWith("$") && s.endsWith("$") && s.length() >= 2) s = s.substring(1, s.length() - 1);
        else if(s.startsWith("\\[") && s.endsWith("\\]")) s = s.substring(2, s.length() - 2);
    }

    Node read() {
        Node n = one(list());
        if(pos < s.length()) throw new IllegalArgumentException("TeX: unexpected " + s.substring(pos));
        return n;
    }

    /** One node for a list: the node itself, a group of several, or the box for none. */
    private Node one(Vector nodes) {
        if(nodes.size() == 1) return (Node) nodes.elementAt(0);
        if(nodes.size() == 0) return box();
        Node group = doc.createElement("group");
        for(int i = 0; i < nodes.size(); i++) group.appendChild((Node) nodes.elementAt(i));
        return group;
    }

    private Node box() {
        return cs("Box");
    }

    private Element cs(String name) {
        Element e = doc.createElement("control-sequence");
        e.setAttribute("control-sequence", name);
        return e;
    }

    private Node compound(String text) {
        Node e = doc.createElement("compound");
        e.appendChild(doc.createTextNode(text));
        return e;
    }

    /** Skips white space and comments. */
    private void skipSpaces() {
        while(pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == '%')) {
            if(s.charAt(pos) == '%') while(pos < s.length() && s.charAt(pos) != '\n') pos++;
            else pos++;
        }
    }

    /** A braced argument's text as it stands. */
    private String raw() {
        expect("{");
        int start = pos;
        while(s.charAt(pos) != '}') pos++;
        return s.substring(start, pos++);
    }

    private boolean at(String t) {
        skipSpaces();
        return s.startsWith(t, pos);
    }

    private boolean atWord(String word) {
        return at("\\" + word) && (pos + word.length() + 1 >= s.length() || !Character.isLetter(s.charAt(pos + word.length() + 1)));
    }

    private void expect(String t) {
        if(!at(t)) throw new IllegalArgumentException("TeX: " + t + " expected at " + pos);
        pos += t.length();
    }

    /** Nodes up to a closing brace or bracket, a cell or row end, \right, \end or the end. */
    private Vector list() {
        Vector nodes = new Vector();
        while(!atEnd()) {
            if(atWord("over")) {
                pos += 5;
                Node over = doc.createElement("over");
                fill(over.getFirstChild(), nodes);
                fill(over.getLastChild(), list());
                nodes = new Vector();
                nodes.addElement(over);
            } else {
                Node n = scripted();
                if(n != null) nodes.addElement(n);
            }
        }
        return nodes;
    }

    /** Puts nodes into a label: one node, or a group of several. */
    private void fill(Node label, Vector nodes) {
        if(nodes != null && nodes.size() > 0) label.appendChild(one(nodes));
    }

    /** At a closing brace or bracket, a cell or row end, \right, \end or the end. */
    private boolean atEnd() {
        return at("}") || at("]") || at("&") || at("\\\\") || atWord("right") || atWord("end") || pos >= s.length();
    }

    /** An atom with the scripts that follow it. */
    private Node scripted() {
        Vector atom = atom();
        if(!(at("^") || at("_"))) return atom == null ? null : one(atom);
        Node script = doc.createElement("script");
        fill(script.getFirstChild(), atom);
        scripts(script);
        return script;
    }

    /** Fills a script's subscript and superscript from the ^ and _ that follow. */
    private void scripts(Node script) {
        while(at("^") || at("_")) {
            Node label = script.getChildNodes().item(at("_") ? 1 : 2);
            pos++;
            fill(label, argument());
        }
    }

    /** A braced list, or one atom. */
    private Vector argument() {
        Vector nodes = atom();
        return nodes == null ? new Vector() : nodes;
    }

    /** The nodes of one atom: none for an empty group, null for what shows nothing. */
    private Vector atom() {
        skipSpaces();
        if(pos >= s.length()) throw new IllegalArgumentException("TeX: argument expected at the end");
        Vector nodes = new Vector();
        char c = s.charAt(pos);
        if(c == '{') {
            pos++;
            nodes = list();
            expect("}");
            return nodes;
        }
        int start = pos;
        if(Character.isDigit(c) || c == '.' && pos + 1 < s.length() && Character.isDigit(s.charAt(pos + 1))) {
            boolean point = false;
            while(pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.' && !point)) {
                point |= s.charAt(pos) == '.';
                pos++;
            }
            nodes.addElement(compound(s.substring(start, pos)));
            return nodes;
        }
        pos++;
        if(c == '+') nodes.addElement(cs("_PLUS"));
        else if(c == '-') nodes.addElement(cs("_MINUS"));
        else if(c == '=') nodes.addElement(cs("_EQUALS"));
        else if(c != '\\') nodes.addElement(compound(String.valueOf(c)));
        else {
            while(pos < s.length() && Character.isLetter(s.charAt(pos))) pos++;
            if(pos == start + 1) pos++;
            Node n = controlWord(s.substring(start + 1, pos));
            if(n == null) return null;
            nodes.addElement(n);
        }
        return nodes;
    }

    private Node controlWord(String word) {
        if(word.length() == 1 && !Character.isLetter(word.charAt(0))) {
            // This stub drops the spacing commands among these one-character control symbols and
            // returns no node for them, while TeX inserts a space for each.
            return ",; :!".indexOf(word) >= 0 ? null : compound(word);
        }
        if(word.equals("frac")) {
            Node over = doc.createElement("over");
            fill(over.getFirstChild(), argument());
            fill(over.getLastChild(), argument());
            return over;
        }
        if(word.equals("sqrt")) {
            Node root = doc.createElement("root");
            if(at("[")) {
                pos++;
                fill(root.getLastChild(), list());
                expect("]");
            } else {
                root.getLastChild().appendChild(doc.createFromTexString("\\hbox to 0pt{}"));
            }
            fill(root.getFirstChild(), argument());
            return root;
        }
        if(word.equals("left")) {
            Node lr = doc.createElement("left-right");
            lr.getFirstChild().replaceChild(delimiter(), lr.getFirstChild().getFirstChild());
            fill(lr.getChildNodes().item(1), list());
            expect("\\right");
            lr.getLastChild().replaceChild(delimiter(), lr.getLastChild().getFirstChild());
            return lr;
        }
        if(word.equals("begin")) return array();
        if(word.equals("hbox")) {
            expect("to");
            int start = pos;
            while(!at("pt")) pos++;
            Node hbox = doc.createElement("hbox");
            hbox.appendChild(doc.createElement("to"));
            Element unit = (Element) doc.createElement("unit");
            unit.setAttribute("unit-numer", s.substring(start, pos).trim());
            hbox.appendChild(unit);
            expect("pt");
            expect("{");
            expect("}");
            return hbox;
        }
        if(BIGOPS.indexOf("," + word + ",") >= 0) {
            Node script = doc.createElement("script");
            script.getFirstChild().appendChild(compound(word));
            scripts(script);
            Node group = doc.createElement("group");
            group.appendChild(script);
            Node body = atEnd() ? null : scripted();
            group.appendChild(body == null ? box() : body);
            return group;
        }
        if(word.equals("link")) {
            Node link = doc.createElement("document-link");
            Node label = doc.createElement("compound");
            label.appendChild(cs("_BEGINGROUP"));
            label.appendChild(doc.createTextNode(raw()));
            label.appendChild(cs("_ENDGROUP"));
            link.replaceChild(label, link.getFirstChild());
            link.replaceChild(compound(raw()), link.getLastChild());
            return link;
        }
        // This stub reads \color's argument and discards it, so the following material keeps no
        // colour, while TeX colours everything that comes after \color.
        if(word.equals("color")) {
            argument();
            return null;
        }
        if(word.equals("raisebox")) argument();
        if(word.equals("raisebox") || ARGUMENT_ONLY.indexOf("," + word + ",") >= 0) return one(argument());
        return cs(word);
    }

    /** A delimiter after \left or \right, as its text. */
    private Node delimiter() {
        skipSpaces();
        String d = s.substring(pos, pos + 1);
        if(d.equals("\\")) {
            pos++;
            d = s.substring(pos, pos + 1);
        }
        pos++;
        return doc.createTextNode(d);
    }

    /** The array environment: rows of cells, in the rows view only. */
    private Node array() {
        expect("{");
        expect("array");
        expect("}");
        if(at("{")) argument();
        Node array = doc.createElement("array");
        while(array.getLastChild() != array.getFirstChild()) array.removeChild(array.getLastChild());
        Node row = doc.createElement("array-row");
        array.getFirstChild().appendChild(row);
        while(true) {
            Node elt = doc.createElement("array-elt");
            elt.appendChild(one(list()));
            row.appendChild(elt);
            if(at("&")) {
                pos++;
            } else if(at("\\\\")) {
                pos += 2;
                row = doc.createElement("array-row");
                array.getFirstChild().appendChild(row);
            } else {
                break;
            }
        }
        expect("\\end");
        expect("{");
        expect("array");
        expect("}");
        return array;
    }
}
