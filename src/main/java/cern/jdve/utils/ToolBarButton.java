/*
 * Places a wrapped AbstractButton beside a narrow arrow button in a gapless FlowLayout; clicking
 * the arrow shows the popup menu just below the wrapped button. The arrow is enabled only when
 * this component is enabled, the popup has at least one item and, for a toggle button, the toggle
 * is selected. enableDisableArrow recomputes this on button state changes, popup item additions or
 * removals, menu replacement and setEnabled. initComponent must run before setPopupMenu, which
 * uses the arrow and listener it creates.
 */
package cern.jdve.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Toolbar button with an attached popup menu.
 */
public class ToolBarButton extends JComponent {

	private final AbstractButton button;

	private JPopupMenu popupMenu;
	private PopupListener popupListener;

	private Arrow arrow;

	// Creates a ToolBarButton; the popup menu may be null.
	public ToolBarButton(AbstractButton btn, JPopupMenu menu) {
		this.button = btn;
		initComponent();
		// Must follow initComponent, since setPopupMenu touches popupListener and arrow.
		setPopupMenu(menu);
	}

	public AbstractButton getButton() {
		return button;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		if (this.popupMenu != null) {
			// Detaches from the previous menu so its item changes no longer affect this arrow.
			this.popupMenu.removeContainerListener(popupListener);
		}

		this.popupMenu = popupMenu;

		if (this.popupMenu != null) {
			this.popupMenu.addContainerListener(popupListener);
		}

		enableDisableArrow();
	}

	private void initComponent() {
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		add(button);

		// Toggle selection changes fire change events, so the arrow follows the toggle state.
		button.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				enableDisableArrow();
			}
		});

		arrow = new Arrow();
		add(arrow);

		popupListener = new PopupListener();
	}

	private void enableDisableArrow() {
		boolean enabled = false;

		// A null or empty menu keeps the arrow disabled, and a disabled JButton fires no action,
		// so the menu is never shown while null.
		if (isEnabled() && ((popupMenu != null) && (popupMenu.getComponentCount() > 0))) {
			if (button instanceof JToggleButton) {
				if (((JToggleButton)button).isSelected()) {
					enabled = true;
				}
			} else {
				enabled = true;
			}
		}

		arrow.setEnabled(enabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
		enableDisableArrow();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = button.getPreferredSize();
		Dimension arrowSize = arrow.getPreferredSize();
		// Example: a 40x24 button gives 55x24, adding the arrow's fixed width of 15.
		return new Dimension(size.width + arrowSize.width, size.height);
	}

	@Override
	public Dimension getMaximumSize() {
		// Prevents layouts such as a toolbar from stretching this component.
		return getPreferredSize();
	}

	private class PopupListener implements ContainerListener {

		@Override
		public void componentAdded(ContainerEvent arg0) {
			enableDisableArrow();
		}

		@Override
		public void componentRemoved(ContainerEvent arg0) {
			enableDisableArrow();
		}
	}

	private class Arrow extends JButton {

		public Arrow() {
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					Dimension size = button.getSize();
					// Anchors the menu at the button's bottom-left corner, x 0 and y equal to its
					// height.
					popupMenu.show(button, 0, size.height);
				}
			});
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension buttonSize = button.getPreferredSize();
			return new Dimension(15, buttonSize.height);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Dimension size = getSize();

			int[] x = new int[3];
			int[] y = new int[3];

			// Example: a 15x24 arrow gives points (5,10), (10,10) and (7,14), a small downward
			// triangle.
			x[0] = size.width / 3;
			y[0] = size.height / 2 - 2;
			x[1] = 2 * size.width / 3;
			y[1] = size.height / 2 - 2;
			x[2] = size.width / 2;
			y[2] = size.height / 2 + 2;

			g.setColor(isEnabled() ? Color.black : Color.gray);
			g.fillPolygon(x, y, 3);
		}
	}

	/**
	 * Demo frame with a two-item popup attached to a plain button in a toolbar.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		JPanel pnl = new JPanel();
		pnl.setPreferredSize(new Dimension(300, 300));
		f.getContentPane().add(pnl);
		JButton btn = new JButton("Hi");
		JPopupMenu popup = new JPopupMenu();
		popup.add("Hello");
		popup.add("world");

		ToolBarButton toolBarButton = new ToolBarButton(btn, popup);

		JToolBar toolBar = new JToolBar();
		toolBar.add(toolBarButton);

		f.getContentPane().add(toolBar, BorderLayout.NORTH);
		f.pack();
		f.setVisible(true);
	}
}
