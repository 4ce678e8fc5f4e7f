/*
 * Edits the line style and marker of one DataSet through an embedded StyleEditor, with an Apply
 * button above it. setDataSet loads copies of the set's "style" and "marker" properties into the
 * editor, so edits stay in the panel until Apply writes fresh copies back. Apply shows an error
 * dialog and changes nothing when neither the line stroke nor the marker stroke is on.
 */
package cern.jdve.selectors;

import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.graphic.AbstractMarker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DataSetStyleEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	private final StyleEditor styleEditor;
	
	private DataSet dataSet;
	
	public DataSetStyleEditor() {
		this(null);
	}

	public DataSetStyleEditor(DataSet dataSet) {
		
		setLayout(new BorderLayout());
		
		// set action's buttons
		JPanel buttons = new JPanel();
		final JButton applyButton = new JButton("Apply changes");
		applyButton.setMargin(new Insets(0, 5, 0, 5));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if ( getDataSet() != null ) {
					// Refuses a state where both the line and the marker would be invisible, and
					// leaves the data set as it was.
					if  ( !getStyleEditor().getStyle().isStrokeOn() && !getStyleEditor().getMarker().getStyle().isStrokeOn() ) {
						JOptionPane.showMessageDialog( getFrameForActionEvent(e), "Sorry, LINE and MARKER cannot be BOTH hidden...", "-= DataSetStyleEditor ERROR =-", JOptionPane.ERROR_MESSAGE, null);
						return;
					}
					// Copies are stored so that later edits in the panel do not alter the values
					// the data set now holds.
					getDataSet().setProperty("style", getStyleEditor().getStyle().copy(), true);
					getDataSet().setProperty("marker", getStyleEditor().getMarker().copy(), true);
				}
			}
		});
		buttons.add(applyButton);
		
		add(buttons, BorderLayout.NORTH);
		
		// set the data set to edit
		styleEditor = new StyleEditor();
		add(getStyleEditor(), BorderLayout.CENTER);
		setDataSet(dataSet);
	}
	
	public DataSet getDataSet() {
		return dataSet;
	}
	
	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
		
		// For a null set, or a missing property, the editor keeps the values it already showed.
		if ( dataSet != null ) {
			
			Style dataSetStyle = (Style)getDataSet().getProperty("style");
			if ( dataSetStyle != null ) {
				getStyleEditor().setStyle(dataSetStyle.copy());
			}
			
			AbstractMarker marker = (AbstractMarker)getDataSet().getProperty("marker");
			if ( marker != null ) {
				getStyleEditor().setMarker(marker.copy());
			}
		}
	}
	
	public StyleEditor getStyleEditor() {
		return styleEditor;
	}

	/**
	 * Walks up from the event source to the enclosing Frame, jumping from a popup menu to its
	 * invoker. Returns null when no Frame is found, and JOptionPane then uses its default frame.
	 */
	private static Frame getFrameForActionEvent(final ActionEvent actionEvent) {
		if ( actionEvent.getSource() instanceof Component ) {
			Component widget = (Component)actionEvent.getSource();
			while ( widget != null ) {
				if ( widget instanceof Frame ) {
					return (Frame)widget;
				}
				if ( widget instanceof JPopupMenu ) {
					widget = ((JPopupMenu)widget).getInvoker();
				} else {
					widget = widget.getParent();
				}
			}
		}
		return null;
	}
}
