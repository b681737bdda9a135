package info.prilevan.network.Utils;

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
		
	}

	public void run() {
		// Stores the result on the connection itself; afterRun does nothing with it.
		fMyConnection.CheckIfIsBlacklisted();
	}

}
