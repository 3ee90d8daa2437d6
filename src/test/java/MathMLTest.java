/*
 * Drives the MathML generator through the editor's view by typing keys, pressing buttons and
 * ticking checkboxes in its windows, then compares the generated MathML text with what each edit
 * should give. Every test starts from the page PageCase opened and runs on the event thread, so
 * mathml() and type() flush queued events before results are read. find walks a window's component
 * tree to reach its buttons, checkboxes, text areas, choices and lists, and press and check
 * dispatch the events a user's click would cause. Order matters: a window must be shown before its
 * controls are looked up.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.math.ColumnObject;
import com.ibm.techexplorer.techeditor.mathml.MathML;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** The MathML generator: live content MathML and its windows. */
public class MathMLTest extends PageCase {

    /**
     * Events queued by earlier keys run first, so the generator has caught up with the equation
     * before its text is read.
     */
    String mathml() {
        flush();
        return MathML.self.getMathML();
    }

    /** The component of that type (and label, if given) in the window. */
    static <T extends Component> T find(Container c, Class<T> type, String label) {
        // Depth-first: a matching component is returned before its own children are searched, so
        // the first match in component order wins. Null comes back when nothing matches.
        for(Component x : c.getComponents()) {
            // Only buttons and checkboxes carry a label to compare, and a button's is trimmed, so
            // "refresh" matches a label padded with spaces. Other components get null, so they
            // match only when no label is asked for.
            String l = x instanceof Button ? ((Button) x).getLabel().trim() : x instanceof Checkbox ? ((Checkbox) x).getLabel() : null;
            if(type.isInstance(x) && (label == null || label.equals(l))) return type.cast(x);
            if(x instanceof Container) {
                T found = find((Container) x, type, label);
                if(found != null) return found;
            }
        }
        return null;
    }

