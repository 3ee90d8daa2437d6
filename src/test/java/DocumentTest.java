import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.math.ColumnObject;
import com.ibm.techexplorer.techeditor.math.RowObject;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** The plug-in document's jobs: TeX in and out, the source windows, and a matrix's two views. */
public class DocumentTest extends PageCase {

    @Test
    public void latexInAndOutGivesTheSameEquation() {
        String[][] cases = {
            {"\\frac{a+1}{\\sqrt{x}}", "\\frac{a+1}{\\sqrt{x}}"},
            {"x_i^2", "x_i^2"},
            {"\\left(a\\right]", "\\left(a\\right]"},
            {"\\begin{array}{cc}a&b\\\\c&d\\end{array}", "\\begin{array}{cc}a&b\\\\c&d\\end{array}"},
            {"\\sum_{i=1}^{n} i", "\\sum_{i=1}^ni"},
        };
        for(String[] c : cases) {
            page.editor.setEquationFromLaTeX(c[0]);
            assertEquals(c[1], tex());
            assertEquals("$" + c[1] + "$", document());
            page.editor.setEquationFromLaTeX(tex());
            assertEquals(c[1], tex());
        }
    }

    @Test
    public void sourceWindowsShowTheFocus() {
        page.editor.setEquationFromLaTeX("\\frac{a}{b}");
        page.editor.popupLaTeXSource();
        assertEquals("\\frac{a}{b}", window("LaTeX Source"));
        page.editor.popupMathMLSource();
        assertEquals("<mfrac><mrow><mi>a</mi></mrow><mrow><mi>b</mi></mrow></mfrac>", window("MathML Source"));
    }

    @Test
    public void matrixTurnsToColumnViewAndBack() {
        Keys.press(page.editorView, KeyEvent.VK_X, 'x', Keys.ALT);
        Keys.press(page.editorView, KeyEvent.VK_UP);
        assertTrue(focus() instanceof RowObject);
        Keys.press(page.editorView, KeyEvent.VK_R, 'r', Keys.ALT);
        assertTrue(focus() instanceof ColumnObject);
        assertEquals("\\Box\\\\\\Box", tex());
        Keys.press(page.editorView, KeyEvent.VK_R, 'r', Keys.ALT);
        assertTrue(focus() instanceof RowObject);
        assertEquals("$\\left(\\begin{array}{cc}\\Box&\\Box\\\\\\Box&\\Box\\end{array}\\right)$", document());
    }
}
