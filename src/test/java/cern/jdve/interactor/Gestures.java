package cern.jdve.interactor;

import cern.jdve.TestCharts;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Drives components with synthetic mouse and key events, headless.
 */
final class Gestures {

    private Gestures() {
    }

    /**
     * Puts the component in a host that has peers, so that a chart registers its key dispatcher,
     * and whose graphics paint into an image, for the rubber bands the interactors draw; then lays
     * the host out.
     */
    static Host host(Component content, int width, int height) {
        Host host = new Host(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
        host.add(content);
        host.addNotify();
        TestCharts.paint(host, width, height);
        return host;
    }

    static final class Host extends JPanel {
        final BufferedImage image;

        Host(BufferedImage image) {
            super(new BorderLayout());
            this.image = image;
        }

        @Override
        public Graphics getGraphics() {
            // Each call returns a new graphics on the same image, so whatever an interactor draws
            // lands in the image.
            return image.createGraphics();
        }
    }

    static void mouse(Component c, int id, Point p, int button, int modifiersEx) {
        // Press and release carry a click count of 1, and moves and drags carry 0.
        int clicks = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED ? 1 : 0;
        // The screen coordinates are given the same as the component coordinates.
        c.dispatchEvent(new MouseEvent(c, id, 0, modifiersEx, p.x, p.y, p.x, p.y, clicks, false, button));
    }

    /**
     * Presses the left button at <code>from</code>, drags to <code>to</code> and releases it there.
     */
    static void drag(Component c, Point from, Point to, int modifiersEx) {
        // The left button mask is held through the press and the drag, and it is dropped on
        // release, as real events report it.
        int down = modifiersEx | InputEvent.BUTTON1_DOWN_MASK;
        mouse(c, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, down);
        mouse(c, MouseEvent.MOUSE_DRAGGED, to, MouseEvent.NOBUTTON, down);
        mouse(c, MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, modifiersEx);
    }

    static void click(Component c, Point p, int modifiersEx) {
        // Only a press and a release are sent; no MOUSE_CLICKED event follows.
        mouse(c, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, modifiersEx | InputEvent.BUTTON1_DOWN_MASK);
        mouse(c, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON1, modifiersEx);
    }

    static void key(Component c, int keyCode, int modifiersEx) {
        // Only a key press is sent, with no typed or released event.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiersEx, keyCode, KeyEvent.CHAR_UNDEFINED));
    }
}
