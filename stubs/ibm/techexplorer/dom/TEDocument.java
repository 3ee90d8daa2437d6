/* Stand-in for the rendering plug-in's document API, written from the editor's calls; not the plug-in's code. */
package ibm.techexplorer.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** The plug-in's document: a DOM document that reads and writes TeX and writes MathML. */
public interface TEDocument extends Document {

    /** The TeX of the subtree at node. */
    String getTexString(Node node);

    /** The presentation MathML of the subtree at node. */
    String getMmlString(Node node);

    /** A new parentless node of this document holding the parsed TeX. */
    Node createFromTexString(String tex);

    /** Lays out and repaints the views showing this document. */
    void recomposeAndRedraw();
}
