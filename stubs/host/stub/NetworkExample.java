package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.network.AsyncRequester;
import app.network.OkHttpRequester;
import app.network.ResponseListener;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import l.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example of app.network, run under Robolectric (the Android host here), not a test:
 * a GET through AsyncRequester and a POST through OkHttpRequester to the recharge backend
 * stand-in, printing what each listener received.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkExample {

    @Test
    public void run() throws Exception {
        RechargeBackend backend = new RechargeBackend();
        backend.start();
        AtomicInteger answers = new AtomicInteger();
        try {
            ServiceRegistry.appContext = RuntimeEnvironment.getApplication();
            ServiceRegistry registry = new ServiceRegistry();
            String base = backend.baseUrl();

            AsyncRequester requester = registry.getService(AsyncRequester.class);
            requester.get(base + "login.aspx?ReqMode=0", null, new Printer("AsyncRequester GET", answers));

            OkHttpRequester okHttp = registry.getService(OkHttpRequester.class);
            String request = Base64.encodeToString("{\"gettype\":\"api\"}".getBytes("UTF-8"), Base64.NO_WRAP);
            okHttp.post(base + "getusertype.aspx?UserName=9000000001&Password=pass123&gettype=api",
                    Collections.singletonMap("X-Client", "example"), "{\"request\":\"" + request + "\"}",
                    new Printer("OkHttpRequester POST", answers));

            long deadline = System.currentTimeMillis() + 15000;
            // Nothing is asserted: once both listeners have answered, or after 15 seconds, the
            // loop ends and the backend stops, so a missing answer shows only as a missing printed
            // line.
            while (answers.get() < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            backend.stop();
        }
    }

    static class Printer implements ResponseListener {
        final String name;
        final AtomicInteger answers;

        Printer(String name, AtomicInteger answers) {
            this.name = name;
            this.answers = answers;
        }

        @Override
        public void onSuccess(String body) {
            System.out.println(name + " onSuccess: " + body);
            answers.incrementAndGet();
        }

        @Override
        public void onError(String body, int statusCode) {
            System.out.println(name + " onError " + statusCode + ": " + body);
            answers.incrementAndGet();
        }

        @Override
        public void onFailure(String message, int code) {
            System.out.println(name + " onFailure " + code + ": " + message);
            answers.incrementAndGet();
        }
    }
}
