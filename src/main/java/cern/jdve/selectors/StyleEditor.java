package cern.jdve.selectors;

import cern.jdve.Style;
import cern.jdve.graphic.AbstractMarker;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import info.clearthought.layout.SingleFiledLayout;

/**
 * The <tt>StyleEditor</tt> provides a visual editor for the stroke and fill
 * properties of a <tt>Style</tt> object and for the shape, size and color of
 * an <tt>AbstractMarker</tt>.
 *
 * <p>A preview panel at the top shows a polygon drawn with the current style
 * and the current marker at each of its vertices. The editor controls are
 * grouped into three tabbed panes labelled Line, Marker and Fill.</p>
 *
 * <p>In the <i>Line</i> tab pane (tab label " Line "), the <i>Line
 * color</i> chooser allows a user to pick a line color, and the <i>Line
 * stroke</i> editor panel exposes the following <tt>BasicStroke</tt>
 * properties of the line stroke ( refer to the <tt>BasicStroke</tt>
 * documentation for more on the meaning of those properties ):<br>
 *	1. <i>Width</i><br>
 *	2. <i>Mitter</i><br>
 *	3. <i>Phase</i><br>
 *	4. <i>Dash</i><br>
 *	5. <i>Cap</i><br>
 *	6. <i>Join</i></p>
 *
 * <p>In the <i>Fill</i> tab pane (tab label " Fill "), the <i>Fill
 * color</i> chooser allows a user to pick a fill color, and the <i>Fill
 * stroke</i> editor panel exposes the following properties of the hatching
 * stroke:<br>
 *	1. <i>Width</i><br>
 *	2. <i>Mitter</i><br>
 *	3. <i>Phase</i><br>
 *	4. <i>Dash</i><br>
 *	5. <i>Cap</i><br>
 *	6. <i>Join</i><br>
 *	7. <i>Hatch Pattern</i><br>
 *	8. <i>Hatch spacing</i><br>
 *	9. <i>Hatch angle</i></p>
 *
 * <p>In the <i>Marker</i> tab pane (tab label " Marker "), the <i>Marker
 * color</i> chooser allows a user to pick the marker color, and the
 * <i>Marker editor</i> panel allows switching the marker on or off and
 * changing its size and shape.</p>
 *
 * <p>When the <i>Use line color as MASTER</i> checkbox is selected, the fill
 * color and the marker colors take the line color, the fill and marker color
 * choosers are disabled, and any later change of the line color is applied
 * to the fill and marker colors as well. When it is unselected, the colors
 * can be set independently.</p>
 *
 * <p>The <i>Use marker</i> checkbox in the <i>Marker</i> tab pane must
 * be selected for markers to be drawn at the vertex points.</p>
 *
 * See also: {@link Previewer}, {@link Style}, {@link
 * cern.jdve.graphic.AbstractMarker}.
 *
 * @see			cern.jdve.Style
 * @see			cern.jdve.graphic.AbstractMarker
 */
