/*
 * An empty panel that adds no components or behaviour.
 */
package cern.jdve.demo;

import javax.swing.JPanel;

public class CSSDemo2 extends JPanel {}
