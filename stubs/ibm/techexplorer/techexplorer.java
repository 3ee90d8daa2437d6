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
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A view of a plug-in document, painted in its plainest readable form, its TeX text, with the
 * selected nodes highlighted; or of a MathML text once one is loaded. Key and mouse events on it go
 * to the registered listeners as the plug-in's events.
 */
public class techexplorer extends Canvas {

    private TEDocumentImpl document;
    private String mml = null;
    private Vector keyListeners = new Vector();
    private Vector mouseListeners = new Vector();
    private Vector motionListeners = new Vector();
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
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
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

    public Dimension getPreferredSize() {
        return new Dimension(600, 120);
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        charWidth = fm.charWidth('m');
        lineHeight = fm.getHeight();
        columns = Math.max(1, (getSize().width - 10) / charWidth);
        if(mml != null) {
            String[] lines = mml.split("\n");
            for(int i = 0; i < lines.length; i++) g.drawString(lines[i], 5, 5 + fm.getAscent() + i * lineHeight);
            return;
        }
        painted = new TexWriter(document.getDocumentElement() == null ? (Node) document : document.getDocumentElement());
        String text = painted.toString();
        for(int i = 0; i < text.length(); i++) {
            boolean selected = false;
            for(int s = 0; s < painted.spans.size() && !selected; s += 3) {
                Node n = (Node) painted.spans.elementAt(s);
                selected = n instanceof Element && ((Element) n).getAttribute("is-selected").equals("true")
                    && i >= ((Integer) painted.spans.elementAt(s + 1)).intValue()
                    && i < ((Integer) painted.spans.elementAt(s + 2)).intValue();
            }
            int x = 5 + (i % columns) * charWidth, y = 5 + (i / columns) * lineHeight;
            if(selected) {
                g.setColor(Color.yellow);
                g.fillRect(x, y, charWidth, lineHeight);
            }
            g.setColor(selected ? Color.red : Color.black);
            g.drawString(text.substring(i, i + 1), x, y + fm.getAscent());
        }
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
