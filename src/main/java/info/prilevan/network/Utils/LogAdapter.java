/*
 * Shows discovered hosts as list rows of IP address, MAC address and hostname, each with a fixed
 * text label. Rows are recycled: on first inflation a ViewHolder with the three text views is
 * cached in the row's tag, and it is read back for reused rows.
 */
package info.prilevan.network.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.prilevan.network.Network.HostBean;
import info.prilevan.networksearch.R;

import java.util.List;

public class LogAdapter extends ArrayAdapter<HostBean> {

	Context context;
	LayoutInflater inflater;
	List<HostBean> deviceIP;
	WifiManager wifi;
	
	public LogAdapter(Context context, int resource, List<HostBean> ip) {
		super(context, resource, ip);
		this.context = context;
		// This is the same list object handed to ArrayAdapter, so getView and the adapter's count
		// read one list.
		this.deviceIP = ip;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.log_list, null);
			holder = new ViewHolder();
			holder.ipAddress = (TextView) rowView.findViewById(R.id.ipaddress);
			holder.macAddress = (TextView) rowView.findViewById(R.id.macAddress);
			holder.name = (TextView) rowView.findViewById(R.id.vendorName);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Only text is set per position, so every reused row is fully overwritten.
		holder.ipAddress.setText("IP : " + deviceIP.get(position).ipAddress);
		holder.macAddress.setText("MAC : " + deviceIP.get(position).hardwareAddress);
		holder.name.setText("Device : " + deviceIP.get(position).hostname);
		return rowView;
	}

	class ViewHolder {
		TextView ipAddress;
		TextView macAddress;
		TextView name;
	}
	
}
