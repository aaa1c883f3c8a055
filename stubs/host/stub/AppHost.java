package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.androidapprecharge.ActivityMain;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.SignIn;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Host stand-in, not a test: Robolectric is the Android host here, and this class is its
 * launcher. It starts the recharge backend stand-in, points the app's URL setting at it, opens
 * the launcher activity signed out, signs in through SignIn (first with a wrong password) and
 * prints what the home screen shows each time. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        String user = System.getProperty("user", "9000000001");
        String password = System.getProperty("password", "pass123");
        RechargeBackend backend = new RechargeBackend();
        backend.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).edit().putString("BaseUrl", backend.baseUrl()).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
            print("Home, signed out", home);

            // A signed-out tap on history opens SignIn, as the app does.
            home.findViewById(R.id.history_id).performClick();
            Intent toSignIn = shadowOf(home).getNextStartedActivity();
            SignIn signIn = Robolectric.buildActivity(SignIn.class, toSignIn).setup().get();
            ((EditText) signIn.findViewById(R.id.etUserName)).setText(user);
            ((EditText) signIn.findViewById(R.id.etPassword)).setText(password + "-wrong");
            signIn.findViewById(R.id.bttnLogin).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("\nSign in with a wrong password: \"" + ShadowToast.getTextOfLatestToast() + "\", signed in: "
                    + context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("Username"));

            ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
            signIn.findViewById(R.id.bttnLogin).performClick();
            waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
            ActivityMain signedIn = Robolectric.buildActivity(ActivityMain.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
            print("Home, signed in as " + user, signedIn);
        } finally {
            backend.stop();
        }
    }

    private static void print(String heading, Activity home) {
        RecyclerView services = home.findViewById(R.id.rvService);
        RecyclerView reports = home.findViewById(R.id.rvService2);
        waitFor(() -> services.getAdapter() != null && reports.getAdapter() != null);
        System.out.println("\n== " + heading + " ==");
        System.out.println("Name:      " + text(home, R.id.tvHomeTitle));
        System.out.println("User type: " + text(home, R.id.tvHomeTitle2));
        System.out.println("Balance:   " + text(home, R.id.bal) + " (main " + text(home, R.id.tv_main_bal) + ")");
        System.out.println("News:      " + text(home, R.id.tvNews));
        System.out.println("Services:  " + tiles(services));
        System.out.println("Reports:   " + tiles(reports));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> tiles(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a holder of view type 0 and is bound directly, unlike RecyclerView's
            // own layout pass, which asks getItemViewType for each position and binds only the
            // rows it lays out; so this reads every tile's tvTitle text.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // Unlike AppTestSupport.waitFor, a timeout here does not fail: after 10 seconds the loop
        // ends, the looper is idled once more and the caller goes on with whatever has arrived.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
