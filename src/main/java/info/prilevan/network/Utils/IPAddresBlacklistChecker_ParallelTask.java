package info.prilevan.network.Utils;

import android.os.Handler;
import android.os.Looper;

import SourceRabbit.ParallelComputing.ParallelTask;

/**
 * A parallel task that runs the blacklist lookup for one connection.
 */
public class IPAddresBlacklistChecker_ParallelTask extends ParallelTask {

	private ConnectionsListAdapter fMyAdapter;
	private NetStat.Connection fMyConnection;
	
	public IPAddresBlacklistChecker_ParallelTask(ConnectionsListAdapter adapter, NetStat.Connection connection)
	{
		fMyAdapter = adapter;
		fMyConnection = connection;
	}
	
	public void afterRun() {
		// Called on a worker thread: the rows are redrawn on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				fMyAdapter.notifyDataSetChanged();
			}
		});
	}

	public void run() {
		// Stores the result on the connection itself; afterRun redraws the rows.
		fMyConnection.CheckIfIsBlacklisted();
	}

}
