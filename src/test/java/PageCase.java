import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.math.EditObject;

import ibm.techexplorer.dom.TEDocument;

import java.awt.Frame;
import java.awt.TextArea;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

/** Opens the page as the example does, and fails a test whose run printed a trap or an exception. */
public abstract class PageCase {

    Page page;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void open() {
        System.setErr(new PrintStream(printed, true));
        page = new Page().open();
    }

    @After
    public void close() {
        page.close();
        System.setErr(err);
        err.print(printed);
        assertFalse("a trap or an exception was printed", printed.toString().contains("Exception"));
    }

    EditObject focus() {
        return page.editor.getDOM().getFocusObject();
    }

    String tex() {
        return page.editor.getLaTeXFromEquation();
    }

    /** The TeX of the whole document in the editor's view. */
    String document() {
        TEDocument doc = page.editorView.getDocumentNode();
        return doc.getTexString(doc);
    }

    /** The text of the open window of that title. */
    static String window(String title) {
        for(Frame f : Frame.getFrames()) {
            if(f.isShowing() && f.getTitle().equals(title)) return ((TextArea) f.getComponent(0)).getText();
        }
        fail("no window " + title);
        return null;
    }
}
