/*
 * Shows network connection records in the same row layout as the connection list: protocol, source
 * and destination with ports, state, and the icon of the app that owns the uid. Rows are recycled
 * through a ViewHolder stored in the view's tag. It keeps no saved copy of the list and has no
 * filter.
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

import java.util.List;

public class ListDefRouterLogAdapter extends ArrayAdapter<NetStat.Connection> {

	Context context;
	LayoutInflater inflater;
	List<NetStat.Connection> aps;
	WifiManager wifi;
	
	public ListDefRouterLogAdapter(Context context, int resource, List<NetStat.Connection> aps) {
		super(context, resource, aps);
		this.context = context;
		this.aps = aps;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Changes only the list getView reads rows from.
	 */
	public void setAps(List<NetStat.Connection> aps) {
		this.aps = aps;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use of a row view, it is inflated, its child views are looked up once, and they
		// are cached in the tag for later reuse.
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
		holder.proto.setText(aps.get(position).proto);
		holder.src.setText(context.getString(R.string.source) + " " + aps.get(position).src + ":" + aps.get(position).spt);
		holder.dest.setText(context.getString(R.string.dest) + " " + aps.get(position).dst + ":" + aps.get(position).dpt);
		holder.state.setText(aps.get(position).state);

		// Parsed from the record's text uid so the package manager can be asked which packages run
		// under it.
		int uid = Integer.parseInt(aps.get(position).uid);
		// Reset before the lookup so a reused row shows no stale icon if no package or icon is
		// found.
		holder.app.setImageDrawable(null);
		try {
			// A null package array ends in a caught NullPointerException. When a uid has several
			// packages, the first one is used. On any caught failure the row has no icon.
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
	
	class ViewHolder {
		TextView proto;
		TextView src;
		TextView dest;
		TextView state;
		ImageView app;
	}
	
}
