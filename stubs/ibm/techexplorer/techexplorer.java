/* Stand-in for the rendering plug-in's view, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer;

import ibm.techexplorer.awt.event.KeyEvent;
import ibm.techexplorer.awt.event.KeyListener;
import ibm.techexplorer.awt.event.MouseEvent;
import ibm.techexplorer.awt.event.MouseListener;
import ibm.techexplorer.awt.event.MouseMotionListener;
import ibm.techexplorer.dom.TEDocument;
import ibm.techexplorer.dom.TEDocumentImpl;
import ibm.techexplorer.dom.TexWriter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.AWTEvent;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A view of a plug-in document, painted in its plainest readable form, its TeX text, with the
 * selected nodes highlighted; or of a MathML text once one is loaded. Key and mouse events on it go
 * to the registered listeners as the plug-in's events. A menu's links are offered as a pop-up
 * menu on its content; a chosen link's URL goes to the action listeners (the page).
 */
public class techexplorer extends Canvas {

    private TEDocumentImpl document;
    private String mml = null;
    private Vector keyListeners = new Vector();
    private Vector mouseListeners = new Vector();
    private Vector motionListeners = new Vector();
    private Vector linkListeners = new Vector();
    public PopupMenu popup = new PopupMenu();
    private int disabled = 0;
    /** What was painted last, and how: text, spans, columns a line, character size. */
    TexWriter painted;
    int columns = 1, charWidth = 1, lineHeight = 1;

    public techexplorer(TEDocumentImpl document) {
        this.document = document;
        document.addView(this);
        setFont(new Font("Monospaced", Font.PLAIN, 16));
        setBackground(Color.white);
        setFocusable(true);
        setFocusTraversalKeysEnabled(false);
        setPreferredSize(new Dimension(600, 120));
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        add(popup);
    }

    /** Listens to the links chosen in this view: the action command is the link's URL. */
    public void addActionListener(ActionListener l) {
        linkListeners.addElement(l);
    }

    private void follow(String url) {
        for(int i = 0; i < linkListeners.size(); i++) {
            ((ActionListener) linkListeners.elementAt(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, url));
        }
    }

    public TEDocument getDocumentNode() {
        return document;
    }

    public void addKeyListener(KeyListener l) {
        keyListeners.addElement(l);
    }

    public void addMouseListener(MouseListener l) {
        mouseListeners.addElement(l);
    }

    public void addMouseMotionListener(MouseMotionListener l) {
        motionListeners.addElement(l);
    }

    /** Stops the view's own handling of an event class (8: keys). */
    public void disableEvents(int mask) {
        disabled |= mask;
    }

    /** Shows this MathML instead of the document. */
    public void reloadFromMMLString(String s) {
        mml = s;
        repaint();
    }

    /** Lays the document's text out in lines of whole characters. */
    private void layoutText() {
        FontMetrics fm = getFontMetrics(getFont());
        charWidth = fm.charWidth('m');
        lineHeight = fm.getHeight();
        columns = Math.max(1, (getSize().width - 10) / charWidth);
        painted = new TexWriter(document.getDocumentElement() == null ? (Node) document : document.getDocumentElement());
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        layoutText();
        if(mml != null) {
            String[] lines = mml.split("\n");
            for(int i = 0; i < lines.length; i++) g.drawString(lines[i], 5, 5 + fm.getAscent() + i * lineHeight);
            return;
        }
        String text = painted.toString();
        boolean[] selected = new boolean[text.length()];
        for(int s = 0; s < painted.spans.size(); s += 3) {
            Node n = (Node) painted.spans.elementAt(s);
            if(n instanceof Element && ((Element) n).getAttribute("is-selected").equals("true")) {
                java.util.Arrays.fill(selected, ((Integer) painted.spans.elementAt(s + 1)).intValue(),
                                      ((Integer) painted.spans.elementAt(s + 2)).intValue(), true);
            }
        }
        for(int i = 0; i < text.length(); i++) {
            int x = 5 + (i % columns) * charWidth, y = 5 + (i / columns) * lineHeight;
            if(selected[i]) {
                g.setColor(Color.yellow);
                g.fillRect(x, y, charWidth, lineHeight);
            }
            g.setColor(selected[i] ? Color.red : Color.black);
            g.drawString(text.substring(i, i + 1), x, y + fm.getAscent());
        }
    }

