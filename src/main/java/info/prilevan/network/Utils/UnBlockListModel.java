/*
 * Holds one device entry: IP address, MAC address, vendor text, a trusted flag and an int image
 * value, each with a getter and a setter.
 */
package info.prilevan.network.Utils;

public class UnBlockListModel {
	String ipValue;
	String macValue;
	String vendorValue;
	/**
	 * The getter is isTrusted() and the setter is setIsTrusted().
	 */
	boolean isTrusted;
	int deviceImage;
	
	
	/**
	 * Sets all five fields directly without checks, so null strings are stored as given.
	 */
	public UnBlockListModel(String ipValue, String macValue, String vendorValue, boolean isTrusted, int deviceImage) {
		super();
		this.ipValue = ipValue;
		this.macValue = macValue;
		this.vendorValue = vendorValue;
		this.isTrusted = isTrusted;
		this.deviceImage = deviceImage;
	}
	
	public String getIpValue() {
		return ipValue;
	}
	public void setIpValue(String ipValue) {
		this.ipValue = ipValue;
	}
	public String getMacValue() {
		return macValue;
	}
	public void setMacValue(String macValue) {
		this.macValue = macValue;
	}
	public String getVendorValue() {
		return vendorValue;
	}
	public void setVendorValue(String vendorValue) {
		this.vendorValue = vendorValue;
	}

	public boolean isTrusted() {
		return isTrusted;
	}

	public void setIsTrusted(boolean isTrusted) {
		this.isTrusted = isTrusted;
	}

	public int getDeviceImage() {
		return deviceImage;
	}

	public void setDeviceImage(int deviceImage) {
		this.deviceImage = deviceImage;
	}
	
}
