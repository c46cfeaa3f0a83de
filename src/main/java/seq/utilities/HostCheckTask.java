/*
 * Timer task that refreshes HostCache's address and passes an unknown-host failure to HostCache's
 * logger instead of throwing it.
 */
package seq.utilities;

import java.net.UnknownHostException;
import java.util.TimerTask;

class HostCheckTask extends TimerTask {

    @Override
    public void run() {
        try {
            HostCache.refreshAddress();
        }
        catch (UnknownHostException e) {
            HostCache.logFailure(e);
        }
    }
}
