/* Stand-in for the rendering plug-in's raw ActiveX control, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.axtchexp;

import ibm.techexplorer.dom.TEDocumentImpl;
import ibm.techexplorer.techexplorer;

/** The raw control in the page: it shows its document. */
public class AxTchExpRaw extends techexplorer {

    public AxTchExpRaw(TEDocumentImpl document) {
        super(document);
    }
}
