package transport.dispatch;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Takes an event for a transport context and reports through the callback once it is scheduled.
 */
public interface Dispatcher {

    void send(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback);
}
