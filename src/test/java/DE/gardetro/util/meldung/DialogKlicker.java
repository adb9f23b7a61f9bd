package DE.gardetro.util.meldung;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: waits for a dialog the code under test opens and presses its buttons, the way a
 * user would.
 */
public final class DialogKlicker {

    private DialogKlicker() {
    }

    /** Runs a blocking call (one that shows a modal dialog) on another thread. */
    public static <T> CompletableFuture<T> imHintergrund(Callable<T> aufruf) {
        CompletableFuture<T> f = new CompletableFuture<T>();
        Thread t = new Thread(() -> {
            try {
                f.complete(aufruf.call());
            } catch (Throwable e) {
                f.completeExceptionally(e);
            }
        });
        t.setDaemon(true);
        t.start();
        return f;
    }

    public static <T> T ergebnis(CompletableFuture<T> f) throws Exception {
        return f.get(10, TimeUnit.SECONDS);
    }

    /** Waits for a showing dialog that matches. */
    public static Dialog warteAuf(Predicate<Dialog> passt) throws InterruptedException {
        long ende = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < ende) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && passt.test((Dialog) w)) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(20);
        }
        fail("no dialog appeared");
        return null;
    }

    public static Dialog warteAufTitel(String titel) throws InterruptedException {
        return warteAuf(d -> titel.equals(d.getTitle()));
    }

    public static AbstractButton knopf(Container c, String actionCommand) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && actionCommand.equals(((AbstractButton) k).getActionCommand())) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton b = knopf((Container) k, actionCommand);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Presses the button on the event thread without waiting for what it opens. */
    public static void klicke(Dialog d, String actionCommand) {
        AbstractButton b = knopf(d, actionCommand);
        if (b == null) {
            fail("no button " + actionCommand + " in " + d.getTitle());
        }
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Closes the window through its close box. */
    public static void schliesse(Window w) {
        SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /** Collects all components of a type. */
    public static <T> java.util.List<T> alle(Container c, Class<T> typ) {
        java.util.List<T> r = new java.util.ArrayList<T>();
        for (Component k : c.getComponents()) {
            if (typ.isInstance(k)) {
                r.add(typ.cast(k));
            }
            if (k instanceof Container) {
                r.addAll(alle((Container) k, typ));
            }
        }
        return r;
    }
}
