package cern.jdve;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Lays out and paints components headless, for tests.
 */
public final class TestCharts {

    private TestCharts() {
    }

    /**
     * Gives the component the size and lays it out with all its children, without a peer.
     */
    public static void layout(Component c, int width, int height) {
        c.setSize(width, height);
        // Only the top component gets a size; the layouts then size the children.
        layout(c);
    }

    /**
     * Parents are laid out before their children, since a parent's layout sets its children's
     * sizes.
     */
    private static void layout(Component c) {
        if (c instanceof Container) {
            Container container = (Container) c;
            container.doLayout();
            for (Component child : container.getComponents()) {
                layout(child);
            }
        }
    }

    /**
     * Lays the component out at the given size and paints it into a new image.
     */
    public static BufferedImage paint(Component c, int width, int height) {
        layout(c, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // The image starts fully transparent, so anything left unpainted stays transparent.
        c.printAll(g);
        g.dispose();
        return image;
    }
}
