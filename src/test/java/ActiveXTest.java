/*
 * Runs the page with PageCase's activeX() answering true: typing x reaches the document and, after
 * flush(), the MathML output, and clear(true) leaves a selected box.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.mathml.MathML;

import org.junit.Test;

/** The start on ActiveX controls. */
public class ActiveXTest extends PageCase {

    boolean activeX() {
        return true;
    }

    @Test
    public void startsOnTheControlsAndClearsToAFreshSelectedBox() {
        Keys.type(page.editorView, "x");
        assertEquals("$x$", document());
        flush();
        assertTrue(MathML.self.getMathML().contains("<ci>x</ci>"));
        page.editor.clear(true);
        assertTrue(focus() instanceof BoxObject);
        assertEquals("true", DOMInstance.getSelectionAttribute(focus().getNode()));
        assertEquals("$\\Box$", document());
    }
}
