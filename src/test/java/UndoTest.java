import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Undo and redo, by keys and by the page's calls. */
public class UndoTest extends PageCase {

    static final String[] EDITS = {"$\\Box$", "$a$", "$a+\\Box$", "$a+b$", "$a+\\frac{b}{\\Box}$", "$a+b$"};

    void edit() {
        Keys.type(page.editorView, "a+b%");
        Keys.press(page.editorView, KeyEvent.VK_BACK_SPACE);
        assertEquals(EDITS[5], document());
    }

    @Test
    public void eachUndoTakesOneEditBack() {
        edit();
        for(int i = 4; i >= 0; i--) {
            if(i % 2 == 0) Keys.press(page.editorView, KeyEvent.VK_Z, '\u001a', Keys.CTRL);
            else page.editor.undo();
            assertEquals(EDITS[i], document());
        }
    }

    @Test
    public void redoPutsTheEditsBackInOrder() {
        edit();
        for(int i = 0; i < 5; i++) page.editor.undo();
        for(int i = 1; i <= 5; i++) {
            if(i % 2 == 0) Keys.press(page.editorView, KeyEvent.VK_Y, '\u0019', Keys.CTRL);
            else page.editor.redo();
            assertEquals(EDITS[i], document());
        }
    }

    @Test
    public void withNothingToUndoOrRedoNothingChanges() {
        page.editor.undo();
        page.editor.redo();
        assertEquals("$\\Box$", document());
        Keys.type(page.editorView, "x");
        page.editor.redo();
        assertEquals("$x$", document());
        page.editor.undo();
        page.editor.undo();
        assertEquals("$\\Box$", document());
        page.editor.redo();
        page.editor.redo();
        assertEquals("$x$", document());
    }
}
