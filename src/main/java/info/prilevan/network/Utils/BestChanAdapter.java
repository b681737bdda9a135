package info.prilevan.network.Utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.prilevan.networksearch.APScanListActivity;
import info.prilevan.networksearch.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists only the channels that at least one scanned network uses, least crowded first, with a bar
 * scaled to the network count.
 */
public class BestChanAdapter extends ArrayAdapter<Channel> {
    Context context;
    ArrayList<Channel> items;
    WifiManager wifi;

    List<ScanResult> temp;

    LayoutInflater inflater;

    class ViewHolder {
        TextView bestChanName;
        TextView bestChanNum;
        ProgressBar bestChanLev;
    }

    /*
     * constructor
     */
    public BestChanAdapter(final Context context,
                           int textViewResourceId, List<ScanResult> items) {
        // The list is not handed to super, so getCount and getItem are overridden to read items
        // instead.
        super(context, textViewResourceId);
        this.context = context;
        this.temp = items;
        // Must run before any list call, since getCount reads items and items is null until calc
        // assigns it.
        calc();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * returns size of the list
     */
    public int getCount() {
        return items.size();
    }

    /*
     * returns the list of Items
     */
    public ArrayList<Channel> getItems() {
        return items;
    }

    /*
     * returns the item at a position
     */
    public Channel getItem(int position) {
        return items.get(position);
    }

    /*
     * counts the scanned networks per channel and keeps the used channels,
     * least crowded first
     */
    private void calc() {
        // Slot i holds channel i + 1, covering channels 1 to 14.
        Channel[] chans = new Channel[14];
        for (int i = 0; i < chans.length; i++) {
            chans[i] = new Channel(i + 1, 0);
        }

        for (ScanResult sr : temp) {
            int chan = APScanListActivity.convertFrequencyToChannel(sr.frequency);
            Log.d("aaa", "aaa " + sr.SSID + " " + chan);
            // Only channels 1 to 14 are counted; 5 GHz and unknown frequencies are left out.
            if (chan >= 1 && chan <= chans.length)
            chans[chan - 1].inc();
        }

        // Sorts ascending by count. Arrays.sort on objects is stable, so channels with equal
        // counts keep their numeric order, lowest first.
        Arrays.sort(chans, new Comparator<Channel>() {
            @Override
            public int compare(Channel lhs, Channel rhs) {
                return lhs.getNum() > rhs.getNum() ? 1 : (lhs.getNum() < rhs.getNum()) ? -1 : 0;
            }
        });

        items = new ArrayList<Channel>();
        for(int i = 0; i < chans.length; i++){
            // Channels with no networks are dropped, so an empty scan gives an empty list.
            if(chans[i].getNum() != 0)
            items.add(chans[i]);
        }
    }

    /*
     * sets the list of items
     */
    public void setItems(List<ScanResult> items) {
        // Only recomputes items; the caller must call notifyDataSetChanged to redraw.
        this.temp = items;
        calc();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // re-use the already created view
        if (convertView == null) {

            // get a new view and set the bestchan_row layout
            convertView = inflater.inflate(R.layout.bestchan_row, null);

            // set up the ViewHolder
            holder = new ViewHolder();
            holder.bestChanName = (TextView) convertView
                    .findViewById(R.id.bestChanName);
            holder.bestChanNum = (TextView) convertView
                    .findViewById(R.id.bestChanNum);
            holder.bestChanLev = (ProgressBar) convertView
                    .findViewById(R.id.bestChanLev);

            // store the holder in the view
            convertView.setTag(holder);

        } else {
            // The row is being recycled, so it already holds a reference to
            // its ViewHolder: use it.
            holder = (ViewHolder) convertView.getTag();
        }


        holder.bestChanName.setText("Chan : " + items.get(position).getChan());
        holder.bestChanNum
                .setText("" + items.get(position).getNum());

        // A count of 20 fills a 0 to 100 bar. For example, 5 networks gives 25, and counts above
        // 20 go past 100.
        holder.bestChanLev.setProgress(items.get(position).getNum() * 100 / 20);


        // return the view
        return convertView;
    }
}
