/*
 * Computes the plot rectangle of a chart area. getPlotRect takes the area bounds and subtracts the
 * insets. It then works out each non-fixed margin from the primary X and Y scales and axes, and
 * subtracts the margins as well. Left and right margins use the X scale label width, and top and
 * bottom margins use the Y scale label height. Computed margins are written back into the area's
 * margins, so later calls and other readers of the area see them.
 */
package cern.jdve;

import java.awt.Rectangle;

class ChartAreaLayout {
    private final Chart chart;

    private final Chart.Area area;

    ChartAreaLayout(Chart chart, Chart.Area area) {
        this.chart = chart;
        this.area = area;
    }

    Rectangle getPlotRect() {
        // == Setup drawable rectangle ==
        Rectangle drawRect = area.getBounds();

        // An empty or collapsed area yields null instead of a rectangle, so callers must check the
        // result.
        if (drawRect.width <= 0 || drawRect.height <= 0)
            return null;

        // The bounds rectangle is reused in the area's own coordinates: its origin moves to the
        // top-left inset and its size shrinks by both insets on each axis.
        drawRect.x = area.insets.left;
        drawRect.y = area.insets.top;
        drawRect.width -= (area.insets.left + area.insets.right);
        drawRect.height -= (area.insets.top + area.insets.bottom);

        // == Setup dataRect ==
        if (!area.fixedLeftMargin || !area.fixedRightMargin) {
            // compute width of the scale labels
            int xLabelWidth = chart.getXScale().getLabelWidth();

            // Both helpers return the stored margin when their side is fixed, so a fixed side
            // keeps its value while the opposite side is recomputed.
            area.margins.right = computeRightMargin(drawRect, xLabelWidth);
            area.margins.left = computeLeftMargin(drawRect, xLabelWidth);
        }

        if (!area.fixedTopMargin || !area.fixedBottomMargin) {
            // compute height of the scale labels
            int yLabelHeight = chart.getYScale().getLabelHeight();

            area.margins.top = computeTopMargin(drawRect, yLabelHeight);
            area.margins.bottom = computeBottomMargin(drawRect, yLabelHeight);
        }

        // plotRect is the same object as drawRect, so the margin subtraction below modifies it in
        // place.
        Rectangle plotRect = drawRect;

        plotRect.x += area.margins.left;
        plotRect.y += area.margins.top;
        plotRect.width -= (area.margins.left + area.margins.right);
        plotRect.height -= (area.margins.top + area.margins.bottom);

        return plotRect;
    }

    private int computeCrossingHorizontalMargin(Rectangle drawRect, Scale yScale, Axis xAxis, int xLabelWidth, int inset) {
        int margin = 0;
        double crossingValue = yScale.getCrossingValue();
        int yScaleWidth = yScale.getWidth() + 2;

        // When the Y scale crosses at an X value inside the visible range, the margin is solved
        // from the full axis range, not the visible one. Example: xMin 0, xMax 10, crossing 0,
        // inset 10, scale width 30 (32 with padding): (0 + (10 - 32) * 10 + 0) / (0 - 10) = 22. A
        // crossing outside the visible range leaves the margin at zero.
        if (xAxis.getVisibleRange().contains(crossingValue)) {
            double xMin, xMax;
            xMin = xAxis.getMin();
            xMax = xAxis.getMax();

            // Places the margin so the Y scale lands on the crossing value inside the x range. A
            // crossing equal to xMax would make the divisor zero, so it leaves the margin at zero.
            margin = crossingValue == xMax ? 0 : (int) ((drawRect.width * (crossingValue - xMin) +
                    (inset - yScaleWidth) * (xMax - xMin) +
                    xLabelWidth / 2 * (xMin - crossingValue)) /
                    (crossingValue - xMax));

            margin = Math.max(margin, 0);
        }

        return margin;
    }

    private int computeLeftMargin(Rectangle drawRect, int xLabelWidth) {
        if (area.fixedLeftMargin)
            return area.margins.left;

        Scale yScale = chart.getYScale();
        Axis xAxis = chart.getXAxis();
        int leftMargin = 0;
        // compute left margin
        if (yScale.isVisible() && yScale.getPosition() == Scale.ScalePosition.LEFT) {
            // A fixed crossing places the scale by value, while auto crossing reserves the scale
            // width plus two pixels.
            if (!yScale.isAutoCrossing()) {
                leftMargin =
                        computeCrossingHorizontalMargin(drawRect, yScale,
                                xAxis, xLabelWidth, area.insets.left);
            } else {
                // compute left margin
                leftMargin = yScale.getWidth() + 2;
            }
        }

        // Whichever branch ran, the margin never drops below half the X label width.
        leftMargin = Math.max(leftMargin, xLabelWidth / 2);

        return leftMargin;
    }

