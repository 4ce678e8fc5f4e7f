package cern.jdve.scale;

import cern.jdve.StepsDefinition;
import cern.jdve.utils.DoubleArray;

import java.util.HashMap;
import java.util.Map;

public class MapStepDefinition extends StepsDefinition {

	/**
	 * Map<Double, Object>, where Double value is the position on the x-axis and Object is the toString object which is printed at this position
	 */
	private Map mapping;

	public MapStepDefinition() {
		mapping = new HashMap();
	}

	public MapStepDefinition(Map<Double, Object> mapping) {
		setMapping(mapping);
	}

	public String computeLabel(double value) {
		// Labels are looked up by exact double key, so a value that differs from a key only by
		// rounding gets an empty label.
		Object label = getMapping().get(new Double(value));

		if (label == null) {
			return "";
		} else {
			return label.toString();
		}
	}

	public DoubleArray getSteps() {
		// The map keys become the steps in the map's iteration order; a HashMap gives no sorted
		// order.
		Double[] array = (Double[])getMapping().keySet().toArray(new Double[0]);
		return new DoubleArray(array);
	}

	public DoubleArray getSubSteps() {
		return new DoubleArray(0);
	}

	public void setMapping(Map mapping) {
		this.mapping = mapping;
	}

	public Map getMapping() {
		return mapping;
	}

	public void update() {
		super.update();
	}
}
