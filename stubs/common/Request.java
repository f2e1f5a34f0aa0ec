// Stand-in for a Play services request sent over the binder (Play services client internals; not this app's code).
package common;

import android.os.Parcel;

public class Request {
    public final String name;

    public Request(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