    private int computeRightMargin(Rectangle drawRect, int xLabelWidth) {
        if (area.fixedRightMargin)
            return area.margins.right;

        Scale yScale = chart.getYScale();
        Axis xAxis = chart.getXAxis();
        int rightMargin = 0;
        if (yScale.isVisible()) {
            // compute right margin
            if (yScale.isAutoCrossing()) {
                // With auto crossing, the widths of the visible Y scales are summed from index 1,
                // or from 0 when the primary Y scale sits on the right. Example: a primary scale
                // on the left, with scales 1 and 2 of widths 40 and 35, gives 75.
                int startYIndex = 1;

                if (yScale.getPosition() == Scale.ScalePosition.RIGHT) {
                    startYIndex = 0;
                }

                int yAxisCnt = chart.getYAxisCount();
                for (int i = startYIndex; i < yAxisCnt; i++) {
                    Scale s = chart.getYScale(i);
                    if (s != null && s.isVisible()) {
                        rightMargin += s.getWidth();
                    }
                }
            } else {
                rightMargin =
                        computeCrossingHorizontalMargin(drawRect, yScale,
                                xAxis, xLabelWidth, area.insets.right);
            }
        }

        rightMargin = Math.max(rightMargin, xLabelWidth / 2);
        // The right margin also reserves the space the area reports for interactors.
        rightMargin = Math.max(rightMargin, area.getInteractorsRightSpace());

        return rightMargin;
    }

    private int computeVerticalMargin(Rectangle drawRect, Scale xScale, Axis yAxis, int yLabelHeight, int inset) {
        int margin = 0;

        int xScaleHeight = xScale.getHeight() + 2;

        if (!xScale.isAutoCrossing()) {
            double crossingValue = xScale.getCrossingValue();
            if (yAxis.getVisibleRange().contains(crossingValue)) {
                double yMin, yMax;
                yMin = yAxis.getMin();
                yMax = yAxis.getMax();

                // Example: height 300, label height 20, inset 10, yMin 0, yMax 10, crossing 10
                // gives 300 - 10 - (int) (280 * 10 / 10) = 10. A negative result is clamped to
                // zero.
                margin = drawRect.height - yLabelHeight / 2 -
                        (int) ((drawRect.height - inset - yLabelHeight / 2) *
                                (yMax - yMin) / (crossingValue - yMin));

                margin = Math.max(margin, 0);
            } else {
                margin = 0;
            }
        } else {
            // Auto crossing reserves the X scale height plus two pixels.
            margin = xScaleHeight;
        }

        return margin;
    }

    private int computeBottomMargin(Rectangle drawRect, int yLabelHeight) {
        if (area.fixedBottomMargin)
            return area.margins.bottom;

        int bottomMargin = 0;
        Scale xScale = chart.getXScale();
        Axis yAxis = chart.getYAxis();
        // compute bottom margin
        if (xScale.isVisible()) {
            // Only an X scale at the bottom contributes here; otherwise only half the Y label
            // height remains.
            if (xScale.getPosition() == Scale.ScalePosition.BOTTOM) {
                bottomMargin =
                        computeVerticalMargin(drawRect, xScale, yAxis,
                                yLabelHeight, area.insets.bottom);
            }
        }

        bottomMargin = Math.max(bottomMargin, yLabelHeight / 2);

        return bottomMargin;
    }

    private int computeTopMargin(Rectangle drawRect, int yLabelHeight) {
        if (area.fixedTopMargin)
            return area.margins.top;

        int topMargin = 0;
        Scale xScale = chart.getXScale();
        Axis yAxis = chart.getYAxis();
        // compute top margin
        if (xScale.isVisible()) {
            // Only an X scale at the top contributes here, and the result is then raised to at
            // least half the label height and the interactors' top space.
            if (xScale.getPosition() == Scale.ScalePosition.TOP) {
                topMargin =
                        computeVerticalMargin(drawRect, xScale, yAxis,
                                yLabelHeight, area.insets.bottom);
            }
        }

        topMargin = Math.max(topMargin, yLabelHeight / 2);
        topMargin = Math.max(topMargin, area.getInteractorsTopSpace());

        return topMargin;
    }
}
