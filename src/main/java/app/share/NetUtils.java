/*
 * Downloads the text of a URL: fetchText opens and connects a URLConnection, then hands its input
 * stream to readStream, which joins the lines into one string and closes the stream. Both methods
 * swallow failures, so callers get "" or partial text instead of an exception.
 */
package app.share;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * 网络工具类
 */
public class NetUtils {

    public static String readStream(InputStream is) {
        // No charset is given, so bytes are decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = "";
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing "\n", including the last, so "a\r\nb" comes back as
                // "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                // The stream is closed even when reading stops midway with an IOException.
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static String fetchText(String url) {
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            if (conn == null) {
                return "";
            }

            conn.connect();
            String content = "";
            InputStream is = conn.getInputStream();
            if (is != null) {
                content = readStream(is);
            }

            return content;
        } catch (Exception e) {
        }
        // This is reached on any exception, such as a malformed URL or a failed connect, so an
        // error looks the same as an empty body.
        return "";
    }

}
