package info.prilevan.network.Utils;

/**
 * Holds one block_ip_table row as IP, MAC and vendor name; it has getters only.
 */
public class BlockIpModel {
    String ipAddress;
    String hardwareAddress;
    String nicVendor;

    public BlockIpModel(String ipAddress, String hardwareAddress,String nicVendor){
        this.ipAddress = ipAddress;
        this.hardwareAddress = hardwareAddress;
        this.nicVendor = nicVendor;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHardwareAddress() {
        return hardwareAddress;
    }

    public String getNicVendor(){
        return nicVendor;
    }
}
