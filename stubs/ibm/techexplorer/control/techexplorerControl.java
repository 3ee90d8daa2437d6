/* Stand-in for the rendering plug-in's ActiveX view, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.control;

import ibm.techexplorer.axtchexp.AxTchExpRaw;
import ibm.techexplorer.techexplorer;

/** A plug-in view on a raw ActiveX control, showing the control's document. */
public class techexplorerControl extends techexplorer {

    public techexplorerControl(AxTchExpRaw control) {
        super(control.getDocument());
    }
}
