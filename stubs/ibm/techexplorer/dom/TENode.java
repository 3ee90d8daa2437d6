/* Stand-in for the rendering plug-in's node API, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.dom;

import org.w3c.dom.Node;

/** A node of the plug-in's document. */
public interface TENode extends Node {
}
