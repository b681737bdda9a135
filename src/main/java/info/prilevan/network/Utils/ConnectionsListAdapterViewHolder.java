package info.prilevan.network.Utils;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the list_conn row views in the row's tag, so findViewById runs once per inflated row.
 */
public class ConnectionsListAdapterViewHolder {
    public TextView fTextViewProtocol;
    public TextView fTextViewSource;
    public TextView fTextViewDestination;
    public TextView fTextViewState;
    public ImageView fImageViewAppIcon;
    public TextView fTextViewBlacklisted;
    public ImageView fImageViewBlacklistState;
}
