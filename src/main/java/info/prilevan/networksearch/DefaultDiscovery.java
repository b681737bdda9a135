package info.prilevan.networksearch;

// PLACEHOLDER (issue 3 makes it real)
public class DefaultDiscovery extends AbstractDiscovery {
    public DefaultDiscovery(ActivityDiscovery discover) {
        super(discover);
    }

    private static int countSearchDriverConnect = 0;

    public static int getCountSearchDriverConnect() {
        return countSearchDriverConnect;
    }

    public static void setCoutSearchDriverConnect(int count) {
        countSearchDriverConnect = count;
    }

    public void setListHostBean(java.util.List<info.prilevan.network.Network.HostBean> hosts) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
