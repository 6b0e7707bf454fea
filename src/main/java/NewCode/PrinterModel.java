package NewCode;

/**
 * A printer entry: IP address, printer type and port, all as strings.
 */
public class PrinterModel {
    private String ip;
    private String printer_type;
    private String port;

    public PrinterModel(String ip, String printer_type, String port) {
        this.ip = ip;
        this.printer_type = printer_type;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public String getPrinter_type() {
        return printer_type;
    }

    public String getPort() {
        return port;
    }
}