public class StyleEditor extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final int TYPE_LINE = 0;
	private static final int TYPE_FILL = 1;
	private static final int TYPE_MARKER = 2;
	private final Previewer previewer;
	private Style style;
	private final ColorEditor lineColorPicker;
	private final StrokeEditor lineStrokeEditor;
	private final ColorEditor fillColorPicker;
	private final StrokeEditor fillStrokeEditor;
	private final ColorEditor markerColorPicker;
	private final MarkerEditor markerEditor;
	private AbstractMarker marker;
	private JCheckBox syncColorCheckBox;

	/**
	 * Default constructor, instantiates default <tt>Style</tt> and
	 * <tt>AbstractMarker</tt> instances for the style editor.
	 */
	public StyleEditor()
	{
		this( null, null );
	}

	/**
	 * Creates a style editor for the given style and marker. A
	 * <code>null</code> style or marker is replaced by a default one.
	 *
	 * @param style			the style to use, can be <code>null</code>
	 * @param marker		the marker to use, can be <code>null</code>
	 */
	public StyleEditor( Style style, AbstractMarker marker )
	{
		if( style == null )
			style = new Style();
		if( marker == null )
			marker = createDefaultMarker();

		previewer = new Previewer();
		previewer.setBackground( Color.white );
		previewer.setForeground( Color.YELLOW );
		previewer.setBorder( BorderFactory.createEtchedBorder() );

		JPanel linePanel = new JPanel( new BorderLayout() );
		lineColorPicker = new ColorEditor( TYPE_LINE );
		linePanel.add( lineColorPicker, BorderLayout.NORTH );
		lineStrokeEditor = new StrokeEditor( TYPE_LINE );
		linePanel.add( lineStrokeEditor, BorderLayout.CENTER );

		JPanel fillPanel = new JPanel( new BorderLayout() );
		fillColorPicker = new ColorEditor( TYPE_FILL );
		fillPanel.add( fillColorPicker, BorderLayout.NORTH );
		fillStrokeEditor = new StrokeEditor( TYPE_FILL );
		fillPanel.add( fillStrokeEditor, BorderLayout.CENTER );

		JPanel markerPanel = new JPanel( new BorderLayout() );
		markerEditor = new MarkerEditor();
		markerColorPicker = new ColorEditor( TYPE_MARKER );
		markerPanel.add( markerColorPicker, BorderLayout.NORTH );
		markerPanel.add( markerEditor, BorderLayout.CENTER );

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab( " Line ", null, linePanel, "Line color and stroke editor" );
		tabbedPane.addTab( " Marker ", null, markerPanel, "Marker style and shape editor" );
		tabbedPane.addTab( " Fill ", null, fillPanel, "Fill color and stroke editor" );
		tabbedPane.setSelectedIndex( 0 );

		setLayout( new BorderLayout() );
		JPanel northPanel = new JPanel( new BorderLayout() );
		northPanel.add( previewer, BorderLayout.CENTER );
		syncColorCheckBox = new JCheckBox( "Use line color as MASTER", false );
		syncColorCheckBox.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent actionEvent )
			{
				fillColorPicker.setEnabled( !syncColorCheckBox.isSelected() );
				markerColorPicker.setEnabled( !syncColorCheckBox.isSelected() );
				if( syncColorCheckBox.isSelected() )
				{
					// Writing the colors back and then calling setStyle and setMarker makes the
					// choosers show the copied line color. setStyle and setMarker run the
					// choosers' init methods, which call setColor and fire the color listeners
					// again.
					getStyle().setFillColor( getStyle().getStrokeColor() );
					setStyle( getStyle() );
					getMarker().getStyle().setFillColor( getStyle().getStrokeColor() );
					getMarker().getStyle().setStrokeColor( getStyle().getStrokeColor() );
					setMarker( getMarker() );
				}
			}
		} );
		northPanel.add( syncColorCheckBox, BorderLayout.SOUTH );
		add( northPanel, BorderLayout.NORTH );
		add( tabbedPane, BorderLayout.CENTER );

		// setStyle and setMarker must run after every editor exists, because their init methods
		// read all the pickers and sliders. The extra markerColorPicker.init() repeats the one
		// already done by setMarker.
		setStyle( style );
		setMarker( marker );
		markerColorPicker.init();
	}

	/**
	 * Returns the style currently edited.
	 *
	 * @return the style currently used by the GUI to update the edited
	 *         style
	 */
	public Style getStyle()
	{
		return style;
	}

	/**
	 * Requests the panels to re-initiate and redraw the panels for the
	 * new style.
	 *
	 * @param style		the new style to use for the style editor
	 */
	public void setStyle( Style style )
	{
		// The style may never be null, because every listener and the preview dereference it
		// without a check. The marker setter has no such check.
		if( style == null )
			throw new IllegalArgumentException( "StyleEditor Style cannot be null" );
		this.style = style;
		lineColorPicker.init();
		fillColorPicker.init();
		lineStrokeEditor.init();
		fillStrokeEditor.init();
	}

	/**
	 * Returns the marker currently edited.
	 *
	 * @return the marker currently used by the GUI to update the edited
	 *         marker
	 */
	public AbstractMarker getMarker()
	{
		return marker;
	}

	/**
	 * Requests the panels to re-initialize and redraw the panels for
	 * the new marker.
	 *
	 * @param marker	the new marker to be used by the style editor
	 */
	public void setMarker( AbstractMarker marker )
	{
		this.marker = marker;
		markerEditor.init();
		markerColorPicker.init();
	}

	/**
	 * Creates a default marker (used by the constructor when the
	 * marker argument is null).
	 *
	 * @return the newly created default marker
	 */
	private static final AbstractMarker createDefaultMarker()
	{
		// The default is marker type DIAMOND, size 5, solid blue for both stroke and fill.
		AbstractMarker marker = ( AbstractMarker )MarkerFactory.getMarker( Marker.DIAMOND );
		marker.setSize( 5 );
		marker.setStyle( new Style( Color.BLUE, Color.BLUE, Style.FillPattern.SOLID ) );
		return marker;
	}

	/**
	 * Shows a small preview of a polygon using the current state of
	 * the style, with the current marker drawn at each vertex.
	 *
	 * See also: {@link #paint(Graphics g)}.
	 */
	private class Previewer extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private static final int MAX_HEIGHT = 60;	// pixels
		/**
		 * These are the preview polygon vertices in pixels, and a marker is drawn on each one. X
		 * reaches 300 while the preferred size is only 60 square, so the visible part depends on
		 * the width the layout gives the panel. The Y values stay within the 60-pixel height.
		 */
		private final int[] X_AREA = new int[] { 5, 70, 120, 150, 160, 260, 280, 300 };
		private final int[] Y_AREA = new int[] { 54, 6, 48, 24, 24, 24, 6, 54 };

		/**
		 * Instantiates a default previewer object.
		 */
		public Previewer()
		{
			setOpaque( true );
			setBackground( Color.WHITE );
			setPreferredSize( new Dimension( MAX_HEIGHT, MAX_HEIGHT ) );
		}

		/**
		 * Responsible for updating the polygon preview.
		 *
		 * @param g		the graphic context for painting the preview
		 */
		public void paint( Graphics g )
		{
			super.paint( g );
			getStyle().renderPolygon( (Graphics2D)g, X_AREA, Y_AREA );
			// The markers are drawn after the polygon, so they appear on top of the line and fill.
			for( int i = 0; i < X_AREA.length; i++ )
				getMarker().draw( (Graphics2D)g, X_AREA[ i ], Y_AREA[ i ], getMarker().getSize(),
					getMarker().getStyle(), false );
		}

	}

	/**
	 * Implements the color editor panel for line, fill and marker colors.
	 *
	 * The <tt>ColorEditor</tt> is a subclass of the <tt>HSBColorChooser</tt>
	 * and it is customized for the StyleEditor:
	 *	<ol>
	 *		<li>The preview panel of the <tt>ColorEditor</tt> is hidden
	 *		<li>The slider panel has a titled border with either the
	 *		&quot; Line color &quot; or &quot; Fill color &quot; or &quot;
	 *		Marker color &quot; title depending on the type of color
	 *		editor
	 *		<li>The <tt>ColorEditor</tt> attaches a change listener to the
	 *		selection model and applies the selected color depending on the
	 *		type of editor. If the type is <tt>TYPE_LINE</tt>, the line color
	 *		is updated as follows:
	 *		<ul>
	 *			<li>If the synch checkbox is unset, the change applies only to
	 *			the line color.
	 *			<li>If the synch checkbox is set, the change applies to the
	 *			line color, the fill color and the marker colors.
	 *		</ul>
	 *		If the type is <tt>TYPE_FILL</tt>, the change is solely applied
	 *		to the fill color. If the type is <tt>TYPE_MARKER</tt>, the change
	 *		is applied to the marker stroke and fill colors.
	 *		In all cases, the style preview is repainted.
	 *	</ol>
	 */
	private class ColorEditor extends HSBColorChooser
	{
		private static final long serialVersionUID = 1L;
		private int type = TYPE_LINE;
		private final TitledBorder border;

		/**
		 * Instantiates a color editor object of the given type.
		 *
		 * @param type	the type of edition, must be one of
		 *				<code>TYPE_LINE</code>, <code>TYPE_FILL</code> or
		 *				<code>TYPE_MARKER</code>
		 * @throws IllegalArgumentException if the <code>type</code> is invalid
		 */
		public ColorEditor( int type )
		{
			// The type is stored before it is validated, but an invalid type throws, so no editor
			// with an invalid type can be created.
			this.type = type;
			if(	type != TYPE_LINE && type != TYPE_FILL && type != TYPE_MARKER )
				throw new IllegalArgumentException( "ColorPicker must be of type TYPE_LINE or TYPE_FILL or TYPE_MARKER" );

			setFont( getFont() );
			border = BorderFactory.createTitledBorder( "Color chooser" );
			border.setTitleFont( getFont() );
			getSliderPanel().setBorder( border );
			switch( type )
			{
			case TYPE_LINE: border.setTitle( " Line color " ); break;
			case TYPE_FILL: border.setTitle( " Fill color " ); break;
			case TYPE_MARKER: border.setTitle( " Marker color " ); break;
			}
			getPreviewPanel().setVisible( false );
			getSelectionModel().addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent evt )
				{
					Color selectedColor = ( ( ColorSelectionModel )evt.getSource() ).
						getSelectedColor();
					switch( type )
					{
					case TYPE_LINE:
						getStyle().setStrokeColor( selectedColor );
						if( syncColorCheckBox.isSelected() )
						{
							// update fill color in sync with edge color
							getStyle().setFillColor( selectedColor );
							// setStyle and setMarker call setColor on the fill and marker
							// choosers, so their own listeners fire and set the same color a
							// second time; the line chooser's setColor is called too, but with the
							// color it already holds.
							setStyle( getStyle() );
							getMarker().getStyle().setStrokeColor( selectedColor );
							getMarker().getStyle().setFillColor( selectedColor );
							setMarker( getMarker() );
						}
						break;
					case TYPE_FILL:
						getStyle().setFillColor( selectedColor );
						break;
					case TYPE_MARKER:
						getMarker().getStyle().setStrokeColor( selectedColor );
						getMarker().getStyle().setFillColor( selectedColor );
						break;
					}
					previewer.repaint();
				}
			} );
		}

		/**
		 * Initializes the color chooser to the corresponding color of the
		 * edited style or marker.
		 */
		public void init()
		{
			switch( type )
			{
			case TYPE_LINE:
				setColor( getStyle().getStrokeColor() ); break;
			case TYPE_FILL:
				setColor( getStyle().getFillColor() ); break;
			case TYPE_MARKER:
				// The marker chooser reads the fill color only. The stroke and fill are always set
				// together by this editor, but a marker loaded with different stroke and fill
				// colors shows only its fill.
				setColor( getMarker(). getStyle().getFillColor() ); break;
			}
		}
	}

	/**
	 * Implements the marker editor panel for setting marker properties.
	 *
	 * The <tt>MarkerEditor</tt> is a custom panel with a checkbox for
	 * switching the marker on or off, a slider for the marker size and a
	 * combo box for the marker shape:
	 *	<ol>
	 *		<li>The shape of a marker - <i>see</i> {@link #styleComboBox }
	 *		<li>The <tt>size</tt> of a marker - <i>see</i> {@link
	 *		#sizeSlider }
	 *	</ol>
	 * Marker color changes are made with the marker color chooser in the
	 * same tab pane.
	 */
	private class MarkerEditor extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private JComboBox styleComboBox;
		private FlatSlider sizeSlider;

		private final TitledBorder border = BorderFactory.createTitledBorder(
			" Marker editor " );
		private JCheckBox useMarkerCheckBox;

		/**
		 * Instantiates a marker edition layout with all the GUI elements.
		 */
		public MarkerEditor()
		{
			border.setTitleFont( getFont() );
			setBorder( border );
			setLayout( new SingleFiledLayout( 0, 2, 2 ) );
			useMarkerCheckBox = new JCheckBox( "Use marker", true );
			useMarkerCheckBox.setFont( getFont() );
			useMarkerCheckBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent actionEvent )
				{
					// The focus check keeps init's setSelected call from writing the marker's on
					// and off state back while the controls are loading.
					if( useMarkerCheckBox.isFocusOwner() )
					{
						getMarker().getStyle().setStrokeOn( useMarkerCheckBox.isSelected() );
						getMarker().getStyle().setFillOn( useMarkerCheckBox.isSelected() );
						sizeSlider.setEnabled( useMarkerCheckBox.isSelected() );
						styleComboBox.setEnabled( useMarkerCheckBox.isSelected() );
						previewer.repaint();
					}
				}
			} );
			add( useMarkerCheckBox );

			JPanel dashPanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel dashLabel = new JLabel( " Size " );
			dashLabel.setFont( getFont() );
			dashPanel.add( dashLabel, BorderLayout.WEST );
			// The size range is 0 to 25, with 2 as the initial value. init replaces it with the
			// marker's size.
			sizeSlider = new FlatSlider( SwingConstants.HORIZONTAL, 0, 25, 2 );
			sizeSlider.setValueTooltipPrefix( " Marker size " );
			sizeSlider.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					getMarker().setSize( sizeSlider.getValue() );
					previewer.repaint();
				}
			} );
			dashPanel.add( sizeSlider, BorderLayout.CENTER );
			add( dashPanel );

			JPanel stylePanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel capLabel = new JLabel( " Style " );
			capLabel.setFont( getFont() );
			stylePanel.add( capLabel, BorderLayout.WEST );
			styleComboBox = new JComboBox();
			styleComboBox.setFont( getFont() );
			styleComboBox.setBackground( Color.WHITE );
			styleComboBox.addItem( Marker.CIRCLE );
			styleComboBox.addItem( Marker.CROSS );
			styleComboBox.addItem( Marker.DIAMOND );
			styleComboBox.addItem( Marker.PLUS );
			styleComboBox.addItem( Marker.SQUARE );
			styleComboBox.addItem( Marker.TRIANGLE );
			styleComboBox.setRenderer( new MarkerComboBoxRenderer( styleComboBox ) );
			styleComboBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					if( !styleComboBox.isFocusOwner() )
						return;
					// The shape combo creates a new marker from the selected type and carries over
					// its size and style, so the marker object changes identity on every shape
					// change. Callers that keep the old reference from getMarker() will not see
					// later edits.
					AbstractMarker newMarker = ( AbstractMarker )MarkerFactory.getMarker(
						( Integer )styleComboBox.getSelectedItem() );
					newMarker.setSize( getMarker().getSize() );
					newMarker.setStyle( getMarker().getStyle() );
					// setMarker calls init, which selects the same item again in the combo box;
					// this relies on the combo box not firing when the selected item is unchanged,
					// which stops the loop.
					setMarker( newMarker );
					previewer.repaint();
				}
			} );
			stylePanel.add( styleComboBox, BorderLayout.CENTER );
			add( stylePanel );
		}

		/**
		 * Initializes the controls from the current marker.
		 */
		public void init()
		{
			sizeSlider.setValue( getMarker().getSize() );
			// The marker type is matched against the Integer items 1 to 6. A type not in that list
			// leaves the previous selection unchanged.
			styleComboBox.setSelectedItem( getMarker().getType() );
			useMarkerCheckBox.setSelected( getMarker().getStyle().isStrokeOn() );
		}

		/**
		 * A combo box renderer showing the marker type names in the marker
		 * style combo box.
		 */
		private class MarkerComboBoxRenderer extends JLabel implements
			ListCellRenderer
		{
			private static final long serialVersionUID = 1L;
			private Map<Integer,String> titles = new HashMap<Integer,String>();

			public MarkerComboBoxRenderer( JComboBox comboBox )
			{
				titles.put( Marker.CIRCLE, "Circle" );
				titles.put( Marker.CROSS, "Cross" );
				titles.put( Marker.DIAMOND, "Diamond" );
				titles.put( Marker.PLUS, "Plus" );
				titles.put( Marker.SQUARE, "Square" );
				titles.put( Marker.TRIANGLE, "Triangle" );
				setOpaque( true );
				setBackground( Color.white );
			}

			public Component getListCellRendererComponent( JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus )
			{
				if( isSelected )
				{
					setBackground( list.getSelectionBackground() );
					setForeground( list.getSelectionForeground() );
				}
				else
				{
					setBackground( list.getBackground() );
					setForeground( list.getForeground() );
				}
				// Any value without an entry in the titles map renders with null text.
				setText( titles.get( value ) );
				setFont( list.getFont() );
				return this;
			}
		}
	}

	/**
	 * Implements the stroke editor panel for line and fill strokes.
	 *
	 * This class controls the part of the StyleEditor containing the
	 * <i>Line stroke</i> and the <i>Fill stroke</i> settings.
	 *
	 * The <tt>StrokeEditor</tt> panel controls various properties of
	 * <tt>BasicStroke</tt> styles through several sliders and combo
	 * boxes as follows: <i>Dash</i>, <i>Width</i>, <i>Mitter</i>,
	 * <i>Phase</i>, <i>Cap</i> and <i>Join</i>.
	 *
	 * <p>Each property change is applied to the style and effects a
	 * redrawing of the preview panel.</p>
	 */
	private class StrokeEditor extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private int type = TYPE_LINE;
		private BasicStroke drawingStroke;

		// line stroke elements
		private JCheckBox useStrokeCheckBox;

		// fill and line stroke elements
		private final FlatSlider widthSlider;
		private final FlatSlider miterSlider;
		private final FlatSlider phaseSlider;
		private final JComboBox capComboBox;
		private final JComboBox joinComboBox;

		// fill stroke elements
		private JCheckBox useHatchCheckBox;
		private JComboBox hatchComboBox;
		private FlatSlider hatchSpacingSlider;
		private FlatSlider hatchAngleSlider;

		// fill and line stroke elements
		private final FlatSlider lineSlider1;
		private final FlatSlider spaceSlider1;
		private final FlatSlider lineSlider2;
		private final FlatSlider spaceSlider2;

		private final TitledBorder border;

		/**
		 * Instantiates a stroke editor of one of two types: line
		 * stroke or hatch stroke.
		 *
		 * @param type	the type of this stroke edition, must be one
		 *				of <code>TYPE_LINE</code> or <code>TYPE_FILL</code>
		 * @throws IllegalArgumentException if the <code>type</code> is
		 *		invalid
		 */
		public StrokeEditor( int type )
		{
			// Only the line and fill types are accepted; the marker has its own editor.
			this.type = type;
			if(	type != TYPE_LINE && type != TYPE_FILL )
				throw new IllegalArgumentException( "StrokeEditor must be of type TYPE_LINE or TYPE_FILL" );

			border = BorderFactory.createTitledBorder( " Stroke editor " );
			border.setTitleFont( getFont() );
			setBorder( border );
			setLayout( new SingleFiledLayout( 0, 2, 2 ) );

			// The type-specific controls are added first, so they appear above the shared dash and
			// stroke rows in the single-column layout.
			switch( type )
			{
			case TYPE_LINE: createLineType(); break;
			case TYPE_FILL: createFillType(); break;
			}

			JPanel dashPanel = new JPanel( new GridLayout( 1, 5, 0, 0 ) );
			JLabel dashLabel = new JLabel( " Dash" );
			dashLabel.setFont( getFont() );
			dashPanel.add( dashLabel );
			lineSlider1 = new FlatSlider( SwingConstants.HORIZONTAL, 0, 50, 0 );
			lineSlider1.setValueTooltipPrefix( "First dash length" );
			lineSlider1.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					// Every stroke listener acts only when its own control has focus. This way,
					// the programmatic setValue and setSelectedItem calls made by init do not
					// rebuild and overwrite the style's stroke while it is being loaded.
					if( lineSlider1.isFocusOwner() )
					{
						spaceSlider1.setEnabled( ( lineSlider1.getValue() != 0 ) );
						lineSlider2.setEnabled( ( lineSlider1.getValue() != 0 ) );
						// The second space is meaningful only when both dashes are non-zero;
						// otherwise updateStroke ignores it or builds a two-element pattern.
						spaceSlider2.setEnabled( ( lineSlider1.getValue() != 0 ) && lineSlider2.getValue() != 0 );
						updateStroke();
					}
				}
			} );
			dashPanel.add( lineSlider1 );
			spaceSlider1 = new FlatSlider( SwingConstants.HORIZONTAL, 0, 50, 0 );
			spaceSlider1.setEnabled( false );
			spaceSlider1.setValueTooltipPrefix( "First space length" );
			spaceSlider1.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( spaceSlider1.isFocusOwner() )
						updateStroke();
				}
			} );
			dashPanel.add( spaceSlider1 );
			lineSlider2 = new FlatSlider( SwingConstants.HORIZONTAL, 0, 50, 0 );
			lineSlider2.setEnabled( false );
			lineSlider2.setValueTooltipPrefix( "Second dash length" );
			lineSlider2.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( lineSlider2.isFocusOwner() )
					{
						spaceSlider2.setEnabled( ( lineSlider1.getValue() != 0 ) && lineSlider2.getValue() != 0 );
						updateStroke();
					}
				}
			} );
			dashPanel.add( lineSlider2 );
			spaceSlider2 = new FlatSlider( SwingConstants.HORIZONTAL, 0, 50, 0 );
			spaceSlider2.setEnabled( false );
			spaceSlider2.setValueTooltipPrefix( "Second space length" );
			spaceSlider2.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( spaceSlider2.isFocusOwner() )
						updateStroke();
				}
			} );
			dashPanel.add( spaceSlider2 );
			SelectorUtilities.setComponentSize( dashPanel, new Dimension( 300, 20 ) );
			add( dashPanel );

			JPanel widthPanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel widthLabel = new JLabel( " Width" );
			widthLabel.setFont( getFont() );
			widthPanel.add( widthLabel, BorderLayout.WEST );
			// The width has a minimum of 1, so the width is never zero from this editor.
			widthSlider = new FlatSlider( SwingConstants.HORIZONTAL, 1, 20, 1 );
			widthSlider.setValueTooltipPrefix( "Line width" );
			widthSlider.setFont( getFont() );
			widthSlider.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( widthSlider.isFocusOwner() )
						updateStroke();
				}
			} );
			widthPanel.add( widthSlider, BorderLayout.CENTER );
			add( widthPanel );

			JPanel miterPanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel miterLabel = new JLabel( " Mitter" );
			miterLabel.setFont( getFont() );
			miterPanel.add( miterLabel, BorderLayout.WEST );
			// The miter slider starts at 10. BasicStroke rejects a miter limit below 1, and the
			// slider's minimum keeps the value above that.
			miterSlider = new FlatSlider( SwingConstants.HORIZONTAL, 10, 100, 10 );
			miterSlider.setValueTooltipPrefix( "Mitter" );
			miterSlider.setFont( getFont() );
			miterSlider.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( miterSlider.isFocusOwner() )
						updateStroke();
				}
			} );
			miterPanel.add( miterSlider, BorderLayout.CENTER );
			add( miterPanel );

			JPanel phasePanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel phaseLabel = new JLabel( " Phase" );
			phaseLabel.setFont( getFont() );
			phasePanel.add( phaseLabel, BorderLayout.WEST );
			phaseSlider = new FlatSlider( SwingConstants.HORIZONTAL, 0, 100, 0 );
			phaseSlider.setValueTooltipPrefix( "Phase offset" );
			phaseSlider.setFont( getFont() );
			phaseSlider.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( phaseSlider.isFocusOwner() )
						updateStroke();
				}
			} );
			phasePanel.add( phaseSlider, BorderLayout.CENTER );
			add( phasePanel );

			JPanel capPanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel capLabel = new JLabel( " Cap" );
			capLabel.setFont( getFont() );
			capPanel.add( capLabel, BorderLayout.WEST );
			capComboBox = new JComboBox();
			capComboBox.setFont( getFont() );
			capComboBox.setBackground( Color.WHITE );
			capComboBox.addItem( BasicStroke.CAP_BUTT );
			capComboBox.addItem( BasicStroke.CAP_ROUND );
			capComboBox.addItem( BasicStroke.CAP_SQUARE );
			ImageIcon[] capImages = new ImageIcon[]
				{
					SelectorUtilities.getImage( StyleEditor.class, "2D-CAP_BUTT.gif" ),
					SelectorUtilities.getImage( StyleEditor.class, "2D-CAP_ROUND.gif" ),
					SelectorUtilities.getImage( StyleEditor.class, "2D-CAP_SQUARE.gif" )
				};
			String[] capTitles = new String[] { "Butt", "Round", "Square" };
			capComboBox.setRenderer( new ComboBoxRenderer( capImages, capTitles, capComboBox ) );
			capComboBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent actionEvent )
				{
					if( capComboBox.isFocusOwner() )
						updateStroke();
				}
			} );
			capPanel.add( capComboBox, BorderLayout.CENTER );
			add( capPanel );

			JPanel joinPanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel joinLabel = new JLabel( " Join" );
			joinLabel.setFont( getFont() );
			joinPanel.add( joinLabel, BorderLayout.WEST );
			joinComboBox = new JComboBox();
			joinComboBox.setBackground( Color.WHITE );
			joinComboBox.setFont( getFont() );
			joinComboBox.addItem( BasicStroke.JOIN_MITER );
			joinComboBox.addItem( BasicStroke.JOIN_ROUND );
			joinComboBox.addItem( BasicStroke.JOIN_BEVEL );
			ImageIcon[] joinImages = new ImageIcon[]
				{
					SelectorUtilities.getImage( StyleEditor.class, "2D-JOIN_MITER.gif" ),
					SelectorUtilities.getImage( StyleEditor.class, "2D-JOIN_ROUND.gif" ),
					SelectorUtilities.getImage( StyleEditor.class, "2D-JOIN_BEVEL.gif" )
				};
			String[] joinTitles = new String[] { "Mitter", "Round", "Bevel" };
			joinComboBox.setRenderer( new ComboBoxRenderer( joinImages, joinTitles, joinComboBox ) );
			joinComboBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent actionEvent )
				{
					if( joinComboBox.isFocusOwner() )
						updateStroke();
				}
			} );
			joinPanel.add( joinComboBox, BorderLayout.CENTER );
			add( joinPanel );
		}

		/**
		 * Creates and initializes graph elements for line stroke edition
		 * (Line panel in API GUI layout).
		 */
		private void createLineType()
		{
			border.setTitle( " Line stroke " );
			useStrokeCheckBox = new JCheckBox( "Use stroke", true );
			useStrokeCheckBox.setFont( getFont() );
			useStrokeCheckBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent actionEvent )
				{
					if( useStrokeCheckBox.isFocusOwner() )
					{
						getStyle().setStrokeOn( useStrokeCheckBox.isSelected() );
						widthSlider.setEnabled( useStrokeCheckBox.isSelected() );
						miterSlider.setEnabled( useStrokeCheckBox.isSelected() );
						phaseSlider.setEnabled( useStrokeCheckBox.isSelected() );
						capComboBox.setEnabled( useStrokeCheckBox.isSelected() );
						joinComboBox.setEnabled( useStrokeCheckBox.isSelected() );
						lineSlider1.setEnabled( useStrokeCheckBox.isSelected() );
						spaceSlider1.setEnabled( useStrokeCheckBox.isSelected() && ( lineSlider1.getValue() != 0 ) );
						lineSlider2.setEnabled( useStrokeCheckBox.isSelected() && ( lineSlider1.getValue() != 0 ) );
						spaceSlider2.setEnabled( useStrokeCheckBox.isSelected() && ( lineSlider1.getValue() != 0 ) && lineSlider2.getValue() != 0 );
						previewer.repaint();
					}
				}
			} );
			add( useStrokeCheckBox );
		}

		/**
		 * Creates and initializes graph elements for fill stroke
		 * edition (Fill panel in API GUI layout).
		 */
		private void createFillType()
		{
			border.setTitle( " Fill stroke " );
			useHatchCheckBox = new JCheckBox( "Use fill", true );
			useHatchCheckBox.setFont( getFont() );
			useHatchCheckBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent actionEvent )
				{
					if( useHatchCheckBox.isFocusOwner() )
					{
						getStyle().setFillOn( useHatchCheckBox.isSelected() );
						hatchComboBox.setEnabled( useHatchCheckBox.isSelected() );
						// For the fill editor, stroke controls apply only to hatched fills: all of
						// them are disabled for SOLID. Spacing and angle apply only to the custom
						// HATCH pattern.
						widthSlider.setEnabled( useHatchCheckBox.isSelected() && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						miterSlider.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						phaseSlider.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						capComboBox.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						joinComboBox.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						lineSlider1.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						spaceSlider1.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( lineSlider1.getValue() != 0 ) );
						lineSlider2.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( lineSlider1.getValue() != 0 ) );
						spaceSlider2.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( lineSlider1.getValue() != 0 ) && lineSlider2.getValue() != 0 );
						hatchSpacingSlider.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							hatchComboBox.getSelectedItem().equals( Style.FillPattern.HATCH ) );
						hatchAngleSlider.setEnabled( useHatchCheckBox.isSelected()  && !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							hatchComboBox.getSelectedItem().equals( Style.FillPattern.HATCH ) );
						previewer.repaint();
					}
				}
			} );
			add( useHatchCheckBox );

			JPanel hatchPanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel hatchLabel = new JLabel( " Hatch Pattern" );
			hatchLabel.setFont( getFont() );
			hatchPanel.add( hatchLabel, BorderLayout.WEST );
			hatchComboBox = new JComboBox();
			hatchComboBox.setFont( getFont() );
			hatchComboBox.setBackground( Color.WHITE );
			for( Style.FillPattern pattern : Style.FillPattern.values() )
				hatchComboBox.addItem( pattern );
			ImageIcon[] hatchImages = new ImageIcon[]
					{
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_SOLID.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCH.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCH0.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCH30.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCH45.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCH60.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCH90.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCHCROSS1.gif" ),
						SelectorUtilities.getImage( StyleEditor.class, "FILL_PATTERN_HATCHCROSS2.gif" )
					};
			String[] hatchTitles = new String[] { "Solid", "Custom hatch",
				"0 degree hatch", "30 degree hatch", "45 degree hatch",
				"60 degree hatch", "90 degree hatch", "Cross 1 hatch",
				"Cross 2 hatch" };
			hatchComboBox.setRenderer( new ComboBoxRenderer( hatchImages, hatchTitles, hatchComboBox ) );
			hatchComboBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent actionEvent )
				{
					if( hatchComboBox.isFocusOwner() )
					{
						widthSlider.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						miterSlider.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						phaseSlider.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						capComboBox.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						joinComboBox.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						lineSlider1.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) );
						spaceSlider1.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( lineSlider1.getValue() != 0 ) );
						lineSlider2.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( lineSlider1.getValue() != 0 ) );
						spaceSlider2.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( lineSlider1.getValue() != 0 ) && lineSlider2.getValue() != 0 );
						hatchSpacingSlider.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( ( Style.FillPattern )hatchComboBox.getSelectedItem() ).equals( Style.FillPattern.HATCH ) );
						hatchAngleSlider.setEnabled( !hatchComboBox.getSelectedItem().equals( Style.FillPattern.SOLID ) &&
							( ( Style.FillPattern )hatchComboBox.getSelectedItem() ).equals( Style.FillPattern.HATCH ) );
						// The fill pattern is written after the controls are enabled or disabled;
						// init's setSelectedItem is filtered out by the focus check, so loading a
						// style never changes its pattern.
						getStyle().setFillStyle( ( Style.FillPattern )hatchComboBox.getSelectedItem() );
						previewer.repaint();
					}
				}
			} );
			hatchPanel.add( hatchComboBox, BorderLayout.CENTER );
			add( hatchPanel );

			JPanel hatchSpacingPanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel hatchSpacingLabel = new JLabel( " Hatch spacing" );
			hatchSpacingLabel.setFont( getFont() );
			hatchSpacingPanel.add( hatchSpacingLabel, BorderLayout.WEST );
			hatchSpacingSlider = new FlatSlider( SwingConstants.HORIZONTAL, 5, 50, 5 );
			hatchSpacingSlider.setValueTooltipPrefix( "Hatch spacing" );
			hatchSpacingSlider.setFont( getFont() );
			hatchSpacingSlider.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( hatchSpacingSlider.isFocusOwner() )
					{
						getStyle().setHatchingSpacing( hatchSpacingSlider.getValue() );
						previewer.repaint();
					}
				}
			} );
			hatchSpacingPanel.add( hatchSpacingSlider, BorderLayout.CENTER );
			add( hatchSpacingPanel );

			JPanel hatchAnglePanel = new JPanel( new BorderLayout( 3, 0 ) );
			JLabel hatchAngleLabel = new JLabel( " Hatch angle" );
			hatchAngleLabel.setFont( getFont() );
			hatchAnglePanel.add( hatchAngleLabel, BorderLayout.WEST );
			// The angle is in degrees, from -90 to 90.
			hatchAngleSlider = new FlatSlider( SwingConstants.HORIZONTAL, -90, 90, 0 );
			hatchAngleSlider.setValueTooltipPrefix( "Hatch angle" );
			hatchAngleSlider.setValueTooltipSuffix( " degrees" );
			hatchAngleSlider.setFont( getFont() );
			hatchAngleSlider.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					if( hatchAngleSlider.isFocusOwner() )
					{
						getStyle().setHatchingAngle( hatchAngleSlider.getValue() );
						previewer.repaint();
					}
				}
			} );
			hatchAnglePanel.add( hatchAngleSlider, BorderLayout.CENTER );
			add( hatchAnglePanel );
		}

		/**
		 * Initializes the controls from the stroke settings of the
		 * current style.
		 */
		public void init()
		{
			// For the fill editor, the line stroke read here is replaced at once by the hatching
			// stroke; only the line editor keeps it.
			drawingStroke = ( BasicStroke )getStyle().getStroke();
			if( type == TYPE_FILL )
			{
				drawingStroke = ( BasicStroke )getStyle().getHatchingStroke();
				useHatchCheckBox.setSelected( getStyle().isFillOn() );
				hatchComboBox.setSelectedItem( getStyle().getFillStyle() );
				// The hatching spacing is truncated to an integer for the slider, whose range is 5
				// to 50.
				hatchSpacingSlider.setValue( ( int )getStyle().getHatchingSpacing() );
				hatchAngleSlider.setValue( getStyle().getHatchingAngle() );
			}
			else
				useStrokeCheckBox.setSelected( getStyle().isStrokeOn() );

			widthSlider.setValue( ( int )drawingStroke.getLineWidth() );
			miterSlider.setValue( ( int )drawingStroke.getMiterLimit() );
			// The cap and join combo boxes hold BasicStroke constants in value order, so the
			// constant doubles as the item index here and in updateStroke; adding items out of
			// that order would select the wrong entry.
			capComboBox.setSelectedIndex( drawingStroke.getEndCap() );
			joinComboBox.setSelectedIndex( drawingStroke.getLineJoin() );
			phaseSlider.setValue( ( int )drawingStroke.getDashPhase() );
			float[] dashArray = drawingStroke.getDashArray();
			// These sliders start disabled and are re-enabled only by later user actions, so a
			// style loaded with a dash pattern shows its second and later values as disabled.
			spaceSlider1.setEnabled( false );
			lineSlider2.setEnabled( false );
			spaceSlider2.setEnabled( false );
			// A dash array shorter than a slider's position resets that slider to zero.
			if( dashArray == null )
				lineSlider1.setValue( 0 );
			else
				if( dashArray.length == 0 )
					lineSlider1.setValue( 0 );
				else
					if( dashArray.length > 0 )
						lineSlider1.setValue( ( int )dashArray[ 0 ] );
			if( dashArray == null )
				spaceSlider1.setValue( 0 );
			else
				if( dashArray.length == 0 )
					spaceSlider1.setValue( 0 );
				else
					if( dashArray.length > 1 )
						spaceSlider1.setValue( ( int )dashArray[ 1 ] );
					else
						spaceSlider1.setValue( 0 );
			if( dashArray == null )
				lineSlider2.setValue( 0 );
			else
				if( dashArray.length == 0 )
					lineSlider2.setValue( 0 );
				else
					if( dashArray.length > 2 )
						lineSlider2.setValue( ( int )dashArray[ 2 ] );
					else
						lineSlider2.setValue( 0 );
			if( dashArray == null )
				spaceSlider2.setValue( 0 );
			else
				if( dashArray.length == 0 )
					spaceSlider2.setValue( 0 );
				else
					if( dashArray.length > 3 )
						spaceSlider2.setValue( ( int )dashArray[ 3 ] );
					else
						spaceSlider2.setValue( 0 );
			previewer.repaint();
		}

		/**
		 * Builds a new stroke from the GUI controls, sets it in the
		 * current style and updates the preview.
		 */
		private void updateStroke()
		{
			float[] dashArray = null;
			// A zero first dash means a solid stroke, so a null dash array is passed. A zero
			// second dash gives a two-element pattern. For example, 8, 4, 0, 0 yields {8, 4},
			// while 8, 4, 2, 6 yields {8, 4, 2, 6}.
			if( lineSlider1.getValue() != 0 ) {
				if( lineSlider2.getValue() != 0 ) {
					dashArray = new float[ 4 ];
					dashArray[ 0 ] = lineSlider1.getValue();
					dashArray[ 1 ] = spaceSlider1.getValue();
					dashArray[ 2 ] = lineSlider2.getValue();
					dashArray[ 3 ] = spaceSlider2.getValue();
				} else {
					dashArray = new float[ 2 ];
					dashArray[ 0 ] = lineSlider1.getValue();
					dashArray[ 1 ] = spaceSlider1.getValue();
				}
			}
			// Width, miter and phase come from integer sliders, so a style with fractional stroke
			// values loses its fraction once any stroke control is touched; for example, a width
			// of 1.5 shown as 1 is rebuilt as 1.0.
			BasicStroke newBasicStroke = new BasicStroke(
				widthSlider.getValue(),
				capComboBox.getSelectedIndex(),
				joinComboBox.getSelectedIndex(),
				miterSlider.getValue(),
				dashArray,
				phaseSlider.getValue() );
			if( type == TYPE_LINE )
				getStyle().setStroke( newBasicStroke );
			else
				getStyle().setHatchingStroke( newBasicStroke );
			previewer.repaint();
		}

		/**
		 * A combo box renderer showing a title and an image tooltip for the
		 * cap, join and hatch pattern combo boxes.
		 */
		class ComboBoxRenderer extends JLabel implements ListCellRenderer
		{
			private static final long serialVersionUID = 1L;
			private ImageIcon[] images = new ImageIcon[0];
			private String[] imageTitles = new String[0];

			public ComboBoxRenderer( ImageIcon[] images, String[] imageTitles, JComboBox comboBox )
			{
				// The check passes when either count matches, so it throws only if the image count
				// differs from both the title count and the item count.
				if( images.length != imageTitles.length && images.length != comboBox.getItemCount() )
					throw new IllegalArgumentException( "ComboBoxRenderer number of images and titles do not match item count" );
				this.images = images;
				this.imageTitles = imageTitles;
				setOpaque( true );
				setBackground( Color.white );
				setHorizontalAlignment( SwingConstants.LEFT );
				setVerticalAlignment( SwingConstants.CENTER );
				setHorizontalTextPosition( SwingConstants.RIGHT );
			}

			public Component getListCellRendererComponent( JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus )
			{
				if( isSelected )
				{
					setBackground( list.getSelectionBackground() );
					setForeground( list.getSelectionForeground() );
				}
				else
				{
					setBackground( list.getBackground() );
					setForeground( list.getForeground() );
				}
				// The renderer is shared by the cap, join and hatch combo boxes: a FillPattern
				// item is mapped by its ordinal, any other item is taken as an Integer index. This
				// works only because the cap and join items are added in order with BasicStroke
				// constant values 0, 1 and 2, and the hatch images and titles follow
				// FillPattern.values() order; reordering either breaks the title lookup.
				int valueIndex = value instanceof Style.FillPattern?
					( ( Style.FillPattern )value ).ordinal() : ( Integer )value;
				setText( imageTitles[ valueIndex ] );
				setToolTipText( new StringBuilder().append( "<html><img src=\"" ).append( images[ valueIndex ] ).append( "\">" ).toString() );
				setFont( list.getFont() );
				return this;
			}
		}
	}

}
