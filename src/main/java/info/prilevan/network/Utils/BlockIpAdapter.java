package info.prilevan.network.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import info.prilevan.networksearch.R;
import info.prilevan.networksearch.RouterLoginActivity;

import java.util.List;

/**
 * deviceIP is the same list given to super, so removing from it also changes the count
 * ArrayAdapter reports.
 */
public class BlockIpAdapter extends ArrayAdapter<BlockIpModel> {
    Context context;
    WifiManager wifi;

    List<BlockIpModel> deviceIP;

    LayoutInflater inflater;
    class ViewHolder {
        TextView ipAddress;
        TextView macAddress;
        TextView name;

        Button addToFilterButton;
        Button deleteButton;
    }

    public BlockIpAdapter(Context context, int textViewResourceId, List<BlockIpModel> deviceIP) {
        super(context, textViewResourceId, deviceIP);
        this.context = context;
        this.deviceIP = deviceIP;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // re-use the already created view
        if (convertView == null) {

            // get a new view and set the custom_block_list layout
            convertView = inflater.inflate(R.layout.custom_block_list, null);

            // set up the ViewHolder
            holder = new ViewHolder();
            holder.ipAddress = (TextView) convertView
                    .findViewById(R.id.ipaddress);
            holder.macAddress = (TextView) convertView
                    .findViewById(R.id.macAddress);
            holder.name = (TextView) convertView
                    .findViewById(R.id.vendorName);
            holder.addToFilterButton = (Button) convertView
                    .findViewById(R.id.add_to_mac_filter);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.delete_ip);

            // store the holder in the view
            convertView.setTag(holder);

        } else {
            // The row is being recycled, so it already holds a reference to
            // its ViewHolder: use it.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ipAddress.setText("IP : " + deviceIP.get(position).getIpAddress());
        holder.macAddress.setText("MAC : " + deviceIP.get(position).getHardwareAddress());
        holder.name.setText("Device : " + deviceIP.get(position).getNicVendor());

        // Listeners are set again on every bind, because a recycled row still carries the listener
        // of the row it showed before.
        holder.addToFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The router login screen opens only while Wi-Fi is enabled; otherwise a toast is
                // shown.
                if (wifi.isWifiEnabled()) {
                    Intent routerIntent = new Intent(context, RouterLoginActivity.class);
                    context.startActivity(routerIntent);
                }
                else {
                    Toast.makeText(context, "Network not available!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position from this bind. After a delete, notifyDataSetChanged rebinds
                // the rows, so they get current positions.
                viewDialog(position);
            }
        });
        return convertView;
    }

    /**
     * Asks before deleting row value. The database delete matches both IP and MAC, and the row
     * leaves the list only if none remain afterwards.
     */
    public void viewDialog(final int value) {
        final Dialog deleteDialog = new Dialog(context);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.custom_dialog_delete);
        TextView delete = (TextView) deleteDialog.findViewById(R.id.ok_button);
        TextView cancel = (TextView) deleteDialog.findViewById(R.id.cancel_button);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockedIpTable ipTable = new BlockedIpTable(context);
                Log.e("value", deviceIP.get(value).getIpAddress());

                // Removes every stored row with this IP and MAC pair, including duplicates.
                boolean deleteDone = ipTable.deleteBlockIpData(deviceIP.get(value).getIpAddress(),deviceIP.get(value).getHardwareAddress());
                if (deleteDone) {
                    /*
                      * Remove deleted record from the ArrayList
                      */
                    deviceIP.remove(value);

                    Log.e("Done", "" + deleteDone);
                    /*
                      * notify the adapter
                      */
                    notifyDataSetChanged();
                }

                deleteDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
        // Back and outside touches do not close the dialog; only the two buttons dismiss it.
        deleteDialog.setCancelable(false);
    }
}
