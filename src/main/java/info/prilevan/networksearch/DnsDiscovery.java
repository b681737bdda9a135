package info.prilevan.networksearch;

// PLACEHOLDER (issue 3 makes it real)
public class DnsDiscovery extends AbstractDiscovery {
    public DnsDiscovery(ActivityDiscovery discover) {
        super(discover);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
