/*
 * Binds Wi-Fi scan results to list rows. Each row shows the SSID, BSSID, security capabilities,
 * frequency, channel and a signal bar with its dBm value. The constructor copies the starting
 * results into temp, and filter rebuilds the shown list from that copy by channel type. Channel
 * numbers and channel types both come from static helpers on APScanListActivity.
 */
package info.prilevan.network.Utils;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.natasa.progressviews.LineProgressBar;
import com.natasa.progressviews.utils.ProgressLineOrientation;

import info.prilevan.networksearch.APScanListActivity;
import info.prilevan.networksearch.R;

import java.util.ArrayList;
import java.util.List;

public class ListApAdapter extends ArrayAdapter<ScanResult> {

	Context context;
	LayoutInflater inflater;
	List<ScanResult> items;
	WifiManager wifi;
	/**
	 * Snapshot of the constructor's results that filter always draws from, so clearing items loses
	 * nothing.
	 */
	ArrayList<ScanResult> temp;
	
	public ListApAdapter(Context context, int resource, List<ScanResult> aps) {
		super(context, resource, aps);
		this.context = context;
		// This is the same list object handed to ArrayAdapter, so clearing or refilling it in
		// filter changes what the adapter counts and shows.
		this.items = aps;
		this.temp = new ArrayList<ScanResult>();
		temp.addAll(items);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only swaps the list getView reads from; temp keeps the constructor's snapshot.
	 */
	public void setItems(List<ScanResult> items) {
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.ap_list_row, null);
		ViewHolder holder = new ViewHolder();
		holder.apName = (TextView) rowView.findViewById(R.id.apName);
		holder.apMac = (TextView) rowView.findViewById(R.id.apMac);
		holder.apChan = (TextView) rowView.findViewById(R.id.apChan);
		holder.apFreq = (TextView) rowView.findViewById(R.id.apFreq);
		holder.apSec = (TextView) rowView.findViewById(R.id.apSec);
		holder.apLevV = (TextView) rowView.findViewById(R.id.apLevV);
		holder.apLev = (LineProgressBar) rowView.findViewById(R.id.apLev);
		holder.apName.setText(items.get(position).SSID);
		holder.apMac.setText("MAC {" + items.get(position).BSSID + "}");
		holder.apSec.setText(items.get(position).capabilities);
		holder.apFreq.setText(context.getString(R.string.freq) + " : " +  items.get(position).frequency + " MHz");
		holder.apChan.setText(context.getString(R.string.chan) + " : " +  APScanListActivity.convertFrequencyToChannel(items.get(position).frequency));
		holder.apLev.setLineOrientation(ProgressLineOrientation.HORIZONTAL);
		int[] gradient = {Color.RED,Color.rgb(240,117,8),Color.YELLOW,Color.GREEN};
		holder.apLev.setLinearGradientProgress(true);
		holder.apLev.setRoundEdgeProgress(true);
		// The bar value comes from getPowerPercentage, so -70 dBm fills it to 50.
		holder.apLev.setProgress(getPowerPercentage(items.get(position).level));
		holder.apLevV.setText(items.get(position).level+ " dBm");

		return rowView;
	}
	
	 /**
	  * At or below Constants.MIN_DBM the result is 0, otherwise the level is shifted up by 120,
	  * e.g. -70 gives 50 and -40 gives 80.
	  */
	 public int getPowerPercentage(int strenghDbm) {
	        return strenghDbm <= Constants.MIN_DBM ? 0 : strenghDbm + 120;
	    }

	/**
	 * Convert DBM to quality percentage 
	 */
	public int dbmToQuality(int dBm) {
		int quality;
		if (dBm <= -100) {
			quality = 0;
		} else if (dBm >= -50) {
			quality = 100;
		} else {
			// Each dBm between the clamps is worth 2 points, e.g. -75 gives 2 * 25 = 50.
			quality = 2 * (dBm + 100);
		}
		
		return quality;
		
	}

	/**
	 * A channelType of 0 restores every saved result. Any other value keeps only results whose
	 * frequency getChannelType maps to it. notifyDataSetChanged then redraws the list.
	 */
	public void filter(int channelType) {
		items.clear();
		if (channelType == 0) {
			items.addAll(temp);
		} else {
			for (ScanResult c : temp) {
				if (APScanListActivity.getChannelType(c.frequency) == channelType) {
					items.add(c);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView apName;
		TextView apMac;
		TextView apChan;
		TextView apFreq;
		TextView apSec;
		TextView apLevV;
		LineProgressBar apLev;
	}
	
}
