import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.mathml.MathML;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Starts the page as the example does. */
public class StartTest {

    Page page;

    @Before
    public void open() {
        page = new Page().open();
    }

    @After
    public void close() {
        page.close();
    }

    @Test
    public void startsWithASelectedBoxAndItsMathML() {
        EditObject focus = page.editor.getDOM().getFocusObject();
        assertTrue(focus instanceof BoxObject);
        assertEquals("true", DOMInstance.getSelectionAttribute(focus.getNode()));
        assertTrue(MathML.self.getMathML().startsWith("<math>"));
    }
}
