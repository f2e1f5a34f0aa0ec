/*
 * Checks that TaskWrapper.sendRequest writes its request through a ClientRef backed by a local
 * Binder. The Binder checks the "svc" interface token and records the code, the flags, whether a
 * reply parcel was passed, the leading int and an optional string. A non-null request writes 1 and
 * its name, a null one writes 0 and nothing more. A transaction that throws leaves the task
 * incomplete.
 */
package app.jalranix.support;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import async.TaskSource;
import client.ClientRef;
import client.ProxyStub;
import common.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskWrapperBinderTest {

    @Test
    public void sendRequestWritesTheRequestOneWayThenCompletes() {
        StringBuilder calls = new StringBuilder();
        ClientRef client = new ClientRef(new ProxyStub("svc", new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface("svc");
                // Flags of 1 are IBinder.FLAG_ONEWAY, and a one-way call has no reply parcel,
                // hence "true".
                String call = code + "/" + flags + "/" + (reply == null) + "/" + data.readInt();
                String name = data.dataAvail() > 0 ? data.readString() : "";
                if (name.equals("bad")) {
                    throw new RemoteException();
                }
                calls.append(call).append(name).append(' ');
                return true;
            }
        }));
        TaskSource source = new TaskSource();
        new TaskWrapper(0, new Request("r")).sendRequest(client, source);
        new TaskWrapper(0, null).sendRequest(client, new TaskSource());
        assertEquals("1/1/true/1r 1/1/true/0 ", calls.toString());
        // Only a successful send marks the source's task complete.
        assertTrue(source.task.complete);
        // A failed transaction propagates as it is and leaves the task incomplete.
        TaskSource failed = new TaskSource();
        assertThrows(RemoteException.class, () -> new TaskWrapper(0, new Request("bad")).sendRequest(client, failed));
        assertFalse(failed.task.complete);
    }
}
