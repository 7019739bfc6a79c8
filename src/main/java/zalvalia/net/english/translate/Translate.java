/*
 * Sends text to a translation endpoint over HTTPS and returns the raw response body. The endpoint
 * URL, the User-Agent and the base form body are kept encrypted in the three static strings, and
 * Encrypt decrypts them on each call. The caller's text is URL-encoded and appended to the form
 * body with the source and target language codes. Writing this body turns the request into a POST.
 */
package zalvalia.net.english.translate;

import android.content.Context;

import zalvalia.net.english.constants.Encrypt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class Translate 
{
    static String AGENT= "edcKyKPJlneTBS9I414VGpnFnp+awr+1yAN6M62Uc8p5dYtPNU7hOv6BAvzhhyIs";
    static String DATA="w2WZe6B6Wh7fx7abjUCWVf4R6B8A7RgOjWDU426a9cvoT4C+NEtcnMclgMwwADstAKx1WreqS6GJ5itoxAH71M5AEinLjC/7WRsEoJyGFFU=";
    static String LINK="8bheHnxUcJ/v/0EW6bWWcs0Q2qLbpjbVk/YpF+ud1hbx7duihL1ueS7THWgYCLGApzZ2+20F43Jz9CoDeFXphw==";


    /**
     * Returns "" when data is empty, and also when any step throws, including a null data or a
     * timeout. Otherwise it returns the response lines joined together.
     */
    public static String connectToServer(Context context, String data, boolean fromAnhViet, String sourceLanguage, String destinationLanguage)
    {
        String response = "";
        try {
            if(!(data.equals("")))
            {
                // Only the text is encoded; sourceLanguage and destinationLanguage are appended as
                // given, so they must already be URL-safe codes.
                data= URLEncoder.encode(data, "UTF-8");

                String decryptLink=Encrypt.Decrypt(context, LINK);
                String userAgent=Encrypt.Decrypt(context, AGENT);
                String decryptData = Encrypt.Decrypt(context, DATA);

                URL url = new URL(decryptLink);

                    HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                // Both the connect and read waits are capped at 15 seconds; exceeding either
                // throws, and the method returns "".
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.addRequestProperty("User-Agent",
                        userAgent);
                con.setDoOutput(true);

                decryptData+="&sl="+sourceLanguage+"&tl="+destinationLanguage+"&q="+data;
                byte[] b = decryptData.getBytes();
                OutputStream os =con.getOutputStream();
                os.write(b);
                os.flush();
                os.close();


                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null)
                    response += inputLine;
                in.close();
                con.disconnect();
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
