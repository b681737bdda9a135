/*
 * Binds network connection records to list rows showing the protocol, source and destination
 * address with port, the state, and the icon of the app that owns the connection's uid. Rows are
 * recycled through a ViewHolder kept in the view's tag. The constructor copies the starting list
 * into temp, and filter refills the shown list from that copy by connection state.
 */
package info.prilevan.network.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.prilevan.networksearch.R;

import java.util.ArrayList;
import java.util.List;

public class ListConnAdapter extends ArrayAdapter<NetStat.Connection> {

	Context context;
	LayoutInflater inflater;
	List<NetStat.Connection> items;
	WifiManager wifi;
	/**
	 * Copy of the constructor's records that filter draws from, so clearing items keeps them.
	 */
	ArrayList<NetStat.Connection> temp;
	
	public ListConnAdapter(Context context, int resource, List<NetStat.Connection> aps) {
		super(context, resource, aps);
		this.context = context;
		this.items = aps;
		this.temp = new ArrayList<NetStat.Connection>();
		temp.addAll(items);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setAps(List<NetStat.Connection> aps) {
		this.items = aps;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in its tag. Recycled rows
		// skip the lookups and only get new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_conn, null);
			holder = new ViewHolder();
			holder.proto = (TextView) convertView.findViewById(R.id.proto);
			holder.src = (TextView) convertView.findViewById(R.id.src);
			holder.dest = (TextView) convertView.findViewById(R.id.dest);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.app = (ImageView) convertView.findViewById(R.id.app);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.proto.setText(items.get(position).proto);
		holder.src.setText(context.getString(R.string.source) + " " +  items.get(position).src + ":" + items.get(position).spt);
		holder.dest.setText(context.getString(R.string.dest) + " " + items.get(position).dst + ":" + items.get(position).dpt);
		holder.state.setText(items.get(position).state);

		// The uid is held as text and is parsed here for the package lookup.
		int uid = Integer.parseInt(items.get(position).uid);
		// Cleared first so a recycled row never keeps the previous connection's icon when the
		// lookup below fails.
		holder.app.setImageDrawable(null);
		try {
			// getPackagesForUid can return null, and that is caught as a NullPointerException.
			// When several packages share a uid, the first one's icon is used. If the lookup
			// fails, the row has no icon.
			String pak = context.getPackageManager().getPackagesForUid(uid)[0];
			Drawable icon = context.getPackageManager().getApplicationIcon(pak);
			
			holder.app.setImageDrawable(icon);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch(NullPointerException e){
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * ALL restores every saved record, and any other value keeps records whose state equals it
	 * exactly. Because items is the adapter's own list, clearing it empties the view until it is
	 * refilled.
	 */
	public void filter(String state) {
		items.clear();
		if (state.equals("ALL")) {
			items.addAll(temp);
		} else {
			for (NetStat.Connection c : temp) {
				if (c.state.equals(state)) {
					items.add(c);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView proto;
		TextView src;
		TextView dest;
		TextView state;
		ImageView app;
	}
	
}
