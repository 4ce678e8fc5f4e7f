package cern.jdve.scale;

import cern.jdve.utils.DoubleArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Use a mapping to retrieve the steps definition. The mapping must provide a
 * variable number of values.
 * The keys of the map define the position of the ticks in relation
 * to the axis extended range. The values the keys point to are displayed
 * at the tick mark. See also the specialized method:
 * {@link #generateRegularTicks(int, int, int) generateRegularTicks}
 * 
 * 
 */
public class LabelMapStepsDefinition extends MapStepDefinition {

	/**
	 * Creates a LabelMapStepsDefinition with an empty mapping
	 */
	public LabelMapStepsDefinition() {
		super();
		setMapping(new HashMap<Double, String>());
	}
	
	/**
	 * Creates a LabelMapStepsDefinition object with a given mapping
	 * 
	 * @param m mapping of steps to labels
	 */
	public LabelMapStepsDefinition(Map<Double, String> m) {
		super();
		setMapping(m);
	}

	/*
	 * (non-Javadoc)
	 * @see cern.jdve.scale.MapStepDefinition#getSteps()
	 */
	@Override
  public DoubleArray getSteps() {
		// The order of the ticks follows the map's key order, which for a HashMap is unspecified.
		Double[] d2 = (Double[]) getMapping().keySet().toArray(new Double[0]);
		return new DoubleArray(d2);
	}
	
	/**
	 * Generates the tick distances for drawing on the axis.
	 * The parameter <code>min</code> and <code>max</code> define the range 
	 * while <code>steps</code> describe the number of ticks to generate.
	 * <p> The step numbers are used as follows ...</p>
	 * <ul><li> <code>steps &gt; 0</code>: The result will contain <code>steps</code> 
	 * equidistantly spaced tick entries 
	 * </li><li> <code>steps == -1</code>: The range will be divided into integer ticks covering the rounded integer range
	 * </li><li> <code>steps == 0 or steps &lt; -1:</code>: No ticks will be generated
	 * </li><li> Otherwise: Empty list
	 * </ul>
	 * <p>
	 * It is usually not necessary to call this method unless one would like to create the tick
	 * positions for rendering by hand. If non custom tick positions are required, the 
	 * axis tick mark labels can just be mapped.
	 * @param min lower bound of the range
	 * @param max upper bound of the range
	 * @param steps number of steps or type of steps to generate
	 * @return array of values describing the ticks in the axis range
	 */
	protected int[] generateRegularTicks(int min, int max, int steps) {
	    int floorMin = min;
	    int floorMax = max;
	    int diff = floorMax - floorMin;
	    int[] ticks = new int[0];
	    int step = 0;
	    
	    // A reversed range with max below min yields no ticks.
	    if (diff >= 0) {
	      if (steps > 0) {
	        ticks = new int[steps];
	        // Integer division cuts off any remainder, which is absorbed by the last gap: 0 to 10
	        // with 4 ticks gives 0, 3, 6, 10.
	        step = (steps > 1) ? diff / (steps - 1) : 0;
	        ticks[0] = floorMin;             
	        // The last tick is always max, also when steps is 1, where it overwrites min in the
	        // same slot.
	        ticks[steps - 1] = floorMax;
	        for (int t = 1;t<steps-1;t++){
	          ticks[t] = floorMin + t*step; 
	        }
	      }  else if (steps == -1){
	        // With steps of -1 there is one tick per integer from min to max inclusive.
	        ticks = new int[diff + 1];  
	        // If min, max is equal, only a single tick at min is created.
	        if (diff != 0){
	          for (int i=0;i<ticks.length;i++){
	            ticks[i] = floorMin + i;
	          }
	        } else {
	          ticks[0] = floorMin;
	        }
	      }
	    }
	    return ticks;
	}
}
