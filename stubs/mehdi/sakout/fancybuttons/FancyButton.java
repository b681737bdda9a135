// Stand-in for the FancyButton library's view (not served by any registry): a plain clickable
// button that shows its android:text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button here, whereas the real FancyButton is a LinearLayout that holds its text and
 * icon.
 */
public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
