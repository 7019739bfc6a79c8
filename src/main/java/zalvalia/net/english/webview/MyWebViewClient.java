package zalvalia.net.english.webview;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MyWebViewClient extends WebViewClient{

    private MethodWebView methodWebView;

    public MyWebViewClient(MethodWebView methodWebView) {
        this.methodWebView = methodWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // "dbevent://<method>&<word>" calls the named method on methodWebView
        if (url.contains("dbevent://")) {
            Log.e("text","dbEVENTLOG :" + url);
            String urlRequest = url.replace("dbevent://", "");

            String[] parts = urlRequest.split("&");

            String methodName = parts[0];
            String word = null;
            Class<?> c = null;
            try {
                if (parts.length > 1) {
                    word = parts[1];
                }
                // The lookup uses the runtime class, so a subclass such as MethodWebTranslate gets
                // its own override. getMethod finds only public methods that take a single String.
                c = Class.forName(methodWebView.getClass().getCanonicalName());
                Method method = c.getMethod(methodName, String.class);

                method.invoke(methodWebView, word);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // The dbevent URL is consumed even when the lookup or the call fails.
            return true;
        }
        return false;
    }
}
