/*
 * Exercises the editor's ornament, clear, font and spacing commands by calling them directly and
 * comparing the TeX of the focus or of the whole document.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.BoxObject;

import org.junit.Test;

/** The page's edit commands: ornaments, clearing, and clearing fonts and spacing. */
public class EditCommandsTest extends PageCase {

    @Test
    public void ornamentsWrapTheFocusAndComeOff() {
        String[] ornaments = {"hat", "check", "acute", "grave", "tilde", "bar", "vec", "dot", "ddot",
                              "underline", "overline", "underbrace", "overbrace", "widehat", "breve"};
        Keys.type(page.editorView, "x");
        // Key k wraps x in ornaments[k - 2]; key 3, check, also adds {\tiny\sf v} inside the
        // braces. Key 0 removes one ornament.
        for(int k = 2; k <= 16; k++) {
            page.editor.mkOrnament(k);
            String mark = k == 3 ? "{\\tiny\\sf v}" : "";
            assertEquals("\\" + ornaments[k - 2] + "{x" + mark + "}", tex());
            page.editor.mkOrnament(0);
            assertEquals("x", tex());
        }
        // A second ornament wraps the first, so hat lies inside bar, and key 1 removes both.
        page.editor.mkOrnament(2);
        page.editor.mkOrnament(7);
        assertEquals("$\\bar{\\hat{x}}$", document());
        page.editor.mkOrnament(1);
        assertEquals("$x$", document());
    }

    @Test
    public void clearingTheWindowLeavesASelectedBoxToEditOn() {
        Keys.type(page.editorView, "a+b");
        page.editor.clear(true);
        assertTrue(focus() instanceof BoxObject);
        assertEquals("true", DOMInstance.getSelectionAttribute(focus().getNode()));
        Keys.type(page.editorView, "x");
        assertEquals("$x$", document());
    }

    @Test
    public void clearingTheSelectionLeavesTheRest() {
        Keys.type(page.editorView, "a+b%c");
        // Ctrl+Up, code 38, widens the focus to the fraction, so clear(false) replaces the whole
        // of b over c with a selected box.
        Keys.press(page.editorView, 38, Keys.CTRL);
        page.editor.clear(false);
        assertTrue(focus() instanceof BoxObject);
        assertEquals("true", DOMInstance.getSelectionAttribute(focus().getNode()));
        assertEquals("$a+\\Box$", document());
    }

    @Test
    public void clearingFontsAndSpacingKeepsAnEquationWithout() {
        Keys.type(page.editorView, "a+b%c");
        page.editor.mkOrnament(2);
        Keys.press(page.editorView, 39);
        Keys.type(page.editorView, "\\sum x");
        String before = document();
        // Both forms of each call must leave this document, with its fraction, hat and sum,
        // exactly as it was.
        page.editor.clearFonts();
        page.editor.clearFonts(true);
        page.editor.clearSpacing();
        page.editor.clearSpacing(true);
        assertEquals(before, document());
    }
}
