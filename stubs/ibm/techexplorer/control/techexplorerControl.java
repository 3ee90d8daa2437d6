/* Stand-in for the rendering plug-in's ActiveX view, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.control;

import ibm.techexplorer.awt.event.KeyListener;
import ibm.techexplorer.awt.event.MouseListener;
import ibm.techexplorer.awt.event.MouseMotionListener;
import ibm.techexplorer.axtchexp.AxTchExpRaw;
import ibm.techexplorer.dom.TEDocumentImpl;
import ibm.techexplorer.techexplorer;

/** A plug-in view on a raw ActiveX control: the control shows the document and takes the listeners. */
public class techexplorerControl extends techexplorer {

    private AxTchExpRaw control;

    public techexplorerControl(AxTchExpRaw control) {
        super((TEDocumentImpl) control.getDocumentNode());
        this.control = control;
    }

    public void addKeyListener(KeyListener l) {
        control.addKeyListener(l);
    }

    public void addMouseListener(MouseListener l) {
        control.addMouseListener(l);
    }

    public void addMouseMotionListener(MouseMotionListener l) {
        control.addMouseMotionListener(l);
    }

    public void disableEvents(int mask) {
        control.disableEvents(mask);
    }

    public void reloadFromMMLString(String s) {
        control.reloadFromMMLString(s);
    }
}
