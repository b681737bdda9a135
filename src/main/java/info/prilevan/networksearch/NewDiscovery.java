/*
 * Discovery variant whose background step does no work and returns null straight away.
 */
package info.prilevan.networksearch;

public class NewDiscovery extends AbstractDiscovery {
    public NewDiscovery(ActivityDiscovery discover) {
        super(discover);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
