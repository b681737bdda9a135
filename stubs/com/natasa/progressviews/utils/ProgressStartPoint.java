// Stand-in for the progressviews library (not served by any registry): where an arc starts, in
// the degrees that Canvas.drawArc takes.
package com.natasa.progressviews.utils;

public enum ProgressStartPoint {
    BOTTOM(90);

    public final int degrees;

    ProgressStartPoint(int degrees) {
        this.degrees = degrees;
    }
}
