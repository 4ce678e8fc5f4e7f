package cern.jdve.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is used to set up print settings.
 *
 */
class PrintingDialog extends JDialog {
    private static final long serialVersionUID = -181347739037532594L;

    // PRINT_MODE_NORMAL = original table width, PRINT_MODE_FIT_WIDTH = fit page width
    private int mode = JDVETable.PRINT_MODE_NORMAL;
    private final JTextField header = new JTextField();
    private final JTextField footer = new JTextField("Page {0}");
    private MessageFormat headerFormat = null;
    private MessageFormat footerFormat = null;
    private final GridBagConstraints c = new GridBagConstraints();

    private final JDVETable table;

    /**
     * Builds a modal dialog with no owner frame, so it blocks input to other windows until it is
     * closed.
     */
    PrintingDialog(JDVETable tab) {
        super((Frame) null, true);
        setTitle("Table print settings");
        setSize(300, 200);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        table = tab;
        initComp();
    }

    /**
     * Creates all components of the dialog.
     */
    private void initComp() {
        JPanel pnlCenter = new JPanel(new BorderLayout());
        JPanel p1 = new JPanel(new GridLayout(1, 2));
        p1.setBorder(new TitledBorder(new EtchedBorder(), "Printing mode"));
        ButtonGroup group = new ButtonGroup();
        JRadioButton r1 = new JRadioButton("Fit page width");
        // The item listener must be registered before r1.setSelected(true) below; otherwise the
        // default selection would not set mode to PRINT_MODE_FIT_WIDTH and the field would keep its
        // initial PRINT_MODE_NORMAL.
        r1.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Set printing mode to fit page width (default)
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // A value of PRINT_MODE_FIT_WIDTH is passed straight to table.print as the fit page width mode.
                    mode = JDVETable.PRINT_MODE_FIT_WIDTH;
                }
            }
        });
        r1.setSelected(true); // select this mode by default
        group.add(r1);
        p1.add(r1);
        JRadioButton r2 = new JRadioButton("Original table width");
        r2.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Set printing mode to original table width
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // A value of PRINT_MODE_NORMAL asks table.print for the original table width.
                    mode = JDVETable.PRINT_MODE_NORMAL;
                }
            }
        });
        // add the radio buttons to the group, so that
        // only one printing mode can be selected
        group.add(r2);
        p1.add(r2);
        pnlCenter.add(p1, BorderLayout.NORTH);
        JPanel p2 = new JPanel();
        p2.setLayout(new GridBagLayout());
        final JCheckBox box1 = new JCheckBox("Header:");
        box1.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    header.setEnabled(true);
                } else {
                    header.setEnabled(false);
                }
            }
        });
        // The header starts unchecked, and the field is disabled by hand because
        // setSelected(false) on an already unselected box fires no item event.
        box1.setSelected(false);
        header.setEnabled(false);
        header.setPreferredSize(new Dimension(150, 20));

        final JCheckBox box2 = new JCheckBox("Footer:");
        box2.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    footer.setEnabled(true);
                } else {
                    footer.setEnabled(false);
                }
            }
        });
        // The footer starts checked with "Page {0}". The field is also enabled by hand because an
        // unchanged selection fires no event.
        box2.setSelected(true);
        footer.setEnabled(true);
        footer.setPreferredSize(new Dimension(150, 20));
        // Gives both check boxes the same width so that the two text fields line up in column 1.
        box2.setPreferredSize(box1.getPreferredSize());
        // Check box and text field for the header
        c.insets = new Insets(2, 2, 2, 2);
        // The constraints object is shared, so every field used by an earlier add is set again
        // before each add.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.weightx = 1;
        p2.add(box1, c);
        c.gridx = 1;
        c.gridy = 0;
        p2.add(header, c);
        // Check box and text field for the footer
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        p2.add(box2, c);
        c.gridx = 1;
        c.gridy = 1;
        p2.add(footer, c);
        pnlCenter.add(p2, BorderLayout.CENTER);
        pnlCenter.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(pnlCenter, BorderLayout.CENTER);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Only an enabled field with non-blank text becomes a MessageFormat. Otherwise the
                // format keeps its previous value, which starts as null. The text is parsed as a
                // MessageFormat pattern, so "{0}" is replaced by the page number and a malformed
                // pattern throws IllegalArgumentException.
                if (header.isEnabled() && header.getText() != null && header.getText().trim().length() > 0) {
                    headerFormat = new MessageFormat(header.getText());
                }
                if (footer.isEnabled() && footer.getText() != null && footer.getText().trim().length() > 0) {
                    footerFormat = new MessageFormat(footer.getText());
                }
                // A failure to print is shown to the user and the dialog still closes afterwards.
                try {
                    table.print(mode, headerFormat, footerFormat);
                } catch (PrinterException e) {
                    JOptionPane.showMessageDialog(table, "Printing failed!\nError: " + e.getMessage(), "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
                setVisible(false);
                dispose();
            }
        });

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
                dispose();
            }
        });
        // Copies the Cancel button's preferred size so that the two buttons get the same width.
        okButton.setPreferredSize(cancelButton.getPreferredSize()); // to make OK button be of the same size
        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(okButton);
        pnlButtons.add(cancelButton);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    }
}
