/*
 * Draws a draggable cursor over a chart's area and keeps its data value, its on-screen position,
 * an optional value label and any linked cursors in step. A vertical cursor tracks an X value and
 * a horizontal cursor tracks a Y value. Dragging the pointer, calling setValue, an axis range
 * change or a linked cursor sends a value through setupAndLimitValue, which clamps it. setupValue
 * then stores the value, moves the component through updateCursor and updateLabel, and may fire an
 * interaction event and push the value on through the CursorSynchronizer. chartConnected adds the
 * components and the listeners that drive these updates, and chartDisconnected removes them. The
 * closest data point is cached in closestPoint and cleared whenever the value or layout changes.
 */
package cern.jdve.interactor;

import cern.jdve.Axis;
import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.DefaultChartDataPicker;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.event.CursorInteractionEvent;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DoublePoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class CursorInteractor extends ChartInteractor{
	/**
	 * Property names fired through propertyChangeSupport; PROPERTY_VALUE is fired by setupValue on
	 * every value update, including drags, axis changes and values from linked cursors.
	 */
	public static final String PROPERTY_VALUE_LABEL_VISIBLE = "valueLabelVisible";
	public static final String PROPERTY_STYLE = "style";
	public static final String PROPERTY_POINTER_SIZE = "pointerSize";
	public static final String PROPERTY_VALUE = "value";
	
	/**
	 * CURSOR_VALUE labels the cursor's own value; the other modes label the X, Y or both
	 * coordinates of the point returned by getClosestPoint.
	 */
	public enum CursorValueDisplayMode {
		CURSOR_VALUE,
		DATA_POINT_X,
		DATA_POINT_Y,
		DATA_POINT_XY
	}
	
	public static final Style DEFAULT_STYLE = new Style( new Color( 0x99, 0x99, 0xCC ) );
	
	public final static int DEFAULT_SIZE = 10;
	/**
	 * Side of the square pointer and thickness of the whole cursor component; setPointerSize
	 * rejects values of zero or less.
	 */
	private int pointerSize;
	
	private boolean vertical = true;
	private final JComponent cursor;
	/**
	 * Null until a value is first set; getValue reports null as NaN, and updateCursor replaces NaN
	 * with the axis visible minimum.
	 */
	private Double currentValue = null;
	/**
	 * Lazy cache for getClosestPoint, cleared by setupValue and updateCursor so it is recomputed
	 * for the new value.
	 */
	private DisplayPoint closestPoint = null;
	private Style style = null;
	/**
	 * Created on demand by getSynchronizer; setupValue pushes values to linked cursors only once
	 * it exists.
	 */
	private CursorSynchronizer cursorSynchronizer;
	private final AxisListener axisListener;
	/**
	 * A new instance is made on each chartConnected, and chartDisconnected removes the same
	 * instance from the old chart.
	 */
	private AreaListener areaListener;
	private final CoordinatesPane coordinatePane;
	private CursorValueDisplayMode cursorValueDisplayMode = CursorValueDisplayMode.CURSOR_VALUE;
	
	/**
	 * When non-null, replaces the axis visible range as the clamping bounds in setupAndLimitValue.
	 */
	private DataRange minMaxRange;
	private String labelPrefix = "";
	private String labelSuffix = "";
	
	/**
	 * Orientation is fixed here; the label starts hidden, and the setters below already fire
	 * property change events during construction.
	 */
	public CursorInteractor( boolean vertical )
	{
		this.vertical = vertical;
		this.cursor = createCursor();
		this.axisListener = new AxisListenerImpl();
		this.coordinatePane = new CursorCoordinatesPane();
		this.coordinatePane.getLabelRenderer().setBackground( new Color( 0xCC, 0xCC, 0xFF ) );
		
		setValueLabelVisible( false );
		setPointerSize( DEFAULT_SIZE );
		setStyle( DEFAULT_STYLE );
	}
	
	/**
	 * Called from the constructor after vertical is set but before axisListener and coordinatePane
	 * are assigned, so an override must not use those fields.
	 */
	protected JComponent createCursor()
	{
		return new Cursor();
	}
	
	public double getValue()
	{
		return currentValue != null ? currentValue.doubleValue() : Double.NaN;
	}
	
	/**
	 * Clamps like a drag but passes fireEvent false, so no interaction event is fired and linked
	 * cursors are not moved; the value property change still fires.
	 */
	public void setValue( double value )
	{
		setupAndLimitValue( value, this, null, false );
	}
	
	public final boolean isValueLabelVisible()
	{
		return coordinatePane.isVisible();
	}
	
	/**
	 * The label's visibility is the pane's own; updateLabel skips hidden panes, so a label shown
	 * later is placed at the next cursor update.
	 */
	public final void setValueLabelVisible( boolean visible )
	{
		boolean oldValue = coordinatePane.isVisible();
		coordinatePane.setVisible( visible );
		propertyChangeSupport.firePropertyChange( PROPERTY_VALUE_LABEL_VISIBLE, oldValue, visible );
	}
	
	public final CursorValueDisplayMode getCursorValueDisplayMode()
	{
		return cursorValueDisplayMode;
	}
	
	public final void setCursorValueDisplayMode( CursorValueDisplayMode valueLabelDisplayMode )
	{
		// findClosestPoint treats the cursor value as an X coordinate, so modes based on data
		// points are refused for horizontal cursors.
		if( !isVertical() && valueLabelDisplayMode != CursorValueDisplayMode.CURSOR_VALUE ) {
			throw new IllegalArgumentException( "Horizontal cursor supports only display of cursor value!" );
		}
		this.cursorValueDisplayMode = valueLabelDisplayMode;
	}
	
	public final DisplayPoint getClosestPoint()
	{
		// Computed on the first request after each value or layout change; stays null while no
		// value has been set.
		if( closestPoint == null && currentValue != null ) {
			closestPoint = findClosestPoint( currentValue.doubleValue() );
		}
		return closestPoint;
	}
	
	public Style getStyle()
	{
		return style;
	}
	
	public void setStyle( Style style )
	{
		AssertUtils.notNull( "cursor's style", style );
		Style oldValue = this.style;
		this.style = style;
		propertyChangeSupport.firePropertyChange( PROPERTY_STYLE, oldValue, this.style );
	}
	
	public boolean isVertical()
	{
		return vertical;
	}
	
	public int getPointerSize()
	{
		return pointerSize;
	}
	
	/**
	 * Repositioning is not triggered here; the new size is used the next time updateCursor lays
	 * out the cursor.
	 */
	public void setPointerSize( int size )
	{
		if( size <= 0 ) {
			throw new IllegalArgumentException( "Cursor's pointer size must be grater than 0!" );
		}
		int oldValue = pointerSize;
		pointerSize = size;
		propertyChangeSupport.firePropertyChange( PROPERTY_POINTER_SIZE, oldValue, pointerSize );
	}
	
	/**
	 * Linking is one-way: this cursor's synchronizer listens to the other cursor's events and
	 * pushes this cursor's value to it. Duplicates are refused in either direction, and unlinking
	 * also clears the reverse link if it exists.
	 */
	public void synchronizeWith( CursorInteractor cursorInteractor, boolean sync )
	{
		AssertUtils.notNull( "cursor", cursorInteractor );
		if( cursorInteractor == this ) {
			throw new IllegalArgumentException( "Cannot synchronize cursor with itself!" );
		}
		if( sync && isSynchronizedWith( cursorInteractor ) ) {
			throw new IllegalArgumentException( "The cursor is already synchronized!" );
		}
		if( sync ) {
			getSynchronizer().synchronizeWith( cursorInteractor );
		
		} else {
			getSynchronizer().unsynchronizeWith( cursorInteractor );
		}
	}
	
	private boolean isSynchronizedWith( CursorInteractor cursorInteractor )
	{
		// getSynchronizer creates a synchronizer on the other cursor as a side effect of this
		// check.
		if( getSynchronizer().isSynchronizedWith( cursorInteractor ) ||
			cursorInteractor.getSynchronizer().isSynchronizedWith( this ) ) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the cursor and label to the chart area, then calls componentResized(null) so the cursor
	 * is placed at once rather than at the first resize. The axis listener goes on X for a
	 * vertical cursor and on Y for a horizontal one.
	 */
	protected void chartConnected()
	{
		if( getChart() != null ) {
			areaListener = new AreaListener();
			coordinatePane.connectChart( getChart(), getCoordinateSystem() );
			
			getChart().getArea().addComponentListener( areaListener );
			getChart().getArea().add( cursor );
			getChart().getArea().add( coordinatePane );
			areaListener.componentResized( null );
			if( vertical ) {
				getChart().getXAxis().addAxisListener( axisListener );
			} else {
				getChart().getYAxis().addAxisListener( axisListener );
			}
		}
	}
	
	protected void chartDisconnected( Chart previousChart )
	{
		// Removes from the previous chart exactly what chartConnected added, using the orientation
		// to pick the axis.
		if( previousChart == null ) {
			return;
		}
		previousChart.getArea().removeComponentListener( areaListener );
		previousChart.getArea().remove( cursor );
		previousChart.getArea().remove( coordinatePane );
		if( vertical ) {
			previousChart.getXAxis().removeAxisListener( axisListener );
		} else {
			previousChart.getYAxis().removeAxisListener( axisListener );
		}
	}

	public int getType()
	{
		return isVertical() ? CURSOR_VERTICAL : CURSOR_HORIZONTAL;
	}
	
	/**
	 * NaN goes to the range minimum, and anything else is clamped. With range [0, 10], 12 gives
	 * 10, -3 gives 0 and 5 stays 5.
	 */
	private double limitValue( double value, DataRange range )
	{
		if( Double.isNaN( value ) ) {
			value = range.getMin();
		
		} else if( value > range.getMax() ) {
			value = range.getMax();
		
		} else if( value < range.getMin() ) {
			value = range.getMin();
		}
		return value;
	}

	private void setupValue( double newValue, CursorInteractor srcCursor, MouseEvent evt, boolean fireEvent )
	{
		// Without a chart or a defined axis range, the value is only stored; updateCursor
		// positions it later on resize. The property change fires in both cases, with NaN as the
		// old value when none was set.
		double oldValue = getValue();
		if( getChart() != null && isAxisDefined() ) {
			this.currentValue = Double.valueOf( newValue );
			closestPoint = null;
			updateCursor();
			if( fireEvent ) {
				fireChartInteractionEvent( new CursorInteractionEventExt( this, getValue(), srcCursor, evt ) );
				if( cursorSynchronizer != null ) {
					cursorSynchronizer.synchronize();
				}
			}
		
		} else {
			this.currentValue = Double.valueOf( newValue );
		}
		propertyChangeSupport.firePropertyChange( PROPERTY_VALUE, Double.valueOf( oldValue ), currentValue );
	}
	
	private void setupAndLimitValue( double newValue, CursorInteractor srcCursor, MouseEvent evt, boolean fireEvent )
	{
		// No chart means no range to clamp against, so the value is passed through unchanged.
		if( getChart() != null ) {
			if( vertical ) {
				newValue = limitValue( newValue, getMinMaxRange() != null ? getMinMaxRange() : getChart().getXAxis().getVisibleRange() );
			} else {
				newValue = limitValue( newValue, getMinMaxRange() != null ? getMinMaxRange() : getChart().getYAxis().getVisibleRange() );
			}
		}
		setupValue( newValue, srcCursor, evt, fireEvent );
	}
	
	/**
	 * With an edited renderer, the search is aimed at the cursor's X and at the edited data set's
	 * interpolated Y there, using that renderer. Otherwise it is aimed at the cursor's X and
	 * display Y of data 0, and the whole chart is asked.
	 */
	private DisplayPoint findClosestPoint( double cursorValue )
	{
		Chart chart = getChart();
		ChartRenderer editorRenderer = chart.getEditionManager().getEditedRenderer();
		CoordinateSystem coordinateSystem = null;
		if( editorRenderer != null ) {
			coordinateSystem = getCoordinateSystem();
			DataSet editedDataSet = chart.getEditionManager().getEditedDataSet();
			DefaultChartDataPicker picker = new DefaultChartDataPicker( coordinateSystem.xToDisplay( cursorValue ),
					coordinateSystem.yToDisplay( editedDataSet.interpolate( cursorValue ) ), 1000 );
			return editorRenderer.getDisplayPoint( picker );
		} else {
			coordinateSystem = getCoordinateSystem();
			DefaultChartDataPicker picker = new DefaultChartDataPicker( coordinateSystem.xToDisplay( cursorValue ),
					coordinateSystem.yToDisplay( 0 ), 1000 );
			return chart.getDisplayPoint( picker );
		}
	}
	
	private DoublePoint findClosestPoint( DataSet ds, double x_coord )
	{
		int index = ds.indexOf( x_coord );
		
		if( index >= 0 ) {
			return new DoublePoint( ds.getX( index ), ds.getY( index ) );
		
		} else {
			index = -index - 1;
			
			if( index == 0 ) {
				return new DoublePoint( ds.getX( 0 ), ds.getY( 0 ) );
			} else if( index == ds.getDataCount() ) {
				return new DoublePoint( ds.getX( ds.getDataCount() - 1 ), ds.getY( ds.getDataCount() - 1 ) );
			} else {
				double x1 = ds.getX( index - 1 ), x2 = ds.getX( index );
				
				if( Math.abs( x_coord - x1 ) < Math.abs( x_coord - x2 ) ) {
					return new DoublePoint( ds.getX( index - 1 ), ds.getY( index - 1 ) );
				} else {
					return new DoublePoint( ds.getX( index ), ds.getY( index ) );
				}
			}
		}
	}

	private void updateCursor()
	{
		if( !isAxisDefined() ){
			return;
		}
		Rectangle plotRect = getChart().getArea().getPlotRect();
		// A missing value is set to the visible minimum directly, so no event or property change
		// fires for that step.
		if( Double.isNaN( getValue() ) ) {
			currentValue = Double.valueOf( getAxis().getVisibleRange().getMin() );
		}
		double value = getValue();

		if( plotRect != null && cursor != null ) {
			Rectangle cursorBounds = new Rectangle( cursor.getBounds() );
			if( vertical ) {
				// Example for a vertical cursor with pointerSize 10, value at display x 200 and
				// plotRect y 50, height 300: the bounds become x 195, y 40, width 10, height 310.
				// The extra height holds the pointer above the plot.
				int x = getCoordinateSystem().toDisplay( new DoublePoint( value, 0 ) ).x;
				cursorBounds.x = x - pointerSize / 2;
				cursorBounds.y = plotRect.y - pointerSize;
				cursorBounds.width = pointerSize;
				cursorBounds.height = plotRect.height + pointerSize;
			} else {
				// The horizontal case mirrors this: it spans the plot width plus pointerSize so
				// the pointer sits past the right edge.
				int y = getCoordinateSystem().yToDisplay( value );
				cursorBounds.x = plotRect.x;
				cursorBounds.y = y - pointerSize / 2;
				cursorBounds.width = plotRect.width + pointerSize;
				cursorBounds.height = pointerSize;
			}
			closestPoint = null;
			cursor.setBounds( cursorBounds );
			cursor.revalidate();
			cursor.repaint();
			updateLabel();
		}
	}
	
	private void updateLabel()
	{
		if( !isValueLabelVisible() ) {
			return;
		}
		setupLabelValue();
		// The pane is sized to its preferred size before it is placed, because the location math
		// below uses that size.
		Dimension paneSize = coordinatePane.getPreferredSize();
		coordinatePane.setSize( paneSize );
		Rectangle bounds = cursor.getBounds();
		Point location = new Point();
		if( isVertical() ) {
			// Centred under a vertical cursor one pixel below it. Example: cursor x 195, width 10,
			// pane width 60 gives label x 170. A horizontal cursor's label goes to its left,
			// centred vertically.
			location.x = bounds.x + bounds.width / 2 - paneSize.width / 2;
			location.y = bounds.y + bounds.height + 1;
		} else {
			location.x = bounds.x - paneSize.width - 1;
			location.y = bounds.y + bounds.height / 2 - paneSize.height / 2;
		}
		coordinatePane.setLocation( location );
	}
	
	private void setupLabelValue()
	{
		if( getCursorValueDisplayMode() == CursorValueDisplayMode.CURSOR_VALUE ) {
			// The value is passed as both coordinates; in CURSOR_VALUE mode computeLabel formats
			// getValue itself, so the point only triggers the refresh.
			coordinatePane.setPoint( new DoublePoint( currentValue.doubleValue(), currentValue.doubleValue() ) );
		} else {
			coordinatePane.setPoint( (DoublePoint )getClosestPoint() );
		}
	}
	
	private CursorSynchronizer getSynchronizer()
	{
		if( cursorSynchronizer == null ) {
			cursorSynchronizer = new CursorSynchronizer();
		}
		return cursorSynchronizer;
	}
	
	/**
	 * Holds the cursors this cursor drives and listens to their interaction events so that their
	 * moves are mirrored here.
	 */
	private class CursorSynchronizer implements ChartInteractionListener
	{
		private final Collection cursors = new ArrayList();
		
		CursorSynchronizer()
		{}
		
		void synchronizeWith( CursorInteractor cursor )
		{
			cursors.add( cursor );
			cursor.addChartInteractionListener( this );
		}
		
		void unsynchronizeWith( CursorInteractor cursor )
		{
			cursors.remove( cursor );
			cursor.removeChartInteractionListener( this );
			// only recurse while the other side still holds this cursor, otherwise the calls never end
			if( cursor.getSynchronizer().isSynchronizedWith( CursorInteractor.this ) ) {
				cursor.getSynchronizer().unsynchronizeWith( CursorInteractor.this );
			}
		}
		
		boolean isSynchronizedWith( CursorInteractor cursor )
		{
			return cursors.contains( cursor );
		}
		
		public void interactionPerformed( ChartInteractionEvent evt )
		{
			CursorInteractionEventExt cevt = ( CursorInteractionEventExt )evt;
			// Events started by this cursor are ignored; others are clamped and applied with
			// fireEvent true, so they are passed on to this cursor's own listeners and links.
			if( cevt.getSrcCursor() != CursorInteractor.this ) {
				setupAndLimitValue( cevt.getCurrentValue(), cevt.getSrcCursor(), evt.getMouseEvent(), true );
			}
		}
		
		void synchronize()
		{
			for( Iterator iter = cursors.iterator(); iter.hasNext(); ){
				CursorInteractor cursor = ( CursorInteractor )iter.next();
				// This cursor is given as the source, so each linked cursor's synchronizer can
				// skip the event it starts.
				cursor.setupAndLimitValue( CursorInteractor.this.getValue(), CursorInteractor.this, null, true );
			}
		}
	}
	
	/**
	 * Carries the cursor where a move started, which differs from the event source once a value is
	 * relayed between linked cursors.
	 */
	private static class CursorInteractionEventExt extends CursorInteractionEvent
	{
		private static final long serialVersionUID = 8426837084525793758L;
		
		private final CursorInteractor srcCursor;
		
		public CursorInteractionEventExt( ChartInteractor source, double currentValue,
				CursorInteractor srcCursor, MouseEvent evt )
		{
			super( source, currentValue, evt );
			this.srcCursor = srcCursor;
		}
		
		public CursorInteractor getSrcCursor()
		{
			return srcCursor;
		}
	}
	
	private boolean isAxisDefined()
	{
		Axis axis = getAxis();
		// An axis whose range is undefined counts as missing, so setupValue and updateCursor do
		// not position against it.
		return axis != null ? axis.getRange().isDefined() : false;
	}
	
	private Axis getAxis()
	{
		Chart chart = getChart();
		if( chart != null ) {
			return vertical ? chart.getXAxis() : chart.getYAxis();
		
		} else {
			return null;
		}
	}
	
	//-------------------------------------------
	/**
	 * This is the actual cursor component implementation.
	 */
	protected class Cursor extends JComponent
	{
		/**
		 * The pointer goes NORTH for a vertical cursor and EAST for a horizontal one, with the
		 * line filling the centre. Mouse listeners are attached only to the pointer, so only the
		 * pointer can be dragged.
		 */
		public Cursor()
		{
			setOpaque( false );
			setLayout( new BorderLayout() );
			
			CursorPointer pnlPointer = new CursorPointer();
			MouseInputListener mouseListener = new CursorMouseListener();
			pnlPointer.addMouseMotionListener( mouseListener );
			pnlPointer.addMouseListener( mouseListener );
			if( vertical ) {
				add( pnlPointer, BorderLayout.NORTH );
			} else {
				add( pnlPointer, BorderLayout.EAST );
			}
			add( new CursorLine(), BorderLayout.CENTER );
		}
		
		//----------------------------------------------
		protected class CursorPointer extends JComponent
		{
			private static final long serialVersionUID = 492560149782936528L;
			
			public CursorPointer()
			{
				setOpaque( false );
			}
			
			public Dimension getPreferredSize()
			{
				// A fixed pointerSize square, so BorderLayout gives the pointer exactly the extra
				// pointerSize reserved by updateCursor.
				return new Dimension( pointerSize, pointerSize );
			}
			
			public Dimension getMaximumSize()
			{
				return getPreferredSize();
			}
			
			public Dimension getMinimumSize()
			{
				return getPreferredSize();
			}
			
			protected void paintComponent( Graphics g )
			{
				int w = getWidth();
				int h = getHeight();
				Polygon p = new Polygon();

				// Vertical draws a pentagon pointing down to the line; horizontal draws one
				// pointing left. It is filled with the style's fill colour and outlined in black,
				// each only if the style enables it.
				if( vertical ) {
					p.addPoint( 0, 0 );
					p.addPoint( w - 1, 0 );
					p.addPoint( w - 1, h / 2 );
					p.addPoint( w / 2, h );
					p.addPoint( 0, h / 2 );
				} else {
					p.addPoint( w - 1, 0 );
					p.addPoint( w - 1, h - 1 );
					p.addPoint( w / 2, h - 1 );
					p.addPoint( 0, h / 2 );
					p.addPoint( w / 2, 0 );
				}
				if( style.isFillOn() ) {
					g.setColor( style.getFillColor() );
					g.fillPolygon( p );
				}
				if( style.isStrokeOn() ) {
					g.setColor( Color.black );
					g.drawPolygon( p );
				}
			}
		}

		//----------------------------------------------
		protected class CursorLine extends JComponent
		{
			public CursorLine()
			{
				setOpaque( false );
			}
			
			protected void paintComponent( Graphics g )
			{
				g.setColor( style.getStrokeColor() );

				( ( Graphics2D )g ).setStroke( style.getStroke() );
				if( vertical ) {
					// The line runs through the middle of the component, which updateCursor
					// centres on the value's display position.
					g.drawLine( getWidth() / 2, 0, getWidth() / 2, getHeight() );
				} else {
					g.drawLine( 0, getHeight() / 2, getWidth() - 1, getHeight() / 2 );
				}
			}
		}
	
		private class CursorMouseListener extends MouseInputAdapter
		{
			/**
			 * Data value under the mouse at the last press or drag step; drags move the cursor by
			 * the change from it.
			 */
			private double prevValue = 0;
			
			public void mousePressed( MouseEvent e )
			{
                if( CursorInteractor.this.vertical ) {
                    // Adding the Cursor component's location turns the pointer-local mouse
                    // position into chart-area coordinates before converting it to data.
                    prevValue = getCoordinateSystem().xToData( e.getComponent().getParent().getLocation().x + e.getX(), false );
                } else {
                    prevValue = getCoordinateSystem().yToData( e.getComponent().getParent().getLocation().y + e.getY(), false );
                }
		        fireChartInteractionEvent( new CursorInteractionEventExt( CursorInteractor.this, prevValue, CursorInteractor.this, e ) );
		    }
			
			public void mouseReleased( MouseEvent e )
			{
			    // Reports the cursor's current value on release, whereas a press reports the value
			    // under the mouse.
			    fireChartInteractionEvent( new CursorInteractionEventExt( CursorInteractor.this, getValue(), CursorInteractor.this, e ) );
			}
			
			public void mouseDragged( MouseEvent e )
			{
				// Exact equality means the drag works only with button 1 and no other button or
				// modifier key held.
				if( e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK ) {
					Container pointer = e.getComponent().getParent();
					Point pointerLocation = pointer.getLocation();
					double newValue = prevValue;
					if( CursorInteractor.this.vertical ) {
						newValue = getCoordinateSystem().xToData( pointerLocation.x + e.getX(), false );
					} else {
						newValue = getCoordinateSystem().yToData( pointerLocation.y + e.getY(), false );
					}
					// Applies the change rather than the absolute mouse value so the grab offset
					// is kept. Example: value 5.0, press at 5.2, drag to 5.7 gives 5.5.
					setupAndLimitValue( getValue() + newValue - prevValue, CursorInteractor.this, e, true );
					prevValue = newValue;
				}
			}
		};
	}
	
	//-------------------------------------------
	private class AxisListenerImpl implements AxisListener
	{
		public void axisChanged( AxisEvent evt )
		{
			// The value is re-applied without clamping when the visible range changes, which moves
			// the cursor and fires and syncs the value.
			if( evt.getType() == AxisEvent.VISIBLE_RANGE_CHANGED ) {
				setupValue( getValue(), CursorInteractor.this, null, true );
			}
		}
    }
	
    //-------------------------------------------
    private class AreaListener extends ComponentAdapter
    {
		public void componentResized( ComponentEvent e )
        {
			// Called with null by chartConnected as well; it never reads the event.
			updateCursor();
        }
    }
    
    //-------------------------------------------
    private class CursorCoordinatesPane extends CoordinatesPane
    {
		private static final long serialVersionUID = -5379421798878121473L;
		
		protected String computeLabel( DoublePoint p )
        {
    		// Prefix, formatted value and suffix are joined; a null point shows a single space,
    		// and a null prefix or suffix appears as the text null.
    		switch( getCursorValueDisplayMode() ) {
    		case DATA_POINT_X:
    			return new StringBuilder( String.valueOf( getLabelPrefix() ) ).append( p != null ? getChart().formatXValue( p.getX() ) : " " ).append( getLabelSuffix() ).toString();
    			
    		case DATA_POINT_Y:
    			return new StringBuilder( String.valueOf( getLabelPrefix() ) ).append( p != null ? getChart().formatYValue( p.getY() ) : " " ).append( getLabelSuffix() ).toString();
    			
    		case DATA_POINT_XY:
    			return new StringBuilder( String.valueOf( getLabelPrefix() ) ).append( p != null ? getChart().formatXValue( p.getX() ) + ", " +
    					getChart().formatYValue( p.getY() ) : " " ).append( getLabelSuffix() ).toString();
    			
    		default:
    			return new StringBuilder( String.valueOf( getLabelPrefix() ) ).append( isVertical() ?
    				getChart().formatXValue( getValue() ) : getChart().formatYValue( getValue() ) ).append( getLabelSuffix() ).toString();
			}
        }
    }

	/**
	 * @return range of allowed min/max values for the current cursor
	 */
	public DataRange getMinMaxRange() {
		return minMaxRange;
	}

	/**
	 *  @param minMaxRange new range of allowed min/max values for the current cursor
	 */
	public void setMinMaxRange(DataRange minMaxRange) {
		// The current value is not re-clamped here; the range applies from the next value set
		// through setupAndLimitValue.
		this.minMaxRange = minMaxRange;
	}

	/**
	 * @return prefix that would be put before the number in the cursors label
	 */
	public String getLabelPrefix() {
		return labelPrefix;
	}

	/**
	 * @param labelPrefix prefix that would be put before the number in the cursors label
	 */
	public void setLabelPrefix(String labelPrefix) {
		// Label text is rebuilt only when updateLabel runs, so the new prefix shows after the next
		// cursor update.
		this.labelPrefix = labelPrefix;
	}

	/**
	 * @return suffix that would is put after the number in the cursors label
	 */
	public String getLabelSuffix() {
		return labelSuffix;
	}

	/**
	 * @param labelSuffix suffix that would is put after the number in the cursors label
	 */
	public void setLabelSuffix(String labelSuffix) {
		this.labelSuffix = labelSuffix;
	}
}
