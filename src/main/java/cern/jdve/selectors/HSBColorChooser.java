/*
 * Builds a Swing panel that edits a color with hue, saturation and brightness sliders next to a
 * preview swatch, and keeps the chosen color in a DefaultColorSelectionModel. Moving a slider
 * turns the three slider positions into an RGB color and stores it in the model. Setting the color
 * from outside, through setColor or the model, turns it back into HSB and moves the sliders. Both
 * directions share the isAdjusting flag, so a model change caused by a slider does not reset the
 * sliders. Both paths repaint the preview swatch.
 */
package cern.jdve.selectors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

/**
 * Classic HSB color chooser. The values for hue, saturation and brightness are chosen via corresponding
 * sliders. A change listener attached to the selection model monitors changes of color and receives
 * a event object, from which the value for red, green and blue (RGB) can be obtained.
 * <br>
 * This is the class similar to JColorChooser in the javax.swing package.
 */
public class HSBColorChooser
    extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Indexes into the three-element arrays used by Color.RGBtoHSB and Color.getHSBColor, which
     * order the values as hue, saturation, brightness.
     */
    private static final int H = 0;
    private static final int S = 1;
    private static final int B = 2;

    private final GradientSlider hSlider,sSlider,bSlider;
    private final JLabel hLabel,sLabel,bLabel;
    private final JPanel previewer;
    private final JPanel previewPanel;
    private final DefaultColorSelectionModel colorSelectionModel;
    private final JPanel sliderPanel;
    /**
     * True only while a slider listener pushes its color into the model; the model listener then
     * skips initSlidersWithColor, so a drag does not snap the sliders back to positions rounded
     * through RGB.
     */
    private boolean isAdjusting=false;

    /**
     * Demo window: the top button changes the color through setColor, the bottom one through the
     * selection model directly; both reach the model listener and move the sliders.
     */
    public static void main(String[] args)
    {
        JPanel panel = new JPanel(new BorderLayout());
        final HSBColorChooser colorChooser = new HSBColorChooser();
        colorChooser.setColor(Color.MAGENTA);
        panel.add(colorChooser,BorderLayout.CENTER);
        JButton button1 = new JButton("colorChooser.getSelectionModel().setSelectedColor(Color.YELLOW)");
        button1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                colorChooser.getSelectionModel().setSelectedColor(Color.YELLOW);
            }
        });
        panel.add(button1,BorderLayout.SOUTH);

        JButton button2 = new JButton("colorChooser.setColor(Color.RED)");
        button2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                colorChooser.setColor(Color.RED);
            }
        });
        panel.add(button2,BorderLayout.NORTH);

        SelectorUtilities.showInJFrame(panel, "-= HSBColorChooser test =-", null,
                JFrame.EXIT_ON_CLOSE );
    }

    public HSBColorChooser()
    {
        colorSelectionModel = new DefaultColorSelectionModel();
        // Runs on every color change in the model, whether it comes from setColor, from outside
        // code holding the model, or from a slider.
        colorSelectionModel.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                if( !isAdjusting ) initSlidersWithColor();
            }
        });


        sliderPanel = new JPanel();
        sliderPanel.setBorder(BorderFactory.createTitledBorder(" HSB color chooser"));


        // Column sizes use the TableLayoutConstants values: the label column is FILL and
        // the slider column is PREFERRED; all three rows are PREFERRED.
        double[] cols={TableLayoutConstants.FILL,TableLayoutConstants.PREFERRED,TableLayoutConstants.PREFERRED};
        double[] rows={TableLayoutConstants.PREFERRED,TableLayoutConstants.PREFERRED,TableLayoutConstants.PREFERRED};
        // Labels go in column 0 and the slider panels in column 1, one row per color component,
        // each filling its cell.
        TableLayout tableLayout = new TableLayout(cols,rows);
        tableLayout.setVGap(2);
        tableLayout.setHGap(2);
        sliderPanel.setLayout(tableLayout);

        hLabel = new JLabel(" Hue ",null,JLabel.LEFT);
        sliderPanel.add(hLabel, new TableLayoutConstraints(0,0,0,0,TableLayoutConstants.FULL,
                TableLayoutConstants.FULL));
        {
            // Placing the slider at BorderLayout.NORTH of this wrapper keeps it at its preferred
            // height at the top of its cell instead of stretching it to the row height.
            JPanel panel =new JPanel(new BorderLayout(0,0));{
              hSlider = new GradientSlider(GradientSlider.GRADIENT_HUE);
              hSlider.setValueTooltipPrefix("Hue");
              hSlider.addChangeListener(new ChangeListener()
              {
                  public void stateChanged(ChangeEvent e)
                  {
                      // Set before and cleared after the model update so that the change event
                      // this update fires is ignored by the model listener; the saturation and
                      // brightness listeners do the same.
                      isAdjusting=true;
                      colorSelectionModel.setSelectedColor(createColorFromSliders());
                      isAdjusting=false;
                  }
              });
              panel.add(hSlider,BorderLayout.NORTH);
            }
            sliderPanel.add(panel,new TableLayoutConstraints(1,0,1,0,TableLayoutConstants.FULL,
                TableLayoutConstants.FULL));
        }

        sLabel = new JLabel(" Saturation ",null,JLabel.LEFT);
        sliderPanel.add(sLabel, new TableLayoutConstraints(0,1,0,1,TableLayoutConstants.FULL,
                TableLayoutConstants.FULL));
        {
            JPanel panel =new JPanel(new BorderLayout(0,0));{
              sSlider = new GradientSlider(GradientSlider.GRADIENT_SATURATION);
              sSlider.setValueTooltipPrefix("Saturation");
              sSlider.addChangeListener(new ChangeListener()
              {
                  public void stateChanged(ChangeEvent e)
                  {
                      isAdjusting=true;
                      colorSelectionModel.setSelectedColor(createColorFromSliders());
                      isAdjusting=false;
                  }
              });
              panel.add(sSlider,BorderLayout.NORTH);
            }
            sliderPanel.add(panel,new TableLayoutConstraints(1,1,1,1,TableLayoutConstants.FULL,
                TableLayoutConstants.FULL));
        }

        bLabel = new JLabel(" Brigthness ",null,JLabel.LEFT);
        sliderPanel.add(bLabel, new TableLayoutConstraints(0,2,0,2,TableLayoutConstants.FULL,
                TableLayoutConstants.FULL));
        {
            JPanel panel =new JPanel(new BorderLayout(0,0));{
              bSlider = new GradientSlider(GradientSlider.GRADIENT_BRIGHTNESS);
              bSlider.setValueTooltipPrefix("Brigthness");
              bSlider.addChangeListener(new ChangeListener()
              {
                  public void stateChanged(ChangeEvent e)
                  {
                      isAdjusting=true;
                      colorSelectionModel.setSelectedColor(createColorFromSliders());
                      isAdjusting=false;
                  }
              });
              panel.add(bSlider,BorderLayout.NORTH);
            }
            sliderPanel.add(panel,new TableLayoutConstraints(1,2,1,2,TableLayoutConstants.FULL,
                TableLayoutConstants.FULL));
        }

        setLayout(new BorderLayout());
        add(sliderPanel,BorderLayout.CENTER);

        previewPanel = new JPanel(new BorderLayout());
        previewer = new JPanel();
        previewer.setOpaque(true);
        // At this point the model still holds its initial color; the setColor call at the end of
        // the constructor replaces it.
        previewer.setBackground(getColor());
        previewPanel.add(previewer,BorderLayout.CENTER);
        previewPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                createTitledBorder(" Preview "),BorderFactory.createEmptyBorder(2,2,2,2)));
        // The preview is a square whose side is the slider panel's preferred height minus 4. This
        // value is taken once here, so the square does not follow later changes to the slider
        // panel.
        previewPanel.setPreferredSize(new Dimension(
            (int)sliderPanel.getPreferredSize().getHeight()-4,
            (int)sliderPanel.getPreferredSize().getHeight()-4));
        add(previewPanel,BorderLayout.EAST);
        // Must come last: the change event it fires runs initSlidersWithColor, which needs every
        // slider and the previewer to exist. Black converts to hue 0, saturation 0 and brightness
        // 0, so each slider is set to 0.
        setColor(Color.black);
    }

    /**
     * @param enabled Sliders, labels and preview are only enabled if enabled==true.
     */
    public void setEnabled(boolean enabled)
    {
        // Only the sliders, labels and swatch are toggled here; the two inner panels keep their
        // own enabled state.
        super.setEnabled(enabled);
        previewer.setEnabled(enabled);
        hSlider.setEnabled(enabled);
        sSlider.setEnabled(enabled);
        bSlider.setEnabled(enabled);
        hLabel.setEnabled(enabled);
        sLabel.setEnabled(enabled);
        bLabel.setEnabled(enabled);
    }


    /**
     * @return The panel that contains the hue, saturation and brightness sliders. It might be useful
     *         to modify it. This JPanel layout is a TableLayout.
     */
    public JPanel getSliderPanel()
    {
        return sliderPanel;
    }
    


    /**
     * @return The this.previewPanel. It might be useful to modify it appearance.
     */
    public JPanel getPreviewPanel()
    {
        return previewPanel;
    }

    public void setFont(Font font)
    {
        super.setFont(font);
        // JPanel's constructor can call setFont through the look and feel before the label fields
        // are assigned, hence the null checks.
        if (hLabel !=null) hLabel.setFont(font);
        if (sLabel !=null) sLabel.setFont(font);
        if (bLabel !=null) bLabel.setFont(font);
    }


    // ---------------------------------------------------------------------------------------------------------------
    // API similar to JColorChooser
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Gets the color selected within the HSB color chooser
     * @return The current selected color
     */
    public Color getColor()
    {
        // Returns what the model holds. After a slider move, that is the color built by
        // createColorFromSliders, not necessarily a color passed to setColor.
        return colorSelectionModel.getSelectedColor();
    }

    /**
     * Modifies the color selection
     * @param color The new color chosen for the HSB color chooser.
     */
    public void setColor(Color color)
    {
        // Goes through the model, so the model listener moves the sliders and repaints the swatch;
        // the model fires no event if the color equals the current one.
        colorSelectionModel.setSelectedColor(color);
    }

    /**
     * @return The color selection model
     */
    public DefaultColorSelectionModel getSelectionModel()
    {
        // Listeners added to this model see every change, including each slider movement.
        return colorSelectionModel;
    }


    // ---------------------------------------------------------------------------------------------------------------
    // Private helper methods
    // ---------------------------------------------------------------------------------------------------------------

    private Color createColorFromSliders()
    {
        // Each component is the slider value divided by its maximum. For example, with a maximum
        // of 360 a hue slider at 300 gives 0.8333, which Color.getHSBColor turns into magenta when
        // saturation and brightness are at 1.
        float[] hsbValues = new float[3];
        hsbValues[H] = ((float)hSlider.getValue())/hSlider.getMaximum();
        hsbValues[S] = ((float)sSlider.getValue())/sSlider.getMaximum();
        hsbValues[B] = ((float)bSlider.getValue())/bSlider.getMaximum();
        // On every slider change, the saturation slider receives the current hue with saturation
        // 0, and the brightness slider receives the current hue and saturation, before the color
        // is built.
        sSlider.setBaseColors(hsbValues[H],0);
        bSlider.setBaseColors(hsbValues[H],hsbValues[S]);
        Color color = Color.getHSBColor(hsbValues[H],hsbValues[S],hsbValues[B]);
        previewer.setBackground(color);
        return color;
    }

    private void initSlidersWithColor()
    {
        float[] hsbValues = new float[3];
        // RGB is converted back to HSB, which gives hue 0 for grays, black and white. Choosing
        // such a color therefore moves the hue slider to 0 wherever it was.
        Color.RGBtoHSB(getColor().getRed(),getColor().getGreen(),getColor().getBlue(),hsbValues);
        // Math.round maps each 0..1 component back to a slider position. For example, magenta has
        // hue 5/6, which with a maximum of 100 becomes 83; reading it back gives 0.83, so a round
        // trip can shift the color slightly.
        hSlider.setValue(Math.round(hsbValues[H]*hSlider.getMaximum()));
        sSlider.setValue(Math.round(hsbValues[S]*sSlider.getMaximum()));
        bSlider.setValue(Math.round(hsbValues[B]*bSlider.getMaximum()));
        // The swatch shows the exact model color, not the color rebuilt from the rounded slider
        // positions.
        previewer.setBackground(getColor());
    }
}
