package cern.jdve.selectors;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

class SelectorUtilities 
{
    // This private constructor prevents that instances of this 
    // class can be created from somewhere else:
    private SelectorUtilities()
    {
    }    
        

    /**
     * Looks the path up relative to the runtime class of the object. When the resource is absent,
     * an 18x18 placeholder icon is returned instead, so the result is never null.
     */
    public static ImageIcon getImage(Object object, String imagePath)
    {
        ImageIcon imageIcon = null;
        URL imageURL = object.getClass().getResource(imagePath);
        if (imageURL!=null) imageIcon=new ImageIcon(imageURL);
        else                imageIcon=new ImageIcon(getImageFromArray(iconNotFoundPixels,18,18));
        return imageIcon;
    }

    
    /**
     * This works like the Object overload but resolves the path against the given class.
     */
    public static ImageIcon getImage(Class objectClass, String imagePath)
    {
        ImageIcon imageIcon = null;
        URL imageURL = objectClass.getResource(imagePath);
        if (imageURL!=null) imageIcon=new ImageIcon(imageURL);
        else                imageIcon=new ImageIcon(getImageFromArray(iconNotFoundPixels,18,18));
        return imageIcon;
    }
    


    /**
     * Set min, max and preferred size to a JComponent component.
     * @ params
     *   component ... set the sizes for this component
     *   charNum ..... specify the size of the component according to the number of characters which
     *                 can fit into the component
     */
    public static void setComponentSize(JComponent component, int charNum)
    {
        FontMetrics fm = component.getFontMetrics(component.getFont());
        // The width allows charNum plus two characters at the width of 'H', and the height is one
        // line of the current font.
        component.setPreferredSize(new Dimension((charNum+2)*fm.charWidth('H'),fm.getHeight()));
        // Minimum and maximum are set to the preferred size, so layout managers that honour them
        // keep the component at that fixed size.
        component.setMinimumSize(component.getPreferredSize());
        component.setMaximumSize(component.getPreferredSize());
    }

    /**
     * Set min, max and preferred size for the given JComponent.
     */
    public static void setComponentSize(JComponent component, Dimension dimension)
    {
        component.setPreferredSize(dimension);
        component.setMinimumSize(component.getPreferredSize());
        component.setMaximumSize(component.getPreferredSize());
    }
    
    
    /**
     * A simple method to show a component (plot) window. The method is convenient to quickly show plots for testing
     * purposes.
     * @param jcomponent .. The component (panel), which is added to window content pane
     * @param title ....... String to be shown as the window's title
     * @param dimension ... Dimension of the window. If null the window's size is set to the components preferred size.
     * @param defaultCloseOperation ... Determines the close operation taken if close button is pressed, possible values
     *        are WindowConstants.EXIT_ON_CLOSE, WindowConstants.HIDE_ON_CLOSE, WindowConstants.DISPOSE_ON_CLOSE
     *        and WindowConstants.DO_NOTHING_ON_CLOSE.
     * @return The frame window object
     */
    public static JFrame showInJFrame(
            JComponent jcomponent, String title, Dimension dimension, int defaultCloseOperation)
    {
        JFrame window = new JFrame(title);
        window.setDefaultCloseOperation(defaultCloseOperation);
        window.getContentPane().add(jcomponent);
        // When pack is used, the window takes its preferred size, so the centering below relies on
        // pack or setSize having run first.
        if (dimension==null) window.pack();
        else                 window.setSize(dimension);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window on the primary screen. If the window is larger than the screen, the
        // offsets become negative.
        window.setLocation((screenSize.width-window.getWidth())/2,
                           (screenSize.height-window.getHeight())/2);
        // A null component still produces a frame, but the frame is left hidden.
        if (jcomponent!=null) window.setVisible(true);
        return window;
    }
    

    // ---------------------------------------------------------------------------------------------------------------
    // Private helper methods
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Build a image object from an integer array. This is more convenient to use, when the image file is not
     * found and other means are not available.
     */
    private static Image getImageFromArray(int[] pixels, int width, int height)
    {
        // The scan width equals the image width and the offset is 0, so the array must hold at
        // least width*height ints.
        MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
        Toolkit tk = Toolkit.getDefaultToolkit();
        return tk.createImage(mis);
    }

    // 18x18 ARGB pixels of the fallback icon shown when an image resource is missing.
    private static final int[] iconNotFoundPixels=
    {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057, -4113,
        -2057, -4113, -2057, -6169, -6169, -6169, -4113, -6169, -6169, -6169, -2177338, -2177338, -2177338, -532770,
        -6169, -6169, -6169, -4113, -6169, -6169, -6169, -8482, -8482, -8482, -8482, -534826, -4352884, -8697295,
        -10278640, -9752304, -10870520, -9752287, -5407885, -534826, -8482, -8482, -8482, -8482, -8482, -10538,
        -10538, -10538, -12594, -6528174, -10870520, -5929984, -3228416, -3228416, -3756800, -5929984, -10870520,
        -5934237, -10538, -12594, -10538, -10538, -10538, -12594, -12594, -12594, -2714476, -10870520, -3228416,
        -2701824, -10276600, -10870520, -10276600, -1581568, -4348672, -11397112, -2183771, -12594, -12594, -12594,
        -12594, -16963, -16963, -16963, -7056822, -9750272, -2701824, -7576832, -9752287, -2714476, -10872824,
        -4348672, -1052928, -10276600, -4359317, -16963, -16963, -16963, -16963, -19019, -19019, -19019, -4887709,
        -10278640, -9752287, -9752296, -4359317, -4887701, -10870520, -3228416, -1052928, -10278656, -3767181,
        -19019, -19019, -19019, -19019, -23131, -21075, -23131, -23131, -547419, -547419, -547419, -4889766,
        -11397112, -5403648, -2304, -5929984, -10280688, -1600364, -23131, -21075, -23131, -23131, -25444, -25444,
        -25444, -25444, -25444, -25444, -2720901, -11397112, -4875264, -2304, -4877312, -11397112, -3247253, -25444,
        -23131, -25444, -25444, -25444, -27500, -27500, -27500, -27500, -27500, -27500, -7060943, -8697344, -2304,
        -4875264, -11397112, -4892078, -27500, -27500, -27500, -27500, -27500, -27500, -31612, -29556, -31612,
        -29556, -31612, -31612, -9227999, -8103424, -2699776, -8697344, -7587543, -31612, -29556, -31612, -31612,
        -29556, -31612, -31612, -33925, -33925, -33925, -33925, -33925, -33925, -7060943, -11925504, -11925504,
        -11925504, -4892078, -33925, -33925, -33925, -33925, -33925, -33925, -33925, -35981, -35981, -35981, -35981,
        -35981, -35981, -6536655, -12451840, -11925504, -12451840, -5946831, -35981, -35981, -35981, -35981, -35981,
        -35981, -35981, -40093, -40093, -40093, -40093, -40093, -40093, -7589608, -8697344, -2175488, -8697344,
        -7589608, -40093, -40093, -40093, -40093, -40093, -40093, -40093, -42406, -42406, -42406, -42406, -42406,
        -42406, -7591656, -8697344, -2173440, -8697344, -7589608, -42406, -42406, -42406, -42406, -42406, -42406,
        -42406, -46518, -46518, -46518, -46518, -46518, -46518, -5953247, -10280688, -9756408, -10283000, -5953247,
        -46518, -46518, -46518, -46518, -46518, -46518, -46518, -48574, -48574, -48574, -48574, -48574, -48574,
        -48574, -575175, -575175, -575175, -48574, -48574, -48574, -48574, -48574, -48574, -48574, -48574
    };

}
