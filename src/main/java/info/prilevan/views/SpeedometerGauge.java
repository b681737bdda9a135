/*
 * A bare View subclass with only the XML-inflation constructor, so it can be declared in a layout
 * but adds no drawing of its own.
 */
package info.prilevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A gauge view. WifiStrengthScanActivity only declares a field of this type.
 */
public class SpeedometerGauge extends View {
    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
