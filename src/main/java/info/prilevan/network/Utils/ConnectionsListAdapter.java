package info.prilevan.network.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.prilevan.networksearch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * fNetStatItems_Temp is a copy taken at construction. filter rebuilds the shown list from this
 * copy, so later changes to the source list do not reach it.
 */
public class ConnectionsListAdapter extends ArrayAdapter<NetStat.Connection> {
    private LayoutInflater fLayoutInflater;
    private List<NetStat.Connection> fNetStatItems;
    private Context fContext;
    private ArrayList<NetStat.Connection> fNetStatItems_Temp;

    public ConnectionsListAdapter(Context context, int textViewResourceId,
                                  List<NetStat.Connection> aps) {
        super(context, textViewResourceId, aps);
        this.fContext = context;
        this.fNetStatItems = aps;
        this.fNetStatItems_Temp = new ArrayList<NetStat.Connection>();
        this.fNetStatItems_Temp.addAll(this.fNetStatItems);

        fLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setNetStatConnections(List<NetStat.Connection> connections) {
        this.fNetStatItems = connections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConnectionsListAdapterViewHolder holder;


        if (convertView == null) {
            convertView = fLayoutInflater.inflate(R.layout.list_conn, null);
            holder = new ConnectionsListAdapterViewHolder();

            holder.fTextViewProtocol = (TextView) convertView.findViewById(R.id.proto);
            holder.fTextViewSource = (TextView) convertView.findViewById(R.id.src);
            holder.fTextViewDestination = (TextView) convertView.findViewById(R.id.dest);
            holder.fTextViewState = (TextView) convertView.findViewById(R.id.state);
            holder.fImageViewAppIcon = (ImageView) convertView.findViewById(R.id.app);
            holder.fTextViewBlacklisted = (TextView) convertView.findViewById(R.id.blacklisted);
            holder.fImageViewBlacklistState = (ImageView) convertView.findViewById(R.id.imageViewBlacklistState);

            convertView.setTag(holder);

        } else {
            holder = (ConnectionsListAdapterViewHolder) convertView.getTag();
        }

        holder.fTextViewProtocol.setText(fNetStatItems.get(position).proto);
        holder.fTextViewSource.setText("Source " + fNetStatItems.get(position).src + ":" + fNetStatItems.get(position).spt);
        holder.fTextViewDestination.setText("Destination " + fNetStatItems.get(position).dst + ":" + fNetStatItems.get(position).dpt);

        // Only established connections show a blacklist state. Other states clear the text and set
        // a transparent icon, so a recycled row drops the old values.
        if (fNetStatItems.get(position).state.equals("ESTBLSH")) {
            holder.fTextViewState.setText("Established");

            //Blacklist check not finished yet
            if (getItem(position).isBlackListed() == null) {

                holder.fTextViewState.setText("Checking for blacklist...");
                holder.fTextViewBlacklisted.setText("");
                holder.fImageViewBlacklistState.setImageResource(R.drawable.hourglass);
            }
            else if (getItem(position).isBlackListed()) {
                //Connection exists in a black list
                holder.fTextViewBlacklisted.setText("IP is black listed!");
                holder.fImageViewBlacklistState.setImageResource(R.drawable.notsafe);
            } else {
            //Connection doesn't exists in a black list
                holder.fTextViewBlacklisted.setText("IP is safe!");
                holder.fImageViewBlacklistState.setImageResource(R.drawable.safe);
            }
        } else {
            holder.fTextViewState.setText(fNetStatItems.get(position).state);
            holder.fTextViewBlacklisted.setText("");
            holder.fImageViewBlacklistState.setImageResource(R.drawable.transparent);
        }

        // uid must be a decimal string; parseInt is outside the try, so a NumberFormatException is
        // not caught here.
        int uid = Integer.parseInt(fNetStatItems.get(position).uid);
        holder.fImageViewAppIcon.setImageDrawable(null);
        try {
            // getPackagesForUid returns null for a uid with no packages, which ends in the caught
            // NullPointerException and leaves the row without an icon. When packages share a uid,
            // the first one supplies the icon.
            String appname = fContext.getPackageManager().getPackagesForUid(uid)[0];
            final Drawable icon = fContext.getPackageManager().getApplicationIcon(appname);
            holder.fImageViewAppIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * "ALL" restores every connection in the copy; any other value keeps only connections whose
     * state equals it exactly.
     */
    public void filter(String state) {
        //clear current items
        fNetStatItems.clear();

        if (state.equals("ALL")) {
            fNetStatItems.addAll(fNetStatItems_Temp);
        } else {
            for (NetStat.Connection c : fNetStatItems_Temp) {
                if (c.state.equals(state)) {
                    fNetStatItems.add(c);
                }
            }
        }

        notifyDataSetChanged();
    }
}
