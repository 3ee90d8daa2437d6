/* Stand-in for the rendering plug-in's raw ActiveX control, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.axtchexp;

import ibm.techexplorer.dom.TEDocumentImpl;

/** The raw control: the document it holds. */
public class AxTchExpRaw {

    private TEDocumentImpl document;

    public AxTchExpRaw(TEDocumentImpl document) {
        this.document = document;
    }

    public TEDocumentImpl getDocument() {
        return document;
    }
}