    /**
     * The action event is dispatched directly, so the button's listeners run at once on this
     * thread. With no button of that label, find gives null and this throws NullPointerException.
     */
    static void press(Window w, String label) {
        Button b = find(w, Button.class, label);
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    /**
     * Checkbox.setState notifies no listeners, so the item event is dispatched by hand with the
     * state just set.
     */
    static void check(Window w, String label, boolean state) {
        Checkbox b = find(w, Checkbox.class, label);
        b.setState(state);
        b.dispatchEvent(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    /**
     * The flush lets the editor finish reacting to the keys before the test reads anything.
     */
    void type(String s) {
        Keys.type(page.editorView, s);
        flush();
    }

    @Test
    public void contentMathMLFollowsTheEquation() {
        // Each case pairs the keys typed with a fragment that must appear inside the <math>
        // output. Only fragments are checked, so the surrounding layout can differ.
        String[][] cases = {
            {"a+b", "<apply><plus/>\n        <ci>a</ci>\n        <ci>b</ci>\n    </apply>"},
            {"2x", "<apply><times/>\n        <cn type=\"integer\">2</cn>\n        <ci>x</ci>"},
            {"x^2", "<apply><power/>"},
            {"a%b", "<apply><divide/>"},
            {"x#", "<apply><root/>\n        <ci>x</ci>\n    </apply>"},
            {"\\sum i=1", "<bvar>\n            <ci>i</ci>\n        </bvar>\n        <lowlimit>\n            <cn type=\"integer\">1</cn>\n        </lowlimit>"},
        };
        for(String[] c : cases) {
            // Clearing before each case keeps one case's equation from carrying into the next.
            page.editor.clear(true);
            type(c[0]);
            assertTrue(c[0] + ": " + mathml(), mathml().startsWith("<math>") && mathml().contains(c[1]));
        }
        page.editor.clear(true);
        // Alt-X makes the matrix that the exact comparison expects: two rows of two cells, with 1
        // in the first cell and an empty cn element in each cell left untouched.
        Keys.press(page.editorView, KeyEvent.VK_X, 'x', Keys.ALT);
        type("1");
        assertEquals("<math>\n    <matrix>\n        <matrixrow>\n            <cn type=\"integer\">1</cn>\n            <cn></cn>\n"
                     + "        </matrixrow>\n        <matrixrow>\n            <cn></cn>\n            <cn></cn>\n        </matrixrow>\n"
                     + "    </matrix>\n</math>", mathml());
        // An equation set from LaTeX, not typed, must also regenerate the MathML.
        page.editor.setEquationFromLaTeX("\\frac{a}{b}");
        assertTrue(mathml().contains("<apply><divide/>"));
    }

    @Test
    public void aMatrixInItsColumnViewGivesItsRows() {
        // Alt-X, 1, Tab and 2 fill the first row. Ctrl-Up and Alt-R must then leave the focus on a
        // column object, and the MathML must still list the matrix by rows.
        Keys.press(page.editorView, KeyEvent.VK_X, 'x', Keys.ALT);
        type("1");
        Keys.press(page.editorView, KeyEvent.VK_TAB);
        type("2");
        Keys.press(page.editorView, KeyEvent.VK_UP, Keys.CTRL);
        Keys.press(page.editorView, KeyEvent.VK_R, 'r', Keys.ALT);
        assertTrue(focus() instanceof ColumnObject);
        assertEquals("<math>\n    <matrix>\n        <matrixrow>\n            <cn type=\"integer\">1</cn>\n            <cn type=\"integer\">2</cn>\n"
                     + "        </matrixrow>\n        <matrixrow>\n            <cn></cn>\n            <cn></cn>\n        </matrixrow>\n"
                     + "    </matrix>\n</math>", mathml());
        // Reading the MathML must not move the focus out of the column.
        assertTrue(focus() instanceof ColumnObject);
    }

    @Test
    public void theDisplayShowsEachFormAndRegenerates() {
        type("a+b");
        // Escape opens the display window, whose first text area shows the form chosen by its
        // checkboxes.
        Keys.press(page.editorView, KeyEvent.VK_ESCAPE, '\u001b');
        Window display = shown("MathML Display Window");
        TextArea text = find(display, TextArea.class, null);
        assertEquals(mathml(), text.getText());
        // The labels are matched exactly as the window spells them. Each form replaces the text in
        // the same text area.
        check(display, "Embeded HTML", true);
        assertTrue(text.getText().startsWith("<EMBED TYPE=\"text/mathml\" MMLDATA=\"\n<math>"));
        assertTrue(text.getText().contains("<ci>a</ci>"));
        check(display, "ActiveX Control", true);
        assertTrue(text.getText().startsWith("<OBJECT NAME=\"MathML\""));
        check(display, "Content MathML", true);
        assertEquals(mathml(), text.getText());

        // With dynamic generation off, typing leaves the MathML as it was until refresh. Turning
        // it back on regenerates at once, which picks up the +d typed while it was off.
        check(display, "Dynamically Generate", false);
        type("+c");
        assertFalse(mathml().contains("<ci>c</ci>"));
        press(display, "refresh");
        assertTrue(mathml().contains("<ci>c</ci>"));
        type("+d");
        check(display, "Dynamically Generate", true);
        assertTrue(mathml().contains("<ci>d</ci>"));
    }

    @Test
    public void attributesAreAddedAndRemoved() {
        type("2");
        Keys.press(page.editorView, KeyEvent.VK_ESCAPE, '\u001b');
        // The display's attributes button opens the Attribute Settings window.
        press(shown("MathML Display Window"), "attributes");
        Window attributes = shown("Attribute Settings");
        Choice choice = find(attributes, Choice.class, null);
        choice.select("type");
        // Choice.select fires no item event either, so the event is dispatched by hand. The value
        // at index 2 is the one the assertion expects to give type="real".
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, "type", ItemEvent.SELECTED));
        List values = find(attributes, List.class, null);
        values.select(2);
        press(attributes, "add");
        assertTrue(mathml().contains("<cn type=\"real\">2</cn>"));
        // Removing the attribute leaves a bare cn element.
        press(attributes, "remove");
        assertTrue(mathml().contains("<cn>2</cn>"));
    }

    @Test
    public void aNameBeforeABracketIsAskedAbout() {
        // A name followed by a bracket opens the Function Window. Answering yes makes f a
        // function. After a clear, f( asks nothing and f stays a function.
        type("f(");
        Window ask = shown("Function Window");
        assertNotNull(ask);
        press(ask, "Help");
        assertNotNull(shown("Help"));
        press(ask, "yes");
        type("x");
        assertTrue(mathml().contains("<fn>f</fn>"));
        page.editor.clear(true);
        type("f(x");
        assertNull(shown("Function Window"));
        assertTrue(mathml().contains("<fn>f</fn>"));
    }

    @Test
    public void aUnaryFunctionsReadingIsChosenOnce() {
        type("\\sin x y");
        // A second flush lets events queued during the first also run before the ask window is
        // looked for.
        flush();
        Window ask = shown("Unary Function Window");
        // The ask window previews a reading as MathML. Choosing "first" keeps sin applied to x
        // inside the product with y. Typing the same keys again after a clear asks nothing.
        assertTrue(find(ask, TextArea.class, null).getText().startsWith("<apply><times/>"));
        press(ask, "first");
        assertTrue(mathml().contains("<apply><times/>\n        <apply><sin/>"));
        page.editor.clear(true);
        type("\\sin x y");
        flush();
        assertNull(shown("Unary Function Window"));
        assertTrue(mathml().contains("<apply><times/>\n        <apply><sin/>"));
    }
}
