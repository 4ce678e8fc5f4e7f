/*
 * Constructor and all three methods have empty bodies, so calls have no effect.
 */
package cern.jdve;

public class StyleSheet {

    public StyleSheet(String string) {
    }

    public void cascade(StyleSheet styleSheet) {
    }


    public void applyCSS(Chart chart) {
    }

}
