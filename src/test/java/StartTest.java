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
    }
}
