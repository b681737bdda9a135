// Stand-in for the progressviews library (not served by any registry): the way a bar fills.
package com.natasa.progressviews.utils;

public enum ProgressLineOrientation {
    HORIZONTAL
}
