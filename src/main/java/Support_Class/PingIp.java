package Support_Class;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command (for example "ping -c 1 -w 1 host") and returns everything it wrote to
 * standard output. Returns "" if the command could not be run; never null.
 */
public class PingIp {

    public PingIp() {
    }

    public String executeCmd(String command, boolean sudo) {
        StringBuilder output = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {
            if (sudo) {
                process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            } else {
                process = Runtime.getRuntime().exec(command);
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            process.waitFor();
        } catch (Exception e) {
            Log.e("PingIp", "command failed: " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
            if (process != null) {
                process.destroy();
            }
        }
        return output.toString();
    }
}
