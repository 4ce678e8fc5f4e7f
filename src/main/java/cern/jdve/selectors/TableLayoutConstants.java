package cern.jdve.selectors;

interface TableLayoutConstants
{
    // The alignment constants below are mutually exclusive.
    // You should use only ONE of them per direction in one TableLayoutConstraints object.
    // These constants are PUBLICs. Therefore you can use it
    // in files that implement these interfaces.
    public static final int LEFT=0;
    /**
     * TOP shares the value 0 with LEFT and BOTTOM shares 3 with RIGHT. The constants therefore
     * only have meaning together with their direction, horizontal or vertical.
     */
    public static final int TOP=0;
    public static final int CENTER=1;
    public static final int FULL=2;
    public static final int BOTTOM=3;
    public static final int RIGHT=3;
    public static final int LEADING=4;
    public static final int TRAILING=5;



    /** Size value for a row or column of a TableLayout. */
    public static final double FILL=-1.0;
    /** Size value for a row or column of a TableLayout. */
    public static final double PREFERRED=-2.0;
    /** Size value for a row or column of a TableLayout. */
    public static final double MINIMUM=-3.0;

}
