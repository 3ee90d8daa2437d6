import java.awt.Component;
import java.awt.event.KeyEvent;

/** Types on a plug-in view as AWT would hand the keys to it. */
public class Keys {

    public static final int CTRL = KeyEvent.VK_CONTROL, SHIFT = KeyEvent.VK_SHIFT, ALT = KeyEvent.VK_ALT;

    private static void send(Component view, int id, int code, char c) {
        view.dispatchEvent(new KeyEvent(view, id, System.currentTimeMillis(), 0, code, c));
    }

    /** Types each character: pressed, typed and released. */
    public static void type(Component view, String text) {
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int code = KeyEvent.getExtendedKeyCodeForChar(c);
            send(view, KeyEvent.KEY_PRESSED, code, c);
            send(view, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
            send(view, KeyEvent.KEY_RELEASED, code, c);
        }
    }

    /** Presses a key (with its character, or none) while holding the modifier keys given. */
    public static void press(Component view, int code, char c, int... modifiers) {
        for(int m : modifiers) send(view, KeyEvent.KEY_PRESSED, m, KeyEvent.CHAR_UNDEFINED);
        send(view, KeyEvent.KEY_PRESSED, code, c);
        if(c != KeyEvent.CHAR_UNDEFINED) send(view, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        send(view, KeyEvent.KEY_RELEASED, code, c);
        for(int m : modifiers) send(view, KeyEvent.KEY_RELEASED, m, KeyEvent.CHAR_UNDEFINED);
    }

    /** A key without a character: arrows, Home, Delete, Backspace and the like. */
    public static void press(Component view, int code, int... modifiers) {
        press(view, code, KeyEvent.CHAR_UNDEFINED, modifiers);
    }
}