    /** The nodes from the document element down to the node painted at x, y; null on nothing, as on
     *  the math element's own delimiters, which are no glyph of the equation. */
    public NodeList nodePathAt(int x, int y) {
        layoutText();
        int i = (y - 5) / lineHeight * columns + (x - 5) / charWidth;
        Node hit = null;
        for(int s = 0; x >= 5 && (x - 5) / charWidth < columns && s < painted.spans.size(); s += 3) {
            if(i >= ((Integer) painted.spans.elementAt(s + 1)).intValue() && i < ((Integer) painted.spans.elementAt(s + 2)).intValue()) {
                hit = (Node) painted.spans.elementAt(s);
            }
        }
        if(hit == null || hit.getNodeName().endsWith("-math")) return null;
        final Vector path = new Vector();
        for(Node n = hit; n != null && n != document; n = n.getParentNode()) path.insertElementAt(n, 0);
        return new NodeList() {
            public Node item(int k) { return k < path.size() ? (Node) path.elementAt(k) : null; }
            public int getLength() { return path.size(); }
        };
    }

    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        if(e.getID() == MouseEvent.MOUSE_PRESSED) requestFocus();
        MouseEvent te = new MouseEvent(this, e.getID(), e.getModifiers(), e.getX(), e.getY());
        for(int i = 0; i < mouseListeners.size(); i++) {
            MouseListener l = (MouseListener) mouseListeners.elementAt(i);
            if(e.getID() == MouseEvent.MOUSE_PRESSED) l.mousePressed(te);
            else if(e.getID() == MouseEvent.MOUSE_RELEASED) l.mouseReleased(te);
            else if(e.getID() == MouseEvent.MOUSE_CLICKED) l.mouseClicked(te);
            else if(e.getID() == MouseEvent.MOUSE_ENTERED) l.mouseEntered(te);
            else l.mouseExited(te);
        }
        NodeList path = e.getID() == MouseEvent.MOUSE_RELEASED ? te.getNodePathList() : null;
        for(int k = 0; path != null && k < path.getLength(); k++) {
            Node n = path.item(k);
            if(n.getNodeName().equals("document-link")) follow(n.getLastChild().getNodeValue());
            if(n.getNodeName().equals("menu") && ((Element) n).hasAttribute("menu-name")) offerLinks(((Element) n).getAttribute("menu-name"), e.getX(), e.getY());
        }
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(java.awt.event.MouseEvent e) {
        MouseEvent te = new MouseEvent(this, e.getID(), e.getModifiers(), e.getX(), e.getY());
        for(int i = 0; i < motionListeners.size(); i++) {
            MouseMotionListener l = (MouseMotionListener) motionListeners.elementAt(i);
            if(e.getID() == MouseEvent.MOUSE_DRAGGED) l.mouseDragged(te);
            else l.mouseMoved(te);
        }
        super.processMouseMotionEvent(e);
    }

    /** Shows the links of the newmenu of that name as a pop-up menu. */
    private void offerLinks(String name, int x, int y) {
        popup.removeAll();
        for(int m = 0; m < painted.spans.size(); m += 3) {
            Node menu = (Node) painted.spans.elementAt(m);
            if(!menu.getNodeName().equals("newmenu") || !menu.getFirstChild().getNodeValue().equals(name)) continue;
            for(Node link = menu.getLastChild().getFirstChild(); link != null; link = link.getNextSibling()) {
                MenuItem item = new MenuItem(link.getFirstChild().getNodeValue());
                item.setActionCommand(link.getLastChild().getNodeValue());
                item.addActionListener(e -> follow(e.getActionCommand()));
                popup.add(item);
            }
        }
        if(isShowing()) popup.show(this, x, y);
    }

    protected void processKeyEvent(java.awt.event.KeyEvent e) {
        KeyEvent te = new KeyEvent(this, e.getID(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
        for(int i = 0; i < keyListeners.size(); i++) {
            KeyListener l = (KeyListener) keyListeners.elementAt(i);
            if(e.getID() == KeyEvent.KEY_TYPED) l.keyTyped(te);
            else if(e.getID() == KeyEvent.KEY_PRESSED) l.keyPressed(te);
            else l.keyReleased(te);
        }
        if((disabled & 8) == 0) super.processKeyEvent(e);
    }
}
