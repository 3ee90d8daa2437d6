import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.math.EditObject;

import ibm.techexplorer.dom.TEDocument;
import ibm.techexplorer.techexplorer;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.TextArea;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Opens the page as the example does, runs the test on the event dispatch thread, as the page's
 * events run, and fails a test whose run printed a trap or an exception.
 */
public abstract class PageCase {

    @Rule
    public TestRule onThePage = (base, description) -> new Statement() {
        public void evaluate() throws Throwable {
            System.setErr(new PrintStream(printed, true));
            EventQueue.invokeAndWait(() -> page = new Page().open(activeX()));
            for(int i = 0; i < 100 && !page.editorView.isFocusOwner(); i++) Thread.sleep(50);
            Throwable[] thrown = new Throwable[1];
            EventQueue.invokeAndWait(() -> {
                try {
                    base.evaluate();
                } catch(Throwable t) {
                    thrown[0] = t;
                }
            });
            EventQueue.invokeAndWait(() -> page.close());
            System.setErr(err);
            err.print(printed);
            if(thrown[0] != null) throw thrown[0];
            assertFalse("a trap or an exception was printed", printed.toString().contains("Exception"));
        }
    };

    Page page;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Whether the page starts the applets on ActiveX controls rather than plug-in views. */
    boolean activeX() {
        return false;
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

    /** Clicks the editor's view where it shows the node. */
    void click(Node target) {
        click(page.editorView, target);
    }

    /** Clicks a view where it shows the node. */
    static void click(techexplorer v, Node target) {
        for(int y = 6; y < v.getHeight(); y += 4) {
            for(int x = 6; x < v.getWidth(); x += 3) {
                NodeList path = v.nodePathAt(x, y);
                boolean on = false;
                for(int i = 0; path != null && i < path.getLength(); i++) on |= path.item(i) == target;
                if(on) {
                    v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
                    v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
                    return;
                }
            }
        }
        fail("not shown: " + target);
    }

    /** The menu of links being offered in the editor's document. */
    Node menu() {
        NodeList menus = page.editorView.getDocumentNode().getElementsByTagName("menu");
        return menus.item(menus.getLength() - 1);
    }

    /** Lets the events queued so far run, as the page's event thread would after this one. */
    static void flush() {
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        EventQueue.invokeLater(loop::exit);
        loop.enter();
    }

    /** The open window (frame or dialog) of that title, or null. */
    static Window shown(String title) {
        for(Window w : Window.getWindows()) {
            if(w.isShowing() && (w instanceof Frame && ((Frame) w).getTitle().equals(title)
                                 || w instanceof Dialog && ((Dialog) w).getTitle().equals(title))) return w;
        }
        return null;
    }

    /** The text of the open window of that title. */
    static String window(String title) {
        assertNotNull("no window " + title, shown(title));
        return ((TextArea) shown(title).getComponent(0)).getText();
    }
}
