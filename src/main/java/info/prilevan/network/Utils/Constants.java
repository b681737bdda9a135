package info.prilevan.network.Utils;

public class Constants {
    /**
     * These statics are not final, so an assignment anywhere changes them app-wide.
     */
    public static String IPNAME = "sharedpreferenceIP";
    public static boolean ROTATE = false;
    public static int MIN_DBM = -100;
}
