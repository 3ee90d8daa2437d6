/*
 * Checks the page's starting state: a selected empty box with its MathML already made. The page's
 * submit button must copy the current MathML into the page's latex field, before and after typing.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.mathml.MathML;

import org.junit.Test;

/** Starts the page as the example does. */
public class StartTest extends PageCase {

    @Test
    public void startsWithASelectedBoxAndItsMathML() {
        assertTrue(focus() instanceof BoxObject);
        assertEquals("true", DOMInstance.getSelectionAttribute(focus().getNode()));
        assertTrue(MathML.self.getMathML().startsWith("<math>"));
        MathMLTest.press(page.frame, "submit");
        // The submitted text is compared as one line, with spaces between the elements.
        assertEquals("<math>     <cn></cn> </math>", page.latex.getText());
        Keys.type(page.editorView, "a+b");
        // The flush lets the typed keys update the equation before submit reads it.
        flush();
        MathMLTest.press(page.frame, "submit");
        assertTrue(page.latex.getText().startsWith("<math>") && page.latex.getText().contains("<apply><plus/>")
                   && page.latex.getText().contains("<ci>a</ci>") && page.latex.getText().contains("<ci>b</ci>"));
    }
}
