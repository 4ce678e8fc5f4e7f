/*
 * Metal internal frame UI whose title bar uses IconsManager's maximize and iconify icons, draws
 * those buttons without an opaque background, and is 3 pixels shorter than the standard one.
 */
package cern.jdve.viewer;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.metal.MetalInternalFrameTitlePane;
import javax.swing.plaf.metal.MetalInternalFrameUI;

class DVInternalFrameUI extends MetalInternalFrameUI {
    public DVInternalFrameUI(JInternalFrame frame) {
        super(frame);
    }
    
    protected JComponent createNorthPane(JInternalFrame frame) {
        return new InternalFrameTitlePane(frame);
    }
    
    private static class InternalFrameTitlePane extends MetalInternalFrameTitlePane {
        public InternalFrameTitlePane(JInternalFrame frame) {
            super(frame);
        }
        
        /**
         * Non-opaque buttons let the title pane's background show behind them.
         */
        protected void installTitlePane() {
            super.installTitlePane();
            iconButton.setOpaque(false);
            maxButton.setOpaque(false);
        }
        
        /**
         * Assigned after super so they override the icons the look and feel installed.
         */
        protected void installDefaults() {
            super.installDefaults();
            maxIcon = IconsManager.MAXIMIZE;
            iconIcon = IconsManager.ICONIFY;
        }
        
        /**
         * E.g. if the Metal pane reports height 20, 17 is returned; the width is unchanged.
         */
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            return new Dimension(dim.width, dim.height - 3);
        }
    }
}
