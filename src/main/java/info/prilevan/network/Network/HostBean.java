package info.prilevan.network.Network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One host found by a discovery. An all-zero hardwareAddress means that no MAC was found.
 */
public class HostBean implements Parcelable {
    public String ipAddress = null;
    public String hardwareAddress = "00:00:00:00:00:00";
    public String nicVendor = null;
    public String hostname = null;
    public boolean isTrusted = false;
    public int position = 0;

    public HostBean() {
    }

    private HostBean(Parcel in) {
        ipAddress = in.readString();
        hardwareAddress = in.readString();
        nicVendor = in.readString();
        hostname = in.readString();
        isTrusted = in.readInt() == 1;
        position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ipAddress);
        dest.writeString(hardwareAddress);
        dest.writeString(nicVendor);
        dest.writeString(hostname);
        dest.writeInt(isTrusted ? 1 : 0);
        dest.writeInt(position);
    }

    public static final Creator<HostBean> CREATOR = new Creator<HostBean>() {
        public HostBean createFromParcel(Parcel in) {
            return new HostBean(in);
        }

        public HostBean[] newArray(int size) {
            return new HostBean[size];
        }
    };
}
