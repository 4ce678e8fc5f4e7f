/*
 * Turns axis positions into timestamp labels: the inherited map keys supply the steps, and each
 * value is taken as epoch milliseconds. computeLabel formats it with the one DateFormat field,
 * resetting that formatter's time zone on every call to UTC or the local default according to
 * isUTC.
 */
package cern.jdve.scale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class TimestampMapStepsDefinition extends MapStepDefinition {

	private boolean showUTC = false;
	private boolean isUTC = false;
	private DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public TimestampMapStepsDefinition(Map<Double, Long> mapping) {
		setMapping(mapping);
	}

	public TimestampMapStepsDefinition(Map<Double, Long> mapping, DateFormat dformat) {
		this(mapping);
		this.df = dformat;
	}

	public String computeLabel(double value) {
		// Only an exact key match yields a label; any other value gives an empty string.
		Long label = (Long)getMapping().get(new Double(value));

		String dateValue = "";
		if (label != null)	{
			Date date = new Date(label.longValue());
			if (isUTC()) {
				//show it in UTC
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
				dateValue = df.format(date);
				if (isShowUTC()) {
					dateValue += " (UTC)";
				}
			} else {
				Calendar now = Calendar.getInstance();
				TimeZone localTimeZone = now.getTimeZone();
				df.setTimeZone(localTimeZone);
				dateValue = df.format(date);
			}
		}
		return dateValue;
	}

	public boolean isUTC() {
		return isUTC;
	}

	public boolean isShowUTC() {
		return showUTC;
	}

	public void setShowUTC(boolean showUTC) {
		this.showUTC = showUTC;
	}

	public void setUTC(boolean isUTC) {
		this.isUTC = isUTC;
	}
}
